/*
 * Builds a new supply-or-demand post from a form: a title, a description, contact text, a
 * supply/demand type chosen in a dialog, an industry and a yes/no isLong value returned by two
 * picker activities, and up to three photos from the camera or the gallery. Each photo's local
 * path is appended to a comma-separated string and shown in the next free preview slot. On submit,
 * the photos are uploaded one at a time through FileManager, and each success callback starts the
 * next upload. The returned URLs are joined into a second comma-separated string. After the last
 * upload, or straight away when there are no photos, a background task sends the post and closes
 * the screen on success.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class DiscoverySupplyDemandAddActivity extends BaseActivity implements View.OnClickListener, FileManager.FileManagerDelegate {

    private ImageView back;
    private TextView title;
    private TextView details;
    private TextView supply;
    private TextView style;
    private TextView industry;
    private TextView longtxt;

    private Context context;
    private RelativeLayout industryRL;
    private RelativeLayout styleLayout;
    private RelativeLayout longLayout;
    private EditText supplydemandtitle,supplydemandDes,contactinformation;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * each value must stay distinct.
     */
    private int ACTIVITY_IMAGE_CAPTURE = 0;
    private int ACTIVITY_GET_IMAGE = 1;
    private int ACTIVITY_GET_SUPPLYORDEMAND = 2;
    private int ACTIVITY_GET_INDUSTRY = 3;


    private int mSelectSupplyDemand;
    private String mSelectIndustry;
    /**
     * Number of photos added so far, from 0 to 3. It picks the preview slot, hides the add button
     * at 3 and sets how many uploads a run makes. It is reset to 0 when an upload returns an empty
     * URL.
     */
    private int selectPicIndex = 0;
    /**
     * File Uri the camera was told to write to. It is read back in onActivityResult because the
     * camera result may carry no Uri of its own.
     */
    private Uri mCurrentPhotoUri;

    private ArrayList<String> listfile = new ArrayList<String>();

    private ImageView imgLeft;
    private ImageView imgCenter;
    private ImageView imgRight;
    private Button add_img_btn;


    private String imagePath = null;//图片的路径
    /**
     * Local paths of the chosen photos, each followed by a comma, e.g. "p1,p2,". Splitting on
     * commas gives one entry per photo in the order added. Because the field is static, its value
     * is shared by every instance of this activity.
     */
    private static String img_urlString = "";
    /**
     * Server URLs returned for the uploaded photos, in the same trailing-comma format. It is sent
     * as the image field of the post.
     */
    private String uploadImgString = "";
    private int uploadIndex = 0;
    /**
     * Index of the next local path to upload. It is incremented right after each upload starts.
     */
    private int uploadCount = 0;
    /**
     * Blocks a second submit tap from starting a parallel upload run. It is cleared on upload
     * failure, on an empty URL and when the post task finishes.
     */
    private boolean isUploading = false;

    /**
     * "1" for supply and "2" for demand. It stays null if the dialog is never used, and it is sent
     * either way.
     */
    private String type;
    /**
     * "1" or "2" from the picker, defaulting to "2", which the picker result maps to 否.
     */
    private String isLong = "2";

    private String selectIndustry_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_supplydemand_add_activity);
        context = this;
        // 清空上一次残留的本地图片路径
        img_urlString = "";

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        details = (TextView) findViewById(R.id.detils);
        style = (TextView) findViewById(R.id.tv_style);
        industry = (TextView) findViewById(R.id.industry);
        longtxt = (TextView) findViewById(R.id.longtxt);
        back = (ImageView) findViewById(R.id.back_img);
        industryRL = (RelativeLayout) findViewById(R.id.industryLayout);
        styleLayout = (RelativeLayout) findViewById(R.id.styleLayout);
        longLayout = (RelativeLayout) findViewById(R.id.longLayout);
        imgLeft = (ImageView) findViewById(R.id.picture_left);
        imgCenter = (ImageView) findViewById(R.id.picture_center);
        imgRight = (ImageView) findViewById(R.id.picture_right);
        add_img_btn = (Button) findViewById(R.id.add_img_btn);

        supplydemandtitle = (EditText) findViewById(R.id.supplydemandtitle);
        supplydemandDes = (EditText) findViewById(R.id.supplydemandDes);
        contactinformation = (EditText) findViewById(R.id.contactinformation);
    }

    private void initData() {
        title.setText("新建供需");
        details.setText("完成");
        details.setVisibility(View.VISIBLE);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title and the description are required. The text is not trimmed, so
                // input made only of spaces passes this check.
                if(supplydemandtitle.getText().toString().equals("")){
                    Toast.makeText(context,"请填写标题才能提交哦!", Toast.LENGTH_SHORT).show();
                }else if(supplydemandDes.getText().toString().equals("")){
                    Toast.makeText(context,"请填写内容才能提交哦!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,"正在提交请稍等哦!", Toast.LENGTH_SHORT).show();

                    // With photos, the post is sent only from the last upload's success callback.
                    // The flag makes repeated taps during that run do nothing.
                    if(selectPicIndex > 0){
                        if(isUploading){
                            return;
                        }
                        isUploading = true;
                        // Reset before each run so a retry starts again from the first path and
                        // does not keep URLs collected by an earlier, interrupted attempt.
                        uploadCount = 0;
                        uploadImgString = "";
                        uploadImg();
                    }else {
                        new addSupplyDemandListTask().execute();
                    }

                }
            }
        });


        back.setOnClickListener(this);
        industryRL.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        add_img_btn.setOnClickListener(this);
        longLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.styleLayout:
                // Index 0 maps to type "1", and any other index maps to "2".
                String[] items = {"供应","需求"};
                // 创建弹窗选择界面
                Dialog dialog = new AlertDialog.Builder(this, 5)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // arg1
                                // 传入的是所点击的条目下标，0开始

                                if(arg1==0){
                                    style.setText("供应");
                                    type = "1";
                                }else {
                                    style.setText("需求");
                                    type = "2";
                                }

                            }
                        }).create();
                dialog.show();
                break;
            case R.id.industryLayout:
                // The picker's result is read in onActivityResult from the selectIndustry and
                // selectIndustry_text extras.
                Intent intent1 = new Intent(mContext,DiscoverySupplyDemandSelectIndustryActivity.class);
                startActivityForResult(intent1, ACTIVITY_GET_INDUSTRY);
                break;
            case R.id.add_img_btn:
                getPhoto("");
                break;
            case R.id.longLayout:
                // The picker returns a selectType extra of 1 or 2, which sets isLong.
                Intent intent = new Intent(mContext, DiscoverySupplyDemandSelectActivity.class);
                startActivityForResult(intent, ACTIVITY_GET_SUPPLYORDEMAND);
                break;
            default:
                break;
        }
    }


    /**
     * Called with an empty title. Choice 0 opens the gallery and choice 1 opens the camera, and
     * each result arrives in onActivityResult.
     */
    private void getPhoto(String title) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext, 5);
        final String[] items1 = {"从本地选取照片", "使用相机拍取"};
        builder1.setTitle(title);
        builder1.setItems(items1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // 从本地照片库选取
                    case 0:
                        pickAlbum();
                        break;
                    // 相机拍取
                    case 1:
                        takePhoto();
                        break;
                    default:
                        break;
                }
            }
        });
        builder1.setNegativeButton("取消", null);

        builder1.show();

    }

    // 调用摄像头拍照，照片保存到指定文件
    private void takePhoto() {

        // A timestamp in the name gives each capture its own file.
        String filePath = FileUtil.getDirectory(mContext) + "/sd/"
                + System.currentTimeMillis() + ".jpg";
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        File out = new File(filePath);
        FileUtil.isHasFile(filePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        // Kept because the camera writes to EXTRA_OUTPUT and its result Intent may carry no Uri.
        mCurrentPhotoUri = Uri.fromFile(out);
        startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);

    }

    // 调用图库选择图片
    private void pickAlbum() {

        Intent local = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        local.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(
                local, ACTIVITY_GET_IMAGE);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker or camera changes nothing.
        if (resultCode == -1) { // 如果返回数据
            if (requestCode == ACTIVITY_IMAGE_CAPTURE || requestCode == ACTIVITY_GET_IMAGE) {	// 相机拍照或相册选图
                if (requestCode == ACTIVITY_IMAGE_CAPTURE) {

                    // A Uri returned by the camera takes precedence over the file requested in
                    // takePhoto.
                    if (data != null && data.getData() != null) {
                        mCurrentPhotoUri = data.getData();
                    }
                    if (mCurrentPhotoUri != null) {
                        imagePath = mCurrentPhotoUri.getPath();
                    }
                    // 把路径赋值给img_url
                    if (img_urlString.equals("")) {
                        img_urlString = imagePath + ",";
                    } else {
                        img_urlString = img_urlString + imagePath+ ",";
                    }


                    // Decoded without sampling options and shown in the next free preview slot.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath );
                    Drawable drawable = new BitmapDrawable(bitmap);
                    setImageView(drawable);

                } else {
                    if (data==null||data.getData()==null ) {
                        return;
                    }
                    // 调用相册选择图片
                    Uri originalUri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    // The gallery returns a content Uri. The DATA column of its first row holds
                    // the file path, which both decodeFile and the upload need.
                    Cursor cursor = cr.query(originalUri, null, null, null, null); //android多媒体数据库的封装接口
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(
                                    MediaStore.Images.Media.DATA));

                            // 把路径赋值给img_url
                            if (img_urlString.equals("")) {
                                img_urlString = imgPath + ",";
                            } else {
                                img_urlString = img_urlString + imgPath+ ",";
                            }


                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath );
                            Drawable drawable = new BitmapDrawable(bitmap);
                            setImageView(drawable);

                        }
                        // Closed whether or not a row was found.
                        cursor.close();
                    }
                }
            }else if (requestCode == ACTIVITY_GET_SUPPLYORDEMAND) {
                // A default of 1 applies when the extra is absent, and that shows 是.
                int select = data.getIntExtra("selectType", 1);
                if(select == 1){
                    longtxt.setText("是");
                    isLong = "1";
                }else if(select == 2){
                    longtxt.setText("否");
                    isLong = "2";
                }

                Log.e("wuyb", "mSelectSupplyDemand = " + mSelectSupplyDemand);
            }else if (requestCode == ACTIVITY_GET_INDUSTRY){
                // An empty selectIndustry keeps the earlier choice and its label.
                if(!data.getStringExtra("selectIndustry").isEmpty()){
                    mSelectIndustry = data.getStringExtra("selectIndustry");
                    selectIndustry_text = data.getStringExtra("selectIndustry_text");
                    industry.setText(selectIndustry_text);
                }

                Log.e("wuyb", "mSelectIndustry = " + mSelectIndustry);
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setImageView(Drawable drawable) {

        // The count is incremented first, so the first photo goes to the left slot, the second to
        // the centre and the third to the right. At 3 the add button is hidden, which caps the
        // photos at three.
        selectPicIndex++;
        if (selectPicIndex>=3) {
            add_img_btn.setVisibility(View.GONE);
        }
        if (selectPicIndex==1) {
            imgLeft.setBackground(drawable);
            imgLeft.setVisibility(View.VISIBLE);
        }else if (selectPicIndex==2) {
            imgCenter.setBackground(drawable);
            imgCenter.setVisibility(View.VISIBLE);
        }else if (selectPicIndex==3) {
            imgRight.setBackground(drawable);
            imgRight.setVisibility(View.VISIBLE);
        }

    }


    // 依次上传一张图片，上传成功的回调里继续下一张
    private void uploadImg() {
        // Each call uploads only the path at uploadCount, and fileUploadSuccess calls back in
        // until uploadCount reaches selectPicIndex. With two photos: path 0 is uploaded and the
        // count becomes 1; on success 1<2, so path 1 is uploaded and the count becomes 2; on
        // success 2<2 is false, so the post is submitted.
        FileManager manager = new FileManager(this);
        String[] ss = new String[selectPicIndex] ;


        // String.split drops trailing empty strings, so "p1,p2," yields exactly two paths.
        String[] array = img_urlString.split(",");
        try {
            // Any exception here, e.g. fewer paths than selectPicIndex, is printed and ends the
            // upload run. No upload starts, so no callback follows and nothing is submitted.
            String pathString = array[uploadCount].toString();
            manager.fileUpload(pathString, 1,1);
            // Counted only after fileUpload returns without throwing.
            uploadCount++;
        } catch (Exception e) {
            isUploading = false;
            e.printStackTrace();
        }

    }



    @Override
    public void fileUploadSuccess(String realNameurl) {

    }

    @Override
    public void fileUploadSuccess(String realNameurl, int positon) {
        Log.e("wuyb", "other success");
        // An empty URL counts as a failed upload. The else branch clears all photo state and
        // previews so the user has to pick the photos again.
        if (StringUtil.isNotEmpty(realNameurl)) {
            if(uploadImgString.equals("")){
                uploadImgString = realNameurl + ",";
            }else {
                uploadImgString = uploadImgString + realNameurl + ",";
            }

            if(uploadCount < selectPicIndex){
                uploadImg();
            }else {
                new addSupplyDemandListTask().execute();
            }
        } else {
            selectPicIndex = 0;
            img_urlString = "";
            uploadCount = 0;
            uploadImgString = "";
            isUploading = false;
            add_img_btn.setVisibility(View.VISIBLE);
            imgLeft.setVisibility(View.GONE);
            imgCenter.setVisibility(View.GONE);
            imgRight .setVisibility(View.GONE);
            Toast.makeText(context,"图片上传失败,请重新上传!",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void fileUploadFail() {
        // Only the flag is cleared. The collected URLs and counters stay until the next submit
        // resets them.
        isUploading = false;
    }


    @Override
    public void onProgress(int bytesWritten, int totalSize) {

    }


    /**
     * Reads the form fields and the collected state on the background thread and posts them. Any
     * exception is printed and produces a null result.
     */
    class addSupplyDemandListTask extends AsyncTask<Void, Void, BaseNetResponse> {
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                DiscoverySupplyDemandManager manager = new DiscoverySupplyDemandManager();
                result = manager.addsupplyDemand(supplydemandtitle.getText().toString(),supplydemandDes.getText().toString(),type,contactinformation.getText().toString(),uploadImgString,mSelectIndustry,isLong);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            closeProgressDialog();
            // Cleared on every outcome so the user can submit again.
            isUploading = false;
            // A null result shows no message and leaves the form open.
            if (result != null) {
                if (result.isSuccess()) {
                    ToastUtils.show(mContext, "提交成功!");
                    finish();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }

            }
            super.onPostExecute(result);
        }
    }
}
