/*
 * Collects the fields of a new activity, checks them in a fixed order, and posts them as JSON
 * through ActivitsmManager on a background AsyncTask, closing the screen when the server reports
 * success. Date fields are filled by DateTimePickUtil dialogs. The detail and prompt texts come
 * back from SheQunEditActivity through onActivityResult under request codes 100 and 101. A picture
 * is chosen from the gallery or the camera, passed to the system crop intent under request code 5,
 * saved as a JPEG and uploaded through FileManager. The upload callback stores the returned path
 * in pic, which the submit step sends as activityPic.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.ImeUtil;
import com.zalmedor.XINSHOW.utils.JSONUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.DateTimePickUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AddActivitysmActivity extends BaseActivity implements View.OnClickListener, FileManager.FileManagerDelegate {
    /**
     * Request code for the camera intent; onActivityResult tells it apart from the gallery (1),
     * crop (5) and text-edit or group codes (100, 101, 102).
     */
    private int ACTIVITY_IMAGE_CAPTURE=0;
    private int ACTIVITY_GET_IMAGE=1;
    /**
     * Built once when the activity object is created, so every crop saved during one visit lands
     * in the same timestamped folder under external storage and only the file name changes.
     */
    private File FILE_DIR=new File(Environment.getExternalStorageDirectory()+"/hsxt/"+System.currentTimeMillis());
    private String imagePath=null;
    /**
     * Uri the camera is told to write to. onActivityResult falls back to it when the camera result
     * carries no data Uri.
     */
    private Uri mCurrentPhotoUri;
    private DateTimePickUtil dateTimePickUtil;
    private TextView title;
    private ImageView back;
    private TextView startTime;
    private TextView endTime;
    private TextView signUpEndTime;
    private TextView activeDetail;
    private TextView prompt;
    private TextView defaultGroup;
    private EditText setTitle;
    private EditText newMemberNo;
    private EditText activeSiteEdit;
    private EditText chargeRule;
    private EditText chargeFee;
    private ImageView upload_icon;
    private RelativeLayout activeDetail_layout;
    private RelativeLayout prompt_layout;
    private RelativeLayout promptRule_layout;
    private RelativeLayout buildGroup_layout;
    private CheckBox check_free;
    private Button sure;
    /**
     * JSON request body. The submit branch of onClick writes it before starting addActivismTask,
     * which reads it on the worker thread.
     */
    private String dataInfo;
    private ActivismModel activismModel=new ActivismModel();
    /**
     * "1" while the fee switch is checked, "0" otherwise; "0" forces the free label into
     * activityFee at submit.
     */
    private String fee_flag="0";
    /**
     * Replaced by the "code" extra of a request-102 result.
     */
    private String group_code="0";
    /**
     * Server path of the uploaded picture. It stays empty until fileUploadSuccess receives a
     * non-empty path, so an activity can be submitted without a picture.
     */
    private String pic ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addactivismactivity);
        //防止软键盘弹出
        this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initView must run first, because initData attaches listeners to the views it looks up.
        initView();
        initData();
    }
    private void initView() {
        dateTimePickUtil=new DateTimePickUtil(this,null);
        title=(TextView)findViewById(R.id.title);
        back=(ImageView)findViewById(R.id.back_img);
        startTime=(TextView)findViewById(R.id.startTime);
        endTime=(TextView)findViewById(R.id.endTime);
        signUpEndTime=(TextView)findViewById(R.id.signUpEndTime);
        activeDetail=(TextView)findViewById(R.id.activeDetail);
        prompt=(TextView)findViewById(R.id.prompt);
        defaultGroup=(TextView)findViewById(R.id.defaultGroup);
        setTitle=(EditText)findViewById(R.id.setTitle);
        newMemberNo=(EditText)findViewById(R.id.newMemberNo);
        activeSiteEdit=(EditText)findViewById(R.id.activeSiteEdit);
        chargeRule=(EditText)findViewById(R.id.chargeRule);
        chargeFee=(EditText)findViewById(R.id.chargeFee);
        upload_icon=(ImageView)findViewById(R.id.upload_icon);
        activeDetail_layout=(RelativeLayout)findViewById(R.id.activeDetail_layout);
        prompt_layout=(RelativeLayout)findViewById(R.id.prompt_layout);
        promptRule_layout=(RelativeLayout)findViewById(R.id.promptRule_layout);
        buildGroup_layout=(RelativeLayout)findViewById(R.id.buildGroup_layout);
        check_free=(CheckBox)findViewById(R.id.check_free);
        sure=(Button)findViewById(R.id.sure);
    }

    private void initData() {
        title.setText("发起活动");
        back.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        signUpEndTime.setOnClickListener(this);
        upload_icon.setOnClickListener(this);
        activeDetail_layout.setOnClickListener(this);
        prompt_layout.setOnClickListener(this);
        sure.setOnClickListener(this);
        buildGroup_layout.setOnClickListener(this);
        // Checking swaps the switch drawable, shows the fee-rule row and sets fee_flag to "1";
        // unchecking reverses all three and sets "0".
        check_free.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    check_free.setBackgroundResource(R.drawable.hdswitch_on);
                    promptRule_layout.setVisibility(View.VISIBLE);
                    fee_flag="1";
                }else{
                    check_free.setBackgroundResource(R.drawable.hdswitchoff);
                    promptRule_layout.setVisibility(View.GONE);
                    fee_flag="0";
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.upload_icon:
                getPhoto("设置图片");
                break;
            case R.id.startTime:
                // The picker writes the chosen time into the TextView passed to it, and submit
                // later reads that text back.
                dateTimePickUtil.dateTimePicKDialog(startTime);
                ImeUtil.hideIme(mContext);
                break;
            case R.id.endTime:
                dateTimePickUtil.dateTimePicKDialog(endTime);
                ImeUtil.hideIme(mContext);
                break;
            case R.id.signUpEndTime:
                dateTimePickUtil.dateTimePicKDialog(signUpEndTime);
                ImeUtil.hideIme(mContext);
                break;
            case R.id.activeDetail_layout:
                // Opens the shared text editor seeded with the current text; its result returns
                // under code 100 and replaces activeDetail.
                Intent intent1 = new Intent(mContext,SheQunEditActivity.class);
                intent1.putExtra("title", "活动详情");
                intent1.putExtra("content", activeDetail.getText().toString());
                startActivityForResult(intent1, 100);
                break;
            case R.id.prompt_layout:
                // Same editor for the prompt text; its result returns under code 101.
                Intent intent2 = new Intent(mContext,SheQunEditActivity.class);
                intent2.putExtra("title", "温馨提示");
                intent2.putExtra("content", prompt.getText().toString());
                startActivityForResult(intent2, 101);
                break;
            case R.id.sure:
                // The checks run top to bottom and stop at the first failure, showing one toast.
                // Only when all of them pass is the request built. Picked times get ":00" appended
                // before DateUtil.getTime1970 converts them, and they are compared with the
                // current time from DateUtil.getDateTime.
                if(StringUtil.isEmpty(setTitle.getText().toString())){
                    ToastUtils.show(mContext, "请输入标题");
                }else if(setTitle.getText().toString().length()>20){
                    ToastUtils.show(mContext, "标题不能超过20字");
                }else if(StringUtil.isEmpty(startTime.getText().toString())){
                    ToastUtils.show(mContext, "请选择开始时间");
                }else if(DateUtil.getTime1970(DateUtil.getDateTime())>DateUtil.getTime1970(startTime.getText().toString()+":00")){
                    ToastUtils.show(mContext, "开始时间不能小于当前时间");
                }else if(StringUtil.isEmpty(endTime.getText().toString())){
                    ToastUtils.show(mContext, "请选择结束时间");
                }else if(DateUtil.getTime1970(startTime.getText().toString()+":00")>DateUtil.getTime1970(endTime.getText().toString()+":00")){
                    ToastUtils.show(mContext, "结束时间不能小于开始时间");
                }else if(StringUtil.isNotEmpty(newMemberNo.getText().toString()) && Integer.parseInt(newMemberNo.getText().toString())>500){
                    ToastUtils.show(mContext, "成员人数小于500");
                }else if(activeSiteEdit.getText().toString().length()>20){
                    ToastUtils.show(mContext, "活动地点不能超过20字");
                }else if(StringUtil.isEmpty(signUpEndTime.getText().toString())){
                    ToastUtils.show(mContext, "请选择报名截止时间");
                }else if(DateUtil.getTime1970(DateUtil.getDateTime())>DateUtil.getTime1970(signUpEndTime.getText().toString()+":00")){
                    ToastUtils.show(mContext, "报名截止时间不能小于当前时间");
                }else if(DateUtil.getTime1970(startTime.getText().toString()+":00")<DateUtil.getTime1970(signUpEndTime.getText().toString()+":00")){
                    ToastUtils.show(mContext, "报名截止时间不能大于开始时间");
                }else if(StringUtil.isEmpty(activeDetail.getText().toString())){
                    ToastUtils.show(mContext, "请编辑活动详情");
                }else if(activeDetail.getText().toString().length()>500){
                    ToastUtils.show(mContext, "辑活动详情小于500字内");
                }else if(check_free.isChecked() && StringUtil.isEmpty(chargeRule.getText().toString())){
                    ToastUtils.show(mContext, "请输入收费规则");
                }else if(check_free.isChecked() && chargeRule.getText().toString().length()>200){
                    ToastUtils.show(mContext, "收费规则不能超过200字");
                }else{
                    // userCount goes out as the raw text and may be empty. userId comes from the
                    // logged-in user held in Constants.userInfo.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("activityTitle", setTitle.getText().toString());
                    map.put("userId", Constants.userInfo.getUserId());
                    map.put("activityPic", pic);
                    map.put("startDate", startTime.getText().toString());
                    map.put("endDate", endTime.getText().toString());
                    map.put("userCount", newMemberNo.getText().toString());
                    map.put("activityAddress", activeSiteEdit.getText().toString());
                    map.put("deadlineDate", signUpEndTime.getText().toString());
                    map.put("activityContent", activeDetail.getText().toString());
                    map.put("remark", prompt.getText().toString());
                    // An empty fee field, or the fee switch off, is sent as the literal "免费".
                    if(StringUtil.isEmpty(chargeFee.getText().toString()) || fee_flag.equals("0")){
                        map.put("activityFee", "免费");
                    }else{
                        map.put("activityFee", chargeFee.getText().toString());
                    }
                    dataInfo = JSONUtil.mapToJson(map);
                    // A new task instance is needed for each submit, because an AsyncTask can run
                    // only once.
                    new addActivismTask().execute();
                }
                break;
        }
    }
    /**
     * Sends dataInfo from a worker thread and reports the outcome on the main thread.
     */
    class addActivismTask extends AsyncTask<Void, Void, BaseNetResponse> {

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            // Any exception leaves the response null. onPostExecute then shows a failure message
            // and keeps the screen open.
            BaseNetResponse response = null;
            try {
                ActivitsmManager mActivitsmManager = new ActivitsmManager();
                response = mActivitsmManager.buildActivism(dataInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            if (result !=null) {
                // Success toasts and closes the screen. A server-side failure shows
                // result.getCause and leaves the form filled in for another try.
                if (result.isSuccess()) {
                    ToastUtils.show(mContext, "创建成功");
                    finish();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "创建失败，请重试");
            }
            super.onPostExecute(result);
        }
    }
    /**
     * @Title: getPhoto 从本地选取照片,或使用相机拍取
     */
    private void getPhoto(String title) {
        // Item index 0 opens the gallery and 1 opens the camera; the cancel button only dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        String[] items = new String[] { "从本地选取照片", "使用相机拍取" };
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
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    /**
     * 拍照
     */
    private void takePhoto() {
        // The file name is a millisecond timestamp under FileUtil.getDirectory. The Uri is saved
        // in mCurrentPhotoUri before the camera starts so the result handler can locate the photo.
        String filePath = FileUtil.getDirectory(mContext) + "/sd_"+ System.currentTimeMillis() + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(filePath);
        FileUtil.isHasFile(filePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        mCurrentPhotoUri = Uri.fromFile(file);
        startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
    }

    /**
     * 从相册选取照片
     */
    private void pickAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, ACTIVITY_GET_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK, so a cancelled pick, crop or edit leaves the form
        // unchanged. super is called afterward for every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_IMAGE_CAPTURE|| requestCode == ACTIVITY_GET_IMAGE) {
                if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
                    // A Uri in the result wins; otherwise the one set in takePhoto is used. A null
                    // Uri still reaches startPhotoZoom, which logs and returns.
                    if (data != null && data.getData() != null) {
                        mCurrentPhotoUri = data.getData();
                    }
                    if (mCurrentPhotoUri != null) {
                        imagePath = mCurrentPhotoUri.getPath();
                    }
                    startPhotoZoom(mCurrentPhotoUri);
                } else {
                    // A gallery result without a data Uri is dropped without any message.
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        imagePath = originalUri.getPath();
                        startPhotoZoom(originalUri);
                    }
                }
            } else if (requestCode==5) {
                // A crop result with no Intent is ignored, so no dialog is shown and pic keeps its
                // old value.
                if (data != null)
                {
                    getImageToView(data);
                }
            }else if(requestCode == 100){
                activeDetail.setText(data.getStringExtra("content"));
            }else if(requestCode == 101){
                prompt.setText(data.getStringExtra("content"));
            }
            else if(requestCode == 102){
                // The group picker returns both a code, kept in group_code, and a display name
                // shown in defaultGroup.
                group_code = data.getStringExtra("code");
                defaultGroup.setText(data.getStringExtra("group_name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param uri
     * @category 对图片进行裁剪的方法
     */
    public void startPhotoZoom(Uri uri)
    {
        // A null Uri only logs, so no crop screen opens and the image flow ends here.
        if (uri == null)
        {
            Log.i("tag", "The uri is not exist.");
        }
        else
        {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // On API 19 and above the Uri is resolved to a file path with ImageUtil.getPath and
            // rewrapped as a file Uri. Older versions pass the Uri unchanged.
            if (Build.VERSION.SDK_INT >= 19) {
                String url= ImageUtil.getPath(mContext,uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            // Asks for a 1:1 crop scaled to 320 by 320 pixels. return-data makes the crop screen
            // return the bitmap itself in the "data" extra, which getImageToView reads.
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
     * @param picdata
     * @category 对回调的图片取出保存进需要的路径，并上传服务器
     */
    private void getImageToView(Intent picdata) {
        // When the crop result has no extras, nothing is saved or uploaded and no message is
        // shown.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            FileManager mFileManager = new FileManager(this);
            try {
                Log.e("tttt", "~~~~~~~~~~~~~~~~~~~FILE_DIR=" + FILE_DIR.toString());
                // The name is FILE_DIR, a slash, the current milliseconds and ".jpg", so repeated
                // crops within one visit do not overwrite each other.
                String filePath = FILE_DIR.toString() + "/" + System.currentTimeMillis() + ".jpg";
                Log.e("tttt", "~~~~~~~~~~~~~~~~~~~filePath=" + filePath);
                FileUtil.isHasFile(filePath);
                Log.i("TAG", filePath);
                // The bitmap is saved before the upload starts. The progress dialog opens only
                // after both calls return, so an exception in either one skips it and shows the
                // save-failed toast instead.
                ImageUtil.saveImage(photo, filePath);
                mFileManager.fileUpload(filePath, 1, 1);
                showProgressDialog("正在保存...", mContext, null, true);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "照片保存失败，请重新上传");
            }
        }
    }

    /**
     * Upload progress is not shown; the dialog stays up until one of the callbacks below closes
     * it.
     */
    @Override
    public void onProgress(int bytesWritten, int totalSize) {
    }

    /**
     * This one-argument callback is empty; the two-argument overload below is where the returned
     * path is used.
     */
    @Override
    public void fileUploadSuccess(String path) {
    }

    @Override
    public void fileUploadSuccess(String path, int msg) {
        // Closes the dialog opened in getImageToView. A non-empty path becomes pic and is loaded
        // into upload_icon. An empty path shows a failure toast and keeps any earlier pic.
        closeProgressDialog();
        if(StringUtil.isNotEmpty(path)){
            pic = path;
            ImageUtil.setImageIcon(upload_icon, path);
        }else{
            ToastUtils.show(mContext, "照片上传失败，请重新上传");
        }
    }

    @Override
    public void fileUploadFail() {
        // A failed upload closes the dialog and leaves pic as it was, so the previous picture, if
        // any, is still sent at submit.
        closeProgressDialog();
        ToastUtils.show(mContext, "照片上传失败，请重新上传");
    }
}
