/*
 * Shows the signed-in user's profile, read from Constants.userInfo, and lets the user change it.
 * Clicking a row opens another screen for editing, and onResume re-reads Constants.userInfo
 * whenever this screen comes back. The avatar row offers the album or the camera; the chosen image
 * goes to a crop activity, the cropped bitmap is saved to a file and uploaded through FileManager.
 * The upload callback then sends the new picture path to the server in setUserInfoTask, and only
 * on success stores it in Constants.userInfo. The fields mCurrentPhotoUri, dataInfo and userPic
 * carry values between these asynchronous steps.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class PersonInformationActivity extends BaseActivity implements View.OnClickListener, FileManager.FileManagerDelegate {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initView and used both for the first avatar load and after an upload; it draws the
	 * image as a circle and falls back to headcircle on failure.
	 */
	private DisplayImageOptions options;
	private ImageView back;
	private TextView title;
	private ImageView headIcon;
	private TextView nickName;
	private TextView sex;
	private TextView birth;
	private TextView phone;
	private TextView email;
	private TextView QRcode;
	private RelativeLayout headIconLayout;
	private RelativeLayout nickNameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout birthLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout QRcodeLayout;
	private RelativeLayout companyLayout;
	private RelativeLayout positionLayout;
	private TextView position;
	private TextView companyName;
	/**
	 * JSON body set in fileUploadSuccess and read by setUserInfoTask on its background thread, so
	 * it must be assigned before the task is executed.
	 */
	private String dataInfo;
	/**
	 * Server path held until the server confirms the change, then copied into Constants.userInfo.
	 */
	private String userPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinformationactivity);
		// initView must run before initData, because initData uses the views and the display
		// options it creates.
		initView();
		initData();

	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.delayBeforeLoading(100)
				.showImageOnFail(R.drawable.headcircle)
				.build();
		back = (ImageView) findViewById(R.id.back_img);
		headIcon = (ImageView) findViewById(R.id.headIcon);
		title = (TextView) findViewById(R.id.title);
		nickName = (TextView) findViewById(R.id.nickName);
		sex = (TextView) findViewById(R.id.sex);
		birth = (TextView) findViewById(R.id.birth);
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		QRcode = (TextView) findViewById(R.id.QRcode);
		headIconLayout = (RelativeLayout) findViewById(R.id.headIconLayout);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nickNameLayout);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		birthLayout = (RelativeLayout) findViewById(R.id.birthLayout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
		QRcodeLayout = (RelativeLayout) findViewById(R.id.QRcodeLayout);
		companyLayout = (RelativeLayout) findViewById(R.id.companyLayout);
		positionLayout = (RelativeLayout) findViewById(R.id.positionLayout);
		position = (TextView) findViewById(R.id.position);
		companyName = (TextView) findViewById(R.id.company);
	}

	private void initData() {
		title.setText("个人信息");
		back.setOnClickListener(this);
		headIconLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		QRcodeLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		// The avatar is loaded only here, not in onResume; after an upload, fileUploadSuccess
		// shows the new image instead.
		if(StringUtil.isNotEmpty(Constants.userInfo.getUserPic())) {
			ImageAware imageAware = new ImageViewAware(headIcon,false);
			imageLoader.displayImage(StringUtil.getFullUrl(Constants.userInfo.getUserPic()), imageAware,options);
		}
	}

	@Override
	protected void onResume() {
		// Text is set only when the value is non-empty, so an empty value leaves whatever the view
		// already shows.
		if (StringUtil.isNotEmpty(Constants.userInfo.getUserName())) {
			nickName.setText(Constants.userInfo.getUserName());
		}

		// Sex codes "1" and "2" map to the two labels; any other value, including null, clears the
		// text.
		if ("1".equals(Constants.userInfo.getSex())) {
			sex.setText("男");
		} else if ("2".equals(Constants.userInfo.getSex())) {
			sex.setText("女");
		} else {
			sex.setText("");
		}

		if (StringUtil.isNotEmpty(Constants.userInfo.getUserBirth())) {
			birth.setText(Constants.userInfo.getUserBirth());
		}

		if (StringUtil.isNotEmpty(Constants.userInfo.getUserPhone())) {
			phone.setText(Constants.userInfo.getUserPhone());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getEmail())) {
			email.setText(Constants.userInfo.getEmail());
		}
		
		// Unlike the fields above, position and company are set without an emptiness check.
		position.setText(Constants.userInfo.getPosition());
		companyName.setText(Constants.userInfo.getCompany());
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// phoneLayout has a listener but no case here, so its clicks reach default and do nothing.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		case R.id.headIconLayout:

			getPhoto("设置头像");

			break;
		case R.id.nickNameLayout:

			// EditActivity is reused for several fields, and only the "title" extra tells them
			// apart.
			startActivity(new Intent(mContext, EditActivity.class).putExtra(
					"title", "昵称"));

			break;
		case R.id.sexLayout:

			startActivity(new Intent(mContext, SetSexActivity.class));

			break;
		case R.id.birthLayout:

			startActivity(new Intent(mContext, SetBirthActivity.class));

			break;

		case R.id.emailLayout:

			startActivity(new Intent(mContext, EditActivity.class).putExtra(
					"title", "邮箱"));

			break;
		case R.id.QRcodeLayout:

			startActivity(new Intent(mContext, QRcodeActivity.class)
					.putExtra("title", "我的二维码")
					.putExtra("QRcode", Constants.userInfo.getUserQr()));

			break;
		case R.id.companyLayout:
			startActivity(new Intent(mContext, EditActivity.class).putExtra(
					"title", "公司名称"));

			break;
		case R.id.positionLayout:
			startActivity(new Intent(mContext, EditActivity.class).putExtra(
					"title", "职务名称"));

			break;

		default:
			break;
		}
	}

	/**
	 * 获取头像
	 */
	private void getPhoto(String title) {
		// Item order must match the switch below: index 0 picks from the album, index 1 uses the
		// camera.
		final CharSequence[] item1 = { "从本地选取照片", "使用相机拍取" };

		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext, 5);// 第二个参数：AlertDialog的主题
		builder1.setTitle(title);
		builder1.setItems(item1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {
					pickAlbum();
					break;
				}
				case 1: {
					takePhoto();
					break;
				}
				}
			}
		});
		builder1.setNegativeButton("取消", null);
		builder1.show();
	}

	/**
	 * Set by takePhoto and read in onActivityResult, because a camera writing to EXTRA_OUTPUT may
	 * return no data Intent or no URI.
	 */
	private Uri mCurrentPhotoUri;

	/** Take a photo with the camera into a new file */
	private void takePhoto() {
		// The millisecond timestamp gives each capture its own file name.
		String filePath = FileUtil.getDirectory(mContext) + "/sd_"
				+ System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		// The same URI is passed to the camera and remembered, so the result handler can find the
		// image the camera wrote.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mCurrentPhotoUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	/** Pick an image from the local album */
	private void pickAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	/**
	 * Request codes for the two image sources; the crop step uses the literal 5, which differs
	 * from both.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	private int ACTIVITY_GET_IMAGE = 1;
	/**
	 * Computed once per activity instance, so every crop saved by this instance goes into the same
	 * directory, with files told apart by timestamp.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/sd/" + System.currentTimeMillis());

	private String imagePath = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, fall through to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_IMAGE_CAPTURE
					|| requestCode == ACTIVITY_GET_IMAGE) {
				if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
					// A URI returned by the camera takes precedence over the one stored in
					// takePhoto.
					if (data != null && data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}
					if (mCurrentPhotoUri != null) {
						imagePath = mCurrentPhotoUri.getPath();
					}
					startPhotoZoom(mCurrentPhotoUri);
				} else {
					// An album result with no URI is ignored, so no crop starts.
					if (data != null && data.getData() != null) {
						Uri originalUri = data.getData();
						imagePath = originalUri.getPath();
						startPhotoZoom(originalUri);
					}
				}
				return;

			} else if (requestCode == 5) {
				if (data != null) {
					getImageToView(data);
				}
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 320 by 320 image; return-data true means the bitmap
		// comes back in the extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	/** Get the cropped image by extra message */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap is passed on as is, even if the extras hold no "data" entry.
			Bitmap photo = extras.getParcelable("data");
			saveCropImage(photo);
		}
	}

	// 保存裁剪完成后的图片
	private void saveCropImage(Bitmap image) {
		// This activity is the delegate, so upload results arrive in fileUploadSuccess.
		FileManager fileManager = new FileManager(this);
		try {
			Log.e("tttt", "~~~~~~~~~~~~~~~~~~~FILE_DIR=" + FILE_DIR.toString());
			String filePath = FILE_DIR.toString() + "/"
					+ System.currentTimeMillis() + ".jpg";

			Log.e("tttt", "~~~~~~~~~~~~~~~~~~~filePath=" + filePath);

			FileUtil.isHasFile(filePath);// 判断sd卡文件夹有没有重新创建一个
			Log.i("TAG", filePath);
			// The image must be on disk before fileUpload reads it from filePath.
			ImageUtil.saveImage(image, filePath);
			// 调用上传图片方法
			fileManager.fileUpload(filePath, 1, 1);
			// The dialog is closed either in the empty-path branch of fileUploadSuccess or in
			// setUserInfoTask.onPostExecute; if an exception is thrown above, it is only printed
			// and no dialog is shown.
			showProgressDialog("正在保存...", mContext, null, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void fileUploadSuccess(String serverPath) {

	}

	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		// For a non-empty path the body becomes {"userPic": path}, the new avatar is shown at
		// once, and the server update runs; for an empty path the dialog closes and a toast asks
		// the user to upload again.
		if (StringUtil.isNotEmpty(serverPath)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userPic", serverPath);
			dataInfo = JSONUtil.mapToJson(map);
			ImageAware imageAware = new ImageViewAware(headIcon,false);
			imageLoader.displayImage(StringUtil.getFullUrl(serverPath), imageAware,options);
			userPic = serverPath;

			new setUserInfoTask().execute();

		} else {
			closeProgressDialog();
			ToastUtils.show(this, "照片上传失败，请重新上传");
		}
	}

	@Override
	public void fileUploadFail() {
	}

	@Override
	public void onProgress(int progress, int max) {

	}

	/**
	 * Sends dataInfo to the server off the UI thread and reports the outcome on the UI thread.
	 */
	class setUserInfoTask extends AsyncTask<Void, Void, BaseNetResponse> {
		protected BaseNetResponse doInBackground(Void... arg0) {
			BaseNetResponse result = null;
			// Any exception is printed and swallowed, so the task returns null.
			try {
				result = new UserInfoManager().setUserInfo(dataInfo);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// The progress dialog is closed for every outcome, including a null result.
			closeProgressDialog();
			// A null result, from an exception in doInBackground, shows no message.
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "信息修改成功");
					// The cached profile changes only after the server accepts the update, while
					// the view already shows the new image.
					Constants.userInfo.setUserPic(userPic);
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}

	}

}
