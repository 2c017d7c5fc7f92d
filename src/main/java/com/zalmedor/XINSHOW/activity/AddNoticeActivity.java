/*
 * Lets the user compose a notice with a title, content, recipients and up to nine images, then
 * publish it. A picked or captured image goes through a crop step that returns a 320x320 bitmap.
 * That bitmap is saved to a file and uploaded through FileManager, and the server path that comes
 * back is appended to cosList before the grid is rebuilt. Recipients come from the shared
 * Constants.checkMembers list, which is read and joined on every resume and cleared on destroy.
 * Publishing checks the fields, joins the image paths with commas and sends everything in a
 * background task.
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

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.manager.FileManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.utils.ImageUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddNoticeActivity extends BaseActivity implements FileManager.FileManagerDelegate {

    private ImageView back;
    private TextView title, sure, memberNo;
    private EditText putContent, putTitle;
    private CommonAdapter<String> adapter;
    private RelativeLayout checkMemberLayout;
    private GridView picView;
    /**
     * Request codes for camera and gallery; the crop request uses the literal 5, and
     * onActivityResult routes on these three values.
     */
    private int ACTIVITY_IMAGE_CAPTURE = 0;
    private int ACTIVITY_GET_IMAGE = 1;
    /**
     * Computed once per instance from the creation time, so every crop saved from one screen lands
     * in the same folder under the external storage root.
     */
    private File FILE_DIR = new File(Environment.getExternalStorageDirectory() + "/hsxt/" + System.currentTimeMillis());
    private String imagePath = null;
    /**
     * list backs the grid and holds the uploaded paths plus a trailing " " placeholder while fewer
     * than nine exist; cosList holds only server paths in upload order.
     */
    private List<String> list = new ArrayList<>();
    private List<String> cosList = new ArrayList<>();
    /**
     * Reused on every publish tap; pics and members are the comma-joined strings sent to the
     * server.
     */
    private StringBuffer picsBuffer = new StringBuffer();
    private String pics, members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnoticeactivity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        title = (TextView) findViewById(R.id.title);
        sure = (TextView) findViewById(R.id.detils);
        memberNo = (TextView) findViewById(R.id.memberNo);
        back = (ImageView) findViewById(R.id.back_img);
        putContent = (EditText) findViewById(R.id.putContent);
        putTitle = (EditText) findViewById(R.id.putTitle);
        checkMemberLayout = (RelativeLayout) findViewById(R.id.checkMemberLayout);
        picView = (GridView) findViewById(R.id.picView);

        sure.setVisibility(View.VISIBLE);
        sure.setText("发布");
        title.setText("编辑通知");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Seeds the grid with only the placeholder, so it starts with a single add-image tile.
        list.add(" ");
        adapter = new CommonAdapter<String>(mContext, list, R.layout.item_image) {
            @Override
            public void convert(ViewHolder holder, String t) {
                // The last cell shows the upload icon only while fewer than nine images exist; at
                // nine the list has no placeholder and the last cell is a real image. Example: 3
                // uploads give list size 4, and position 3 shows the icon.
                if (cosList.size() < 9 && holder.getPosition() == list.size() - 1) {
                    holder.setImageResource(R.id.imageView, R.drawable.shangchuanzhaopian);
                } else {
                    holder.setImageResourceByUrl(R.id.imageView, StringUtil.getFullUrl(t));
                }

            }
        };
        picView.setAdapter(adapter);
        picView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule for taps: only the placeholder opens the picker, and with nine images
                // tapping the last picture does nothing.
                if (position == list.size() - 1 && cosList.size() != 9) {
                    getPhoto("设置图片");
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so repeated taps do not accumulate paths; each path gets a
                // trailing comma, e.g. ["a","b"] builds "a,b,".
                picsBuffer.setLength(0);
                for (int i = 0; i < cosList.size(); i++) {
                    picsBuffer.append(cosList.get(i) + ",");

                }
                // Checks run in order (recipients, title, content), and only the first failure is
                // reported.
                if (StringUtil.isEmpty(members)) {
                    ToastUtils.show(mContext, "请选择接收人");
                } else if (StringUtil.isEmpty(putTitle.getText().toString())) {
                    ToastUtils.show(mContext, "标题不能为空");
                } else if (StringUtil.isEmpty(putContent.getText().toString())) {
                    ToastUtils.show(mContext, "内容不能为空");
                } else {
                    if (StringUtil.isNotEmpty(picsBuffer.toString())) {
                        // Strips the final comma: "a,b," becomes "a,b"; with no images pics is "".
                        pics = picsBuffer.substring(0, picsBuffer.length() - 1);
                    } else {
                        pics = "";
                    }
                    // Disabled until onPostExecute re-enables it, so a second tap cannot send a
                    // duplicate notice.
                    sure.setEnabled(false);
                    new addNoticeTask().execute();
                }

            }
        });
        checkMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CheckMemberActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        // Recomputed every time the screen comes back, e.g. from the member picker. Example: three
        // selected ids x, y, z show "3人" and give members "x,y,z"; an empty list sets members to
        // null, which blocks publishing.
        if (Constants.checkMembers.size() > 0) {
            memberNo.setText(Constants.checkMembers.size() + "人");
            StringBuffer memberBuffer = new StringBuffer();
            for (int i = 0; i < Constants.checkMembers.size(); i++) {
                memberBuffer.append(Constants.checkMembers.get(i) + ",");
            }
            members = memberBuffer.substring(0, memberBuffer.length() - 1);
        } else {
            memberNo.setText("未选择");
            members = null;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Empties the shared selection so it does not carry over to the next time this screen is
        // used.
        Constants.checkMembers.clear();
        super.onDestroy();
    }

    private void getPhoto(String title) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext, 5);
        String[] items1 = new String[]{"从本地选取照片", "使用相机拍取"};
        builder1.setTitle(title);
        builder1.setItems(items1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item index 0 is the gallery entry and 1 is the camera entry, matching the order
                // of items1.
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
        builder1.setNegativeButton("取消", null);
        builder1.show();
    }

    private void takePhoto() {
        // Timestamped jpg path for the camera to write into; its URI is also kept in
        // mCurrentPhotoUri so onActivityResult can fall back to it when the result intent carries
        // no URI.
        String file = FileUtil.getDirectory(mContext)
                + "/sd_" + System.currentTimeMillis()
                + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file2 = new File(file);
        FileUtil.isHasFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file2));
        mCurrentPhotoUri = Uri.fromFile(file2);
        startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
    }

    private void pickAlbum() {
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, ACTIVITY_GET_IMAGE);
    }

    private Uri mCurrentPhotoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only RESULT_OK results for the three known codes are handled here; cancellations and
        // other codes fall through to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_IMAGE_CAPTURE
                    || requestCode == ACTIVITY_GET_IMAGE) {
                // For the camera, a URI returned in the intent wins over the prepared file URI; a
                // null URI reaches startPhotoZoom, which just logs and returns.
                if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
                    if (data != null && data.getData() != null) {
                        mCurrentPhotoUri = data.getData();
                    }
                    if (mCurrentPhotoUri != null) {
                        imagePath = mCurrentPhotoUri.getPath();
                    }
                    startPhotoZoom(mCurrentPhotoUri);
                } else {
                    // Without a returned URI the gallery result is ignored silently.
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
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Before KitKat the content URI is passed to the crop activity directly; from KitKat on,
        // ImageUtil.getPath resolves it to a file path, which is rewrapped as a file URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setDataAndType(uri, "image/*");
        } else {
            String url = ImageUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // Asks the crop activity to return the bitmap in the result extras under "data", which
        // getImageToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The cropped bitmap is written under FILE_DIR with a timestamped name and then
            // uploaded. The outcome arrives later through fileUploadSuccess or fileUploadFail,
            // which close the progress dialog opened here. Any exception while saving or starting
            // the upload shows a retry toast instead.
            Bitmap photo = extras.getParcelable("data");
            FileManager manager = new FileManager(this);
            try {
                Log.e("tttt", "~~~~~~~~~~~~~~~~~~~FILE_DIR=" + FILE_DIR.toString());
                String filePath = FILE_DIR.toString() + "/" + System.currentTimeMillis() + ".jpg";
                Log.e("tttt", "~~~~~~~~~~~~~~~~~~~filePath=" + filePath);
                FileUtil.isHasFile(filePath);
                Log.i("TAG", filePath);
                ImageUtil.saveImage(photo, filePath);
                manager.fileUpload(filePath, 1, 1);
                showProgressDialog("正在保存...", mContext, null, true);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "照片上传失败，请重新上传");
            }
        }
    }

    @Override
    public void fileUploadSuccess(String serverPath) {

    }

    @Override
    public void fileUploadSuccess(String serverPath, int positon) {
        closeProgressDialog();
        // An empty server path counts as a failure. Otherwise the grid list is rebuilt from
        // cosList, with the placeholder added back only below nine: the 8th upload gives 8 paths
        // plus the add tile, and the 9th gives 9 paths and no add tile.
        if (StringUtil.isNotEmpty(serverPath)) {
            cosList.add(serverPath);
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
            ToastUtils.show(this, "照片上传失败，请重新上传");
        }
    }

    @Override
    public void fileUploadFail() {
        closeProgressDialog();
        ToastUtils.show(mContext, "照片上传失败，请重新上传");
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {

    }

    /**
     * Sends the notice off the main thread using the title, content, members and pics prepared by
     * the publish handler; the result is handled on the UI thread in onPostExecute.
     */
    class addNoticeTask extends AsyncTask<Void, Void, BaseNetResponse> {
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            // If the request throws, this stays null, and onPostExecute then shows a failure
            // message and leaves the screen open.
            BaseNetResponse response = null;
            try {
                ActivitsmManager activitsmManager = new ActivitsmManager();
                response = activitsmManager.addNotice(putTitle.getText().toString(), putContent.getText().toString(), members, pics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            super.onPostExecute(result);
            closeProgressDialog();
            // The button is re-enabled in every case. Success closes the screen, a server
            // rejection shows its cause and keeps the input, and a null response shows a generic
            // retry message.
            sure.setEnabled(true);
            if (result != null) {
                if (result.isSuccess()) {
                    ToastUtils.show(mContext, "发布成功");
                    finish();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "发布失败，请重试");
            }
        }
    }
}
