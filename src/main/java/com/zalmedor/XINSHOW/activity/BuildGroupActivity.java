/*
 * Builds the screen that creates a new group from a name, an optional introduction, an optional
 * logo and a member list. A logo comes from the album or the camera and goes to a system crop that
 * asks for a square 320x320 bitmap. That bitmap is saved under FILE_DIR and uploaded through
 * FileManager, whose delegate callbacks store the server path in teamPic. Members are picked in
 * CheckMemberActivity into the shared Constants.checkMembers list. Each time this screen resumes,
 * onResume joins that list into the comma-separated members string, with the current user's
 * account first. The create action validates the input and runs buildGroupTask; on success one
 * getUserInfoDetailTask per member stores that member's details locally under the new group id.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.manager.GroupManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 创建小组
 */
public class BuildGroupActivity extends BaseActivity implements View.OnClickListener,FileManager.FileManagerDelegate{

	private TextView title,detils,status;
	private ImageView back,logoImg;
	private EditText setGroupName,setGroupIntroduce;
	private RelativeLayout groupLogo,groupMember;
	
	/** 调用系统相机返回码 **/
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	/** 调用系统相册返回码 **/
	private int ACTIVITY_GET_IMAGE = 1;
	/** 裁剪图片返回码 **/
	private static final int ACTIVITY_SHRINK_BITMAP = 5;
	/**
	 * Built once when the activity instance is created, so every logo saved by this instance goes
	 * into the same timestamped folder, and each file inside gets its own timestamp name.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/" + "sd" + "/" + System.currentTimeMillis());
	/**
	 * 创建uri对象
	 */
	private Uri mCurrentPhotoUri;
	/**
	 * 创建字符串，用于保存拍照返回的图片路径
	 */
	private String imagePath = null;
	/**
	 * Account list sent to buildGroup and later split again in buildGroupTask; stays null until
	 * onResume finds at least one selected member.
	 */
	private String members;
	/**
	 * Server path of the uploaded logo, set only by a non-empty upload result; if no logo was
	 * uploaded it is passed to buildGroup as null.
	 */
	private String teamPic;
	private DBManager dbManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buildgroupactivity);
		// Created before any task runs, because getUserInfoDetailTask writes through it after the
		// group is created.
		dbManager =new DBManager(mContext);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_img);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		title = (TextView) findViewById(R.id.title);
		detils = (TextView) findViewById(R.id.detils);
		setGroupName = (EditText) findViewById(R.id.setGroupName);
		setGroupIntroduce = (EditText) findViewById(R.id.setGroupIntroduce);
		groupLogo = (RelativeLayout) findViewById(R.id.groupLogo);
		groupMember = (RelativeLayout) findViewById(R.id.groupMember);
		status = (TextView) findViewById(R.id.status);
	}

	private void initData() {
		title.setText("创建小组");
		detils.setText("创建");
		// The title bar's "detils" view is reused as the create button, so it is made visible and
		// routed to onClick here.
		detils.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		groupLogo.setOnClickListener(this);
		groupMember.setOnClickListener(this);
		detils.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, including coming back from CheckMemberActivity, so
		// the count and members string follow the latest shared selection; e.g. current user "me"
		// with checkMembers ["a","b"] shows 2 selected and builds "me,a,b,", and the substring
		// drops the trailing comma to give "me,a,b".
		if(Constants.checkMembers.size()>0) {
			status.setText("已选"+Constants.checkMembers.size()+"人");
			StringBuffer memberBuffer = new StringBuffer();
			memberBuffer.append(Constants.userInfo.getUserAccount()+",");
			for(int i=0;i<Constants.checkMembers.size();i++) {
				memberBuffer.append(Constants.checkMembers.get(i)+",");
			}
			members = memberBuffer.substring(0, memberBuffer.length()-1);
		} else {
			status.setText("未选择");
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupLogo:
			getPhoto("设置LOGO");
			break;
		case R.id.groupMember:
			startActivity(new Intent(mContext,CheckMemberActivity.class));
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.detils:
			// Checks run in this order and the first failure shows its toast and stops: empty
			// name, name length outside 2-20 chars (String.length, so UTF-16 units), no selected
			// member, introduction over 200 chars.
			if(StringUtil.isEmpty(setGroupName.getText().toString())) {
				ToastUtils.show(mContext, "请输入小组名称");
				break;
			}
			if(!(setGroupName.getText().toString().length()>=2&&setGroupName.getText().toString().length()<=20)) {
				ToastUtils.show(mContext, "小组名称长度2-20个字符");
				break;
			}
			if(Constants.checkMembers.size()==0) {
				ToastUtils.show(mContext, "请选择成员");
				break;
			}
			if(setGroupIntroduce.getText().toString().length()>200) {
				ToastUtils.show(mContext, "小组简介最多200个字符");
				break;
			}
			// This dialog is closed by buildGroupTask when creation fails, otherwise by getUserInfoDetailTask.
			showProgressDialog("创建中...", mContext, null, false);
			new buildGroupTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 图片选择的对话框
	 */
	private void getPhoto(String title) {
		// Item index 0 opens the album and index 1 the camera; the negative button just dismisses
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		String[] items = { "从本地选取照片", "使用相机拍取" };
		// 设置标题
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					pickAlbum();
					break;
				case 1:
					takePhoto();
					break;
				}
			}
		});
		// 如果不选择则关闭对话框
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * The target file is named with the current time inside FileUtil.getDirectory, and its Uri is
	 * kept in mCurrentPhotoUri because a camera given EXTRA_OUTPUT usually writes to that file and
	 * returns no data Uri.
	 */
	private void takePhoto() {
		// 拍摄之后图片的存放路径
		String filePath = FileUtil.getDirectory(mContext) + "/" + "sd_"
				+ System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mCurrentPhotoUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	private void pickAlbum() {
		// Accepts any openable image type; the chosen Uri comes back in onActivityResult under
		// ACTIVITY_GET_IMAGE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both sources feed the crop step, and the crop result then goes to getImageToView. A
		// cancelled result, or any other request code, falls through to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_IMAGE_CAPTURE
					|| requestCode == ACTIVITY_GET_IMAGE) {
				if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
					// A Uri returned by the camera takes precedence; otherwise the one saved in
					// takePhoto is used.
					if (data != null && data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}
					if (mCurrentPhotoUri != null) {
						imagePath = mCurrentPhotoUri.getPath();
					}
					startPhotoZoom(mCurrentPhotoUri);
				} else {
					if (data != null && data.getData() != null) {
						Uri originalUri = data.getData();
						imagePath = originalUri.getPath();
						startPhotoZoom(originalUri);
					}
				}
				return;
			} else if (requestCode == ACTIVITY_SHRINK_BITMAP) {
				// A crop that returns no Intent is ignored, leaving the current logo unchanged.
				if(data!=null){
					getImageToView(data);
				}
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// With "return-data" true the cropped image comes back inline as a Bitmap in the "data"
		// extra rather than as a file, which is what getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACTIVITY_SHRINK_BITMAP);
	}

	/**
	 * The bitmap is written to FILE_DIR/<time>.jpg before fileUpload is called with this activity
	 * as delegate. The progress dialog opened after the upload call is closed by fileUploadSuccess
	 * or fileUploadFail. Any exception while saving or starting the upload shows a retry toast.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			FileManager fileManager = new FileManager(this);
			try {
				String picPath = FILE_DIR.toString() + "/"
						+ System.currentTimeMillis() + ".jpg";
				FileUtil.isHasFile(picPath);
				Log.i("TAG", picPath);
				// 保存图片到SD卡（原图保存）
				ImageUtil.saveImage(photo, picPath);
				fileManager.fileUpload(picPath, 1, 1);
				showProgressDialog("正在保存...", mContext, null, true);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(mContext, "照片保存失败，请重新选择");
			}
		}
	}
	
	/**
	 * Left empty; on this screen only the overload that takes a position reacts to an upload.
	 */
	@Override
	public void fileUploadSuccess(String serverPath) {
		
	}
	
	/**
	 * 图片上传成功的回调
	 * 
	 * @param serverPath
	 *            图片在服务器上的路径
	 */
	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		closeProgressDialog();
		// An empty server path counts as a failed upload. Otherwise the path is kept for
		// buildGroupTask and the logo is shown from its full URL.
		if (StringUtil.isNotEmpty(serverPath)) {
			teamPic = serverPath;
			ImageLoader.getInstance().displayImage(StringUtil.getFullUrl(serverPath), logoImg);
		} else {
			ToastUtils.show(
					BuildGroupActivity.this, "照片上传失败，请重新上传");
		}
	}
	
	@Override
	public void fileUploadFail() {
		// Only closes the dialog; teamPic keeps any earlier successful upload.
		closeProgressDialog();
	}
	
	@Override
	public void onProgress(int progress, int max) {
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared selection so it does not carry into the next screen that reads
		// Constants.checkMembers.
		Constants.checkMembers.clear();
		super.onDestroy();
	}
	
	/**
	 * 创建小组
	 */
	class buildGroupTask extends AsyncTask<Void, Void, BaseNetResponse>{
			@Override
			protected BaseNetResponse doInBackground(Void... params) {
				// Any exception leaves the response null, which onPostExecute treats as a failure
				// with a generic toast.
				BaseNetResponse baseNetResponse = null;
				try {
					baseNetResponse = new GroupManager().buildGroup("0", setGroupName.getText().toString(), "0", "200", teamPic, setGroupIntroduce.getText().toString(), members);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return baseNetResponse;
			}
			@Override
			protected void onPostExecute(BaseNetResponse result) {
				// On success, members is split back into accounts and one lookup is started per
				// account, carrying the new group id from getCommstr1. For "me,a,b" that starts
				// three tasks with indexes 0, 1 and 2 and size 3.
				if(result!=null && result.isSuccess()) {
					String memberList[] = members.split(",");
					for(int i=0;i<memberList.length;i++) {
						new getUserInfoDetailTask(memberList[i],result.getCommstr1(),i,memberList.length).execute();
					}
				} else {
					closeProgressDialog();
					ToastUtils.show(mContext, result!=null ? result.getCause() : "创建失败");
				}
				super.onPostExecute(result);
			}
		}
		
	/**
	 * 获取用户详情
	 */
	class getUserInfoDetailTask extends AsyncTask<Void, Void, BaseNetResponse>{
		/**
		 * account is the member to look up, groupId the new group it is stored under, and i and
		 * size give the task's index and the total member count.
		 */
		String account;
		String groupId;
		int i;
		int size;
		public getUserInfoDetailTask(String account,String groupId,int i,int size) {
			this.account = account;
			this.groupId=groupId;
			this.i = i;
			this.size= size;
		}
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse baseNetResponse = null;
			try {
				baseNetResponse = new UserInfoManager().getUserInfoDetail(account, "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseNetResponse;
		}
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// A null response skips both storing and the toast. Only a successful lookup writes
			// the member row through BuildGroupData, and a failed one shows the server's cause.
			if (result != null) {
				closeProgressDialog();
				if(result.isSuccess()) {
					UserInfo userInfo = (UserInfo) result.getCommobj();
					dbManager.BuildGroupData(userInfo,groupId);
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			// execute() runs on the default serial executor, so the task with the last
			// index completes after the others. It finishes the screen whatever the
			// outcome of its own lookup.
			if(i==size-1) {
				closeProgressDialog();
				ToastUtils.show(mContext, "创建成功");
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
}
