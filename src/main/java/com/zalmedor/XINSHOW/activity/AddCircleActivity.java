/*
 * Lets the user compose a text post with up to nine uploaded images and send it. Images come from
 * the album or the camera and pass through the system crop activity (request code 5). The cropped
 * bitmap is saved to a file and uploaded through FileManager. Each upload callback appends the
 * remote path to cosList and rebuilds the grid's list from it. On confirm, cosList is turned into
 * an attachList JSON string, and addCircleTask sends it with the text, address and coordinates in
 * the background.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.AttachModel;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FileManagerDelegate so that results from manager.fileUpload come back to
 * fileUploadSuccess or fileUploadFail on this activity.
 */
public class AddCircleActivity extends BaseActivity implements
		FileManager.FileManagerDelegate {
	private TextView title;
	private ImageView back;
	private TextView sure;
	private RelativeLayout mAddressLayout;
	private EditText putContent;// 发表内容
	private GridView picView;// 图片
	private ImageView mIvPotion;
	private TextView mLocation;
	private String mAddress;
	private Uri mCurrentPhotoUri;
	private String my_lat;
	private String my_lng;
	private CommonAdapter<String> adapter;
	/**
	 * The camera and album request codes let onActivityResult tell the two sources apart; the crop
	 * step uses code 5.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	private int ACTIVITY_GET_IMAGE = 1;
	/**
	 * Fixed once per activity instance, so every cropped image from this screen goes into the same
	 * timestamped directory, each file with its own timestamped name.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/hsxt/" + System.currentTimeMillis());

	private String imagePath = null;

	/**
	 * This is what the adapter shows: the paths in cosList plus a trailing " " placeholder for the
	 * add tile while fewer than nine images are uploaded.
	 */
	private List<String> list = new ArrayList<String>();// 显示图片
	/**
	 * Holds remote paths in upload order; it is the only source for the attachList sent with the
	 * post.
	 */
	private List<String> cosList = new ArrayList<String>();// 上传返回结果
	/**
	 * Built in the confirm click handler and read later by addCircleTask.
	 */
	private String attachments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcircleactivity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		title = (TextView) findViewById(R.id.title);
		sure = (TextView) findViewById(R.id.detils);
		back = (ImageView) findViewById(R.id.back_img);
		putContent = (EditText) findViewById(R.id.putContent);
		picView = (GridView) findViewById(R.id.picView);
		sure.setVisibility(View.VISIBLE);
		sure.setText("完成");
		title.setText("发表动态");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The seed placeholder makes the grid start with a single add tile.
		list.add(" ");
		adapter = new CommonAdapter<String>(mContext, list,
				R.layout.item_image) {
			@Override
			public void convert(ViewHolder holder, final String item) {
				// The last cell shows the add icon only below nine uploads. For example, with
				// three uploads the list has size 4, so position 3 gets the icon. With nine
				// uploads the list has no placeholder, so the last cell is a real image.
				if (cosList.size() < 9
						&& holder.getPosition() == list.size() - 1) {
					holder.setImageResource(R.id.imageView,
							R.drawable.shangchuanzhaopian);
				} else {
					holder.setImageResourceByUrl(R.id.imageView,
							StringUtil.getFullUrl(item));
				}
			}
		};
		picView.setAdapter(adapter);
		picView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the trailing add tile opens the picker; once cosList holds nine paths,
				// clicks on any cell do nothing.
				if (position == list.size() - 1 && cosList.size() != 9) {
					getPhoto("设置图片");
				}
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The JSON is rebuilt on every click, before the content check. Every entry gets
				// file type "1", and with no uploads attachList is an empty list.
				Map<String, Object> map = new HashMap<String, Object>();
				List<AttachModel> attachModels = new ArrayList<AttachModel>();
				for (int i = 0; i < cosList.size(); i++) {
					AttachModel attachModel = new AttachModel();
					attachModel.setFileType("1");
					attachModel.setUrl(cosList.get(i));
					attachModels.add(attachModel);
				}
				map.put("attachList", attachModels);
				attachments = JSONUtil.mapToJson(map);

				// The post is sent only when the text is non-empty; images alone are not enough.
				if (StringUtil.isEmpty(putContent.getText().toString())) {
					ToastUtils.show(mContext, "内容不能为空");
				} else {
					new addCircleTask().execute();
				}

			}
		});
	}

	private void getPhoto(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 5);
		final String[] items = { "从本地选取照片", "使用相机拍摄" };
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The which index follows the order of items: 0 opens the album, 1 opens the
				// camera.
				switch (which) {
				case 0:
					pickAlbum();
					break;
				case 1:
					takePhoto();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void takePhoto() {
		// The camera is told to write to a timestamped file in the app directory instead of
		// returning a thumbnail.
		String filePath = FileUtil.getDirectory(mContext) + "/sd_"
				+ System.currentTimeMillis() + ".jpg";

		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Kept because the camera result intent may carry no data URI, in which case
		// onActivityResult falls back to this file URI.
		mCurrentPhotoUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	private void pickAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK skip every branch and only reach super.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_IMAGE_CAPTURE
					|| requestCode == ACTIVITY_GET_IMAGE) {
				if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
					// A data URI returned by the camera takes precedence over the file URI
					// prepared in takePhoto.
					if (data != null && data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}
					if (mCurrentPhotoUri != null) {
						imagePath = mCurrentPhotoUri.getPath();
					}
					// Both sources end in startPhotoZoom, whose result returns under request code
					// 5.
					startPhotoZoom(mCurrentPhotoUri);
				} else {
					if (data != null && data.getData() != null) {
						Uri originalUri = data.getData();
						// An album result without data does nothing, so no crop is started.
						imagePath = originalUri.getPath();
						startPhotoZoom(originalUri);
					}
				}
				return;
			} else if (requestCode == 5) {
				// 保存图片
				if (data != null) {
					getImageToView(data);
				}
				return;
			} else if (requestCode == 1001) {
				mAddress = data.getStringExtra("data");
				my_lat = data.getStringExtra("lat");
				my_lng =  data.getStringExtra("lng");
				if (StringUtil.isNotEmpty(mAddress)) {
					mIvPotion.setVisibility(View.GONE);
					mLocation.setText(mAddress);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		} else {
			Intent intent = new Intent("com.android.camera.action.CROP");
			// On API 19 and above, the URI is resolved to a filesystem path through
			// ImageUtil.getPath and passed to the crop activity as a file URI.
			if (Build.VERSION.SDK_INT >= 19) {
				String url = ImageUtil.getPath(mContext, uri);
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			} else {
				intent.setDataAndType(uri, "image/*");
			}
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			// Asks the crop activity to return the 320 by 320, 1:1 bitmap in the "data" extra,
			// which getImageToView reads.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 5);
		}
	}

	/**
	 * 保存裁剪之后的图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// This reads the bitmap placed in the "data" extra because return-data was requested
			// in startPhotoZoom.
			Bitmap photo = extras.getParcelable("data");
			FileManager manager = new FileManager(this);
			try {
				Log.e("tttt", "~~~~~~~~~~~~~~~~~~~FILE_DIR=" + FILE_DIR.toString());
				String filePath = FILE_DIR.toString() + "/"
						+ System.currentTimeMillis() + ".jpg";
				Log.e("tttt", "~~~~~~~~~~~~~~~~~~~filePath=" + filePath);
				FileUtil.isHasFile(filePath);
				Log.i("TAG", filePath);
				ImageUtil.saveImage(photo, filePath);
				manager.fileUpload(filePath, 1, 1);
				// The dialog is shown only after the upload has started, and either upload
				// callback closes it. If an exception is thrown earlier, the catch block runs and
				// no dialog is shown.
				showProgressDialog("正在保存...", mContext, null, true);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(mContext, "照片保存失败，请重新选择");
			}
		}
	}

	@Override
	public void fileUploadSuccess(String remotePath) {
	}

	@Override
	public void fileUploadSuccess(String remotePath, int positon) {
		closeProgressDialog();
		// An empty remote path is treated as an upload failure.
		if (StringUtil.isNotEmpty(remotePath)) {
			cosList.add(remotePath);
			// The list is rebuilt from cosList each time rather than patched. For example, the
			// ninth upload leaves nine images and no add tile.
			if (cosList.size() < 9) {
				list.clear();
				list.addAll(cosList);
				list.add(" ");
			} else {
				list.clear();
				list.addAll(cosList);
			}

			adapter.notifyDataSetChanged();
		} else {
			ToastUtils.show(AddCircleActivity.this, "照片上传失败，请重新上传");
		}
	}

	@Override
	public void fileUploadFail() {
		closeProgressDialog();
		ToastUtils.show(mContext, "照片上传失败，请重新上传");
	}

	@Override
	public void onProgress(int currentCount, int totalCount) {

	}

	/**
	 * Runs the post request off the main thread. The post text is read from the EditText inside
	 * doInBackground.
	 */
	class addCircleTask extends
			AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// Stays null if the request throws. onPostExecute then shows a failure message and the
			// screen stays open.
			BaseNetResponse response = null;
			try {
				response = new ShareCircleManager().addCircle(putContent
						.getText().toString(), mAddress, my_lat, my_lng, attachments);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			super.onPostExecute(result);
			closeProgressDialog();
			// A null result comes only from an exception in doInBackground. A non-success response
			// shows the server's cause and keeps the screen open.
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "发表成功");
					finish();
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			} else {
				ToastUtils.show(mContext, "发表失败，请检查网络后重试");
			}
		}
	}
}
