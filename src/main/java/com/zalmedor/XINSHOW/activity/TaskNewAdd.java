/*
 * Collects a new task's title, description, executors, deadline and up to three photos, then
 * submits them through a background call. onCreate reads the parent-task extras. Two text watchers
 * copy the edits into fields. Executors are chosen in CheckMemberActivity and read back from the
 * shared Constants.checkMembers list. The deadline comes from a picker dialog. Each photo is
 * picked or captured, cropped, saved and uploaded, and the upload callback appends its server path
 * to uploadImgString. The commit button checks the fields in order and then runs activismListTask,
 * which finishes the screen with result 1 on success.
 */
package com.zalmedor.XINSHOW.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.AddTaskManager;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.manager.FileManager.FileManagerDelegate;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener and as the FileManager delegate, so upload results from
 * FileManager instances created here come back into the fileUpload callbacks below.
 */
public class TaskNewAdd extends Activity implements OnClickListener,
		FileManagerDelegate {

	private Context context;

	private LinearLayout task_back, task_commit, father_task_lay;
	private TextView father_task_name, select_count, select_time;
	private EditText task_edit_name, task_edit_des;

	private Button add_img_btn;

	private DatePicker date_picker;
	private TimePicker time_picker;
	private RelativeLayout select_executor_lay, select_end_lay;

	private Intent intent, oIntent;

	/**
	 * father_id holds the "isFather" extra, where "0" means the task has no parent to show.
	 */
	private String father_id, father_title;
	/**
	 * Static, so it is shared by every instance; uploadImg splits it on commas and uploads one
	 * entry per call.
	 */
	private static String img_urlString = "";

	private Uri mCurrentPhotoUri;

	/**
	 * Fixed once per instance with a timestamp, so every cropped photo from one visit to this
	 * screen lands in the same folder under its own timestamped name.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/hsxt/" + System.currentTimeMillis());

	/**
	 * Both codes must match in onActivityResult before the member selection is read.
	 */
	private final int EXECUTOR_REQ = 1;
	private final int EXECUTOR_RES = 2;

	/**
	 * The deadline parts are kept as strings, seeded by initDate and updated by the picker
	 * listeners, then joined when the user confirms.
	 */
	private String year = "", month = "", day = "", hourOfDay1 = "",
			minute1 = "";
	private String edit_name = "";
	private String edit_deString = "";
	private String parentTaskId;
	/**
	 * Set only when a confirmed time passes the not-in-the-past check; it is sent as the deadline.
	 */
	private String allTime = "";

	private ImageView add_img1, add_img2, add_img3;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasknewadd);
		context = this;
		initView();
		intent = getIntent();
		Bundle bd = intent.getExtras();
		// Without extras, parentTaskId stays null and is submitted as null. A value other than "0"
		// shows the parent row with its title, and "0" hides it; in both cases parentTaskId is
		// read for the submit.
		if (bd != null) {
			father_id = bd.getString("isFather");
			if (!father_id.equals("0")) {
				parentTaskId = bd.getString("parentTaskId");
				father_title = bd.getString("fatherTitle");
				father_task_lay.setVisibility(View.VISIBLE);
				father_task_name.setText(father_title);
			} else {
				father_task_lay.setVisibility(View.GONE);
				parentTaskId = bd.getString("parentTaskId");
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void initDate() {
		// Must run after showDateDialog has looked up the pickers, because both fields point at
		// views inside the dialog.
		time_picker.setIs24HourView(true);
		Calendar c = Calendar.getInstance();
		date_picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so a monthOfYear of 0 is stored as
						// "1". This value is unpadded, while the seeded value from the formatter
						// below is padded, for example "03".
						int mon = monthOfYear + 1;
						TaskNewAdd.this.year = year + "";
						TaskNewAdd.this.month = mon + "";
						TaskNewAdd.this.day = dayOfMonth + "";
					}
				});

		long currentTime = System.currentTimeMillis();
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
		SimpleDateFormat formatter3 = new SimpleDateFormat("dd");
		SimpleDateFormat formatter4 = new SimpleDateFormat("HH");
		SimpleDateFormat formatter5 = new SimpleDateFormat("mm");

		Date date = new Date(currentTime);
		time_picker.setCurrentHour(time_picker.getCurrentHour());
		time_picker.setCurrentMinute(time_picker.getCurrentMinute());
		// Seeding with the current time lets the user confirm without touching either picker and
		// still get a full time string.
		year = formatter1.format(date);
		month = formatter2.format(date);
		day = formatter3.format(date);
		hourOfDay1 = formatter4.format(date);
		minute1 = formatter5.format(date);
	}

	private void initView() {
		task_back = (LinearLayout) findViewById(R.id.task_back);
		task_commit = (LinearLayout) findViewById(R.id.task_commit);
		father_task_lay = (LinearLayout) findViewById(R.id.father_task_lay);
		father_task_name = (TextView) findViewById(R.id.father_task_name);
		task_edit_name = (EditText) findViewById(R.id.task_edit_name);
		task_edit_des = (EditText) findViewById(R.id.task_edit_des);
		add_img_btn = (Button) findViewById(R.id.add_img_btn);
		select_executor_lay = (RelativeLayout) findViewById(R.id.select_executor_lay);
		select_end_lay = (RelativeLayout) findViewById(R.id.select_end_lay);
		select_count = (TextView) findViewById(R.id.select_count);
		select_time = (TextView) findViewById(R.id.select_time);
		add_img1 = (ImageView) findViewById(R.id.add_img1);
		add_img2 = (ImageView) findViewById(R.id.add_img2);
		add_img3 = (ImageView) findViewById(R.id.add_img3);

		// The three preview slots stay hidden until fileUploadSuccess fills them in order.
		add_img1.setVisibility(View.GONE);
		add_img2.setVisibility(View.GONE);
		add_img3.setVisibility(View.GONE);

		task_back.setOnClickListener(this);
		task_commit.setOnClickListener(this);
		add_img_btn.setOnClickListener(this);
		select_executor_lay.setOnClickListener(this);
		select_end_lay.setOnClickListener(this);

		// Validation on commit reads the mirrored fields edit_name and edit_deString, not the
		// EditTexts.
		task_edit_name.addTextChangedListener(editTextWatcher);
		task_edit_des.addTextChangedListener(desTextWatcher);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_back:
			finish();
			break;
		case R.id.add_img_btn:// 插入照片

			getPhoto();

			break;
		case R.id.task_commit:
			// The checks run in order (title, description, executors, deadline), and the first one
			// that fails shows its toast and stops the submit.
			if (edit_name.equals("")) {
				Toast.makeText(context, "请填写任务标题才能提交哦!", 1000).show();
			} else if (edit_deString.equals("")) {
				Toast.makeText(context, "请填写任务描述才能提交哦!", 1000).show();
			} else if (selectMember == 0 || select_count.getText().equals("0人")) {
				Toast.makeText(context, "请选择执行人才能提交哦!", 1000).show();
			} else if (select_time.getText().equals("")) {
				Toast.makeText(context, "请选择完成时间才能提交哦!", 1000).show();
			} else {

				Toast.makeText(context, "正在提交请稍等哦!", 2000).show();
				// Null or empty becomes "", and one trailing comma is removed, so "a.jpg,b.jpg,"
				// is sent as "a.jpg,b.jpg".
				if (StringUtil.isEmpty(uploadImgString)) {
					uploadImgString = "";
				} else if (uploadImgString.endsWith(",")) {
					uploadImgString = uploadImgString.substring(0,
							uploadImgString.length() - 1);
				}

				// The network call runs off the UI thread, and its outcome is handled in
				// onPostExecute.
				new activismListTask().execute();
			}
			break;
		case R.id.select_executor_lay:
			oIntent = new Intent(TaskNewAdd.this, CheckMemberActivity.class);
			startActivityForResult(oIntent, EXECUTOR_REQ);
			break;
		case R.id.select_end_lay:
			showDateDialog();
			break;

		}
	}

	private void getPhoto() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context, 5);
		String[] items1 = { "从本地选取照片", "使用相机拍取" };
		// Item index 0 opens the album picker and index 1 opens the camera.
		builder1.setItems(items1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case 0: // 相册
					pickAlbum();
					break;
				case 1: // 拍照
					takePhoto();
					break;
				}
			}
		});
		builder1.setNegativeButton("取消", null);
		builder1.show();

	}

	private void takePhoto() {
		// The camera writes into this timestamped file. The URI is kept in a field because the
		// capture result may come back without data, and onActivityResult then falls back to it.
		String filePath = FileUtil.getDirectory(context) + "/sd/"
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mCurrentPhotoUri = Uri.fromFile(file);
		startActivityForResult(intent, ACTIVITY_IMAGE_CAPTURE);
	}

	private void pickAlbum() {
		// The picked image returns through onActivityResult under ACTIVITY_GET_IMAGE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	private void showDateDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.date_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// The pickers are looked up again each time the dialog opens, replacing the fields that
		// the listeners and initDate use.
		date_picker = (DatePicker) dialog.findViewById(R.id.date_picker);
		time_picker = (TimePicker) dialog.findViewById(R.id.time_picker);
		Button no_btn = (Button) dialog.findViewById(R.id.no_btn);
		Button yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
		initDate();
		time_picker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						TaskNewAdd.this.hourOfDay1 = hourOfDay + "";
						// Minutes are padded to two digits, so 5 becomes "05", but the hour is not
						// padded, so 9 stays "9".
						if (minute <= 9) {
							minute1 = "0" + minute;
						} else {
							minute1 = minute + "";
						}

					}

				});

		no_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		yes_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String time = year + "-" + month + "-" + day + " " + hourOfDay1
						+ ":" + minute1;

				// Appending ":59" counts the whole chosen minute, so picking the current minute
				// still passes. Both sides are compared as milliseconds since 1970 through
				// DateUtil.
				if (DateUtil.getTime1970(time + ":59") < DateUtil
						.getTime1970(DateUtil.getDateTime())) {
					ToastUtils.show(context, "选择的时间不得小于当前时间");
				} else {
					allTime = time;
					select_time.setText(allTime);
					dialog.cancel();
				}
			}
		});

	}

	/**
	 * Joined with a trailing comma after each id, so members "7" and "9" give "7,9,", and it is
	 * sent as built.
	 */
	private String checkedMemberIds = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EXECUTOR_REQ && resultCode == EXECUTOR_RES) {
			// The selection is handed over through the static Constants.checkMembers list rather
			// than the result intent; onDestroy clears it.
			List<String> checkMembers = Constants.checkMembers;

			// Reset first, so choosing members again replaces the earlier list instead of adding
			// to it.
			checkedMemberIds = "";
			for (String member : checkMembers) {
				if (checkedMemberIds.equals("")) {
					checkedMemberIds = member + ",";
				} else {
					checkedMemberIds = checkedMemberIds + member + ",";
				}
			}

			selectMember = checkMembers.size();
			select_count.setText(selectMember + "人");
		}
		/**
		 * 从相机或相册获取
		 */
		if (requestCode == ACTIVITY_IMAGE_CAPTURE
				|| requestCode == ACTIVITY_GET_IMAGE) {
			// A cancelled capture returns early. A URI in the result is preferred; otherwise the
			// URI of the file created in takePhoto is used.
			if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				if (resultCode != RESULT_OK) {
					return;
				}
				if (data != null && data.getData() != null) {
					mCurrentPhotoUri = data.getData();
				}
				if (mCurrentPhotoUri != null) {
					imagePath = mCurrentPhotoUri.getPath();
				}

				startPhotoZoom(mCurrentPhotoUri);
			} else {
				// EXECUTOR_REQ and ACTIVITY_GET_IMAGE are both 1, so an executor result also
				// reaches this branch. It goes on to cropping only when the intent carries a data
				// URI.
				if (data != null && data.getData() != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					imagePath = originalUri.getPath();
					startPhotoZoom(originalUri);
				}
			}
		} else if (requestCode == 5) {
			// 从剪切图片返回的数据
			if (data != null) {

				// Request code 5 is the crop started in startPhotoZoom, and its bitmap arrives in
				// the intent extras.
				getImageToView(data);
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// A null uri is only logged, so no crop starts and no upload follows.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		} else {
			Intent intent = new Intent("com.android.camera.action.CROP");
			// From API 19 on, the uri is turned into a file path through ImageUtil.getPath and
			// passed as a file URI; older versions pass the uri unchanged.
			if (Build.VERSION.SDK_INT >= 19) {
				String url = ImageUtil.getPath(context, uri);
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			} else {
				intent.setDataAndType(uri, "image/*");
			}

			// Asks for a square 320x320 crop returned inline as the "data" extra, which
			// getImageToView reads.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 5);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();

		if (extras != null) {
			// The cropped bitmap is written to a new jpg in FILE_DIR and then uploaded. The upload
			// result arrives through the delegate callbacks, while a local exception shows the
			// retry toast.
			Bitmap photo = extras.getParcelable("data");
			FileManager manager = new FileManager(this);
			try {
				Log.e("tttt", "~~~~~~~~~~~~~~~~~~~FILE_DIR="
						+ FILE_DIR.toString());
				String filePath = FILE_DIR.toString() + "/"
						+ System.currentTimeMillis() + ".jpg";
				Log.e("tttt", "~~~~~~~~~~~~~~~~~~~filePath=" + filePath);
				FileUtil.isHasFile(filePath);// 判断文件是否存在
				Log.i("TAG", filePath);
				ImageUtil.saveImage(photo, filePath);
				manager.fileUpload(filePath, 1, 1);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(context, "照片上传失败，请重新上传");
			}

		}
	}

	private String imagePath = "";

	private void setImageView(Drawable drawable) {
		selectPicIndex++;
		if (selectPicIndex >= 3) {
			add_img_btn.setVisibility(View.GONE);

		}

		if (selectPicIndex == 1) {
			add_img1.setBackground(drawable);
			add_img1.setVisibility(View.VISIBLE);
		} else if (selectPicIndex == 2) {
			add_img2.setBackground(drawable);
			add_img2.setVisibility(View.VISIBLE);
		} else if (selectPicIndex == 3) {
			add_img3.setBackground(drawable);
			add_img3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared member list so the next use of this screen starts with no executors
		// selected.
		Constants.checkMembers.clear();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back finishes the screen directly and consumes the key, so the default back handling
		// does not run.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * The crop request uses the literal code 5 rather than a field.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	private int ACTIVITY_GET_IMAGE = 1;

	/**
	 * Counts the photos shown so far; at three, the add button is hidden.
	 */
	public int selectPicIndex = 0;

	private void uploadImg() {
		FileManager manager = new FileManager(this);
		String[] ss = new String[selectPicIndex];
		String[] array = img_urlString.split(",");

		try {
			// Each call uploads only the entry at uploadCount and then advances it; an index past
			// the end throws and is caught here.
			String pathString = array[uploadCount].toString();
			manager.fileUpload(pathString, 1, 1);
			uploadCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void fileUploadSuccess(String serverPath) {

	}

	@Override
	public void fileUploadFail() {

	}

	private int selectMember = 0;
	private int uploadCount = 0;
	private String uploadImgString = "";

	/**
	 * An empty server path counts as a failure and only shows a toast. A non-empty path raises the
	 * count, is appended with a trailing comma (for example "a," then "a,b,"), and is shown in the
	 * next slot.
	 */
	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		if (StringUtil.isNotEmpty(serverPath)) {
			selectPicIndex++;
			if (selectPicIndex >= 3) {
				add_img_btn.setVisibility(View.GONE);
			}
			if (StringUtil.isNotEmpty(uploadImgString)
					&& !uploadImgString.endsWith(",")) {
				uploadImgString += ",";
			}
			// The trailing comma is stripped at commit time.
			uploadImgString += serverPath + ",";

			if (selectPicIndex == 1) {

				ImageUtil.setImageIcon(add_img1, serverPath);

				add_img1.setVisibility(View.VISIBLE);
			} else if (selectPicIndex == 2) {
				ImageUtil.setImageIcon(add_img2, serverPath);

				add_img2.setVisibility(View.VISIBLE);
			} else {
				ImageUtil.setImageIcon(add_img3, serverPath);

				add_img3.setVisibility(View.VISIBLE);
			}

		} else {
			ToastUtils.show(context, "照片上传失败，请重新上传");
		}
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {

	}

	private String pics = "";

	/**
	 * doInBackground returns null if AddTaskManager throws, and onPostExecute treats null the same
	 * as an unsuccessful response.
	 */
	class activismListTask extends
			AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				response = new AddTaskManager().setUserInfo(parentTaskId,
						edit_name, edit_deString, allTime, uploadImgString,
						checkedMemberIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// A null response shows a failure message and leaves the screen open.
			if (result != null) {
				if (result.isSuccess()) {

					Toast.makeText(context, "恭喜您添加成功哦!", 1000).show();

					Intent intent = new Intent();
					// Reports result code 1 with an empty intent to the caller before closing the
					// screen.
					setResult(1, intent);
					finish();

				} else {
					Toast.makeText(context, "好遗憾添加失败哦!", 1000).show();
				}
			} else {
				Toast.makeText(context, "好遗憾添加失败哦!", 1000).show();
			}

			super.onPostExecute(result);
		}

	}

	TextWatcher editTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps edit_name in step with the title box after each edit, including when it is
			// cleared to "".
			edit_name = s.toString();
		}
	};

	TextWatcher desTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps edit_deString in step with the description box, which the commit check
			// requires to be non-empty.
			edit_deString = s.toString();
		}
	};
}
