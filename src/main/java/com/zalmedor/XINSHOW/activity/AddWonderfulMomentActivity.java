/*
 * Lets the user write a text entry for an activity, attach up to nine images and submit it with a
 * share flag. Each image comes from the gallery or the camera, is cropped to a square bitmap,
 * saved under FILE_DIR and uploaded through FileManager. The path returned by each upload is
 * appended to cosList. The grid data in list is then rebuilt from cosList, plus a trailing
 * placeholder while room remains. On submit, cosList is joined with commas into pics, and
 * addMomentTask sends the activityId extra, the text, pics and isShare through ActivitsmManager,
 * closing the screen on success.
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
import android.widget.TextView;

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

/**
 * 添加精彩瞬间
 */
public class AddWonderfulMomentActivity extends BaseActivity implements FileManager.FileManagerDelegate{

	
	
	private TextView title,sure ;
	private ImageView share,back;
	
	
	private GridView picView;
	/**
	 * Adapter over list; its last cell shows the add-photo icon while fewer than nine images are
	 * uploaded.
	 */
	private CommonAdapter<String> adapter;

	private EditText putContent;
	/**
	 * Comma-joined upload paths, built on submit and read by addMomentTask; an empty string when
	 * no images were added.
	 */
	private String pics;
	
	/**
	 * Camera output target kept across the camera round trip, used when the camera result carries
	 * no data Uri.
	 */
	private Uri mCurrentPhotoUri;
	private int ACTIVITY_IMAGE_CAPTURE = 0;//拍照制定的标识符
	private int ACTIVITY_GET_IMAGE = 1;//相册制定的标识符
	
	/**
	 * Evaluated once per activity instance, so every cropped image from one screen lands in the
	 * same timestamped folder.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()+"/hsxt/"+System.currentTimeMillis());  // 缓存的文件的目录
	private String imagePath = null;
	
	/**
	 * Share flag sent to the server as it stands: "1" when the switch is on, "0" when off.
	 */
	private String isShare = "0";
	/**
	 * Grid data: the uploaded paths followed by one " " placeholder while fewer than nine exist.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Paths returned by successful uploads, in upload order; both pics and list are derived from
	 * it.
	 */
	private List<String> cosList = new ArrayList<String>();
	
	private StringBuffer picsBuffer = new StringBuffer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addwonderfulmomentactivity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		share = (ImageView) this.findViewById(R.id.share);
		title = (TextView) this.findViewById(R.id.title);
		// The title-bar detail view is reused here as the "完成" submit button.
		sure = (TextView) this.findViewById(R.id.detils);
		back = (ImageView) this.findViewById(R.id.back_img);
		
		
		putContent = (EditText) this.findViewById(R.id.putContent);
		
		picView = (GridView) this.findViewById(R.id.picView);
		
		sure.setVisibility(View.VISIBLE);
		sure.setText("完成");
		title.setText("编辑精彩瞬间");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The initial placeholder becomes the add-photo cell, since cosList is empty and it sits
		// at the last position.
		list.add(" ");
		
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShare.equals("0")){//打开分享开关
					
					isShare = "1";
					share.setImageResource(R.drawable.switchon);
				}else{//关闭分享开关
					
					isShare = "0";
					share.setImageResource(R.drawable.switchoff);
				}
			}
		});
		
		
		adapter = new CommonAdapter<String>(mContext, list, R.layout.item_image) {

			@Override
			public void convert(final ViewHolder holder, String t) {

				// The last position shows the upload icon only while cosList holds fewer than nine
				// paths. At nine, list has no placeholder, so the last cell is a real image; every
				// other cell loads its path as a full URL.
				if(cosList.size() < 9 && holder.getPosition() == list.size()-1){

					holder.setImageResource(R.id.imageView, R.drawable.shangchuanzhaopian);
				}else{
					
					holder.setImageResourceByUrl(R.id.imageView, StringUtil.getFullUrl(t));

				}
			}
		};

		picView.setAdapter(adapter);
		
		
		picView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the placeholder cell opens the picker; once nine images exist the last cell
				// is a picture and the click is ignored.
				if( position == list.size()-1 && cosList.size() != 9){
					
					getPhoto("设置图片");
				}

			}
		});
		
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared so a repeated tap does not append to the previous join. The loop leaves
				// a trailing comma that is trimmed below: cosList [a, b] gives "a,b," and then
				// pics "a,b".
				picsBuffer.setLength(0);
				for(int i = 0; i<cosList.size(); i++){
					
					picsBuffer.append(cosList.get(i)+",");
				}

				// Text is required; images are optional and give pics "".
				if(StringUtil.isEmpty(putContent.getText().toString())){
					
					ToastUtils.show(mContext, "内容不能为空");
				}else{
					if(StringUtil.isNotEmpty(picsBuffer.toString())){
						
						pics = picsBuffer.substring(0, picsBuffer.length()-1);
					}else{
						pics = "";
					}
					new addMomentTask().execute();
				}
			
			}
		});
		
	}
	

	// 获取图片
	private void getPhoto(String str) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,5);
		String[] items = {"从本地选取照片"
				,"使用相机拍取"};

		builder.setTitle(str);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The index follows the items array: 0 opens the gallery, 1 the camera.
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
	
	private void takePhoto() {
		
		// The camera writes the full image to a new timestamped file in the app directory. Its Uri
		// is also kept in mCurrentPhotoUri because the result Intent may carry no data Uri when
		// EXTRA_OUTPUT is given.
		String imagePath = FileUtil.getDirectory(mContext) + "/sd_"+ System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(imagePath);
		FileUtil.isHasFile(imagePath);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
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
		// Cancelled results and request codes not handled here fall through to the superclass.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == ACTIVITY_IMAGE_CAPTURE || requestCode == ACTIVITY_GET_IMAGE) {
				if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
					// A data Uri returned by the camera takes precedence over the remembered
					// output Uri.
					if (data != null && data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}
					
					if (mCurrentPhotoUri != null) {
						
						imagePath = mCurrentPhotoUri.getPath();
					}
					startPhotoZoom(mCurrentPhotoUri);
					
				} else {
					// A gallery result without a Uri is ignored, so no crop starts.
					if (data != null && data.getData() != null) {

						Uri originalUri = data.getData();
						imagePath = originalUri.getPath();
						startPhotoZoom(originalUri);
					}
				}
				return;
			} else if (requestCode == 5) {
				

				// Request 5 is the crop started by startPhotoZoom; its bitmap travels in the
				// result extras.
				if (data != null) {
					getImageToView(data);
				}
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	  /*
     * 截图的Intent
     */
    public void startPhotoZoom(Uri uri) {
    	
        // A null Uri only logs, so no image is added.
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }else{
           
            Intent intent = new Intent("com.android.camera.action.CROP");
              String url ="";
            // From KitKat on, the Uri is resolved to a filesystem path by ImageUtil.getPath and
            // rewrapped as a file Uri before being handed to the crop activity.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
              url=ImageUtil.getPath(mContext, uri);
                    intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");

                            } else{
                              intent.setDataAndType(uri, "image/*");
                      }

            intent.putExtra("crop", "true");


            // Square 1:1 crop scaled to 320x320. return-data true asks for the bitmap in the
            // result extras under "data", which getImageToView reads.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);

            // 返回一个裁剪后的缩略图

            intent.putExtra("return-data", true);
            // Request code 5 matches the crop branch in onActivityResult.
            startActivityForResult(intent, 5);
        }
    }
    
    
    
    private void getImageToView(Intent data) {


        // Without extras nothing is saved or uploaded.
        Bundle extras = data.getExtras();
        if(extras != null){

            Bitmap photo = extras.getParcelable("data");
            FileManager fileManager  = new FileManager(this);


           // 保存路径
            try{
		        Log.e("tttt","~~~~~~~~~~~~~~~~~~~FILE_DIR="+FILE_DIR.toString());
		        // The file is named by the current time in milliseconds, so successive crops get
		        // distinct files in FILE_DIR.
		        String filePath = FILE_DIR.toString()+"/" + System.currentTimeMillis() + ".jpg";
		        Log.e("tttt","~~~~~~~~~~~~~~~~~~~filePath="+filePath);
		
		
		            FileUtil.isHasFile(filePath);
		            Log.i("TAG", filePath);
		           ImageUtil.saveImage(photo,filePath); 
		            // The upload result arrives through fileUploadSuccess or fileUploadFail, and
		            // both close the progress dialog opened next.
		            fileManager.fileUpload(filePath,1,1);
		
            	showProgressDialog("正在保存...",mContext,null,true);
            }catch (Exception e){

            	e.printStackTrace();
            	// If saving or starting the upload throws, the progress dialog is never opened and
            	// a retry message is shown.
            	ToastUtils.show(mContext,"照片上传失败，请重新上传");
            }


        }
    }
    
    
	/**
	 * Posts the moment off the main thread; any exception is printed and yields a null response.
	 */
	class addMomentTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... arg0) {

			BaseNetResponse response = null;
			try {

				ActivitsmManager	manager = new ActivitsmManager();
				// The activityId comes from the launching Intent's extra.
				response = manager.addMoment(getIntent().getStringExtra("activityId"), putContent.getText().toString(),
						pics, isShare);

			}catch (Exception e){
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			super.onPostExecute(result);

			// A null result means the request threw. The dialog still closes, a failure message is
			// shown and the screen stays open.
			closeProgressDialog();

			if(result != null){

				// On success the screen closes; otherwise the server's cause is shown and the
				// entry stays editable for another submit.
				if(result.isSuccess()){
					
					ToastUtils.show(mContext, "上传成功");
					finish();
				}else{

					ToastUtils.show(mContext, result.getCause());
				}
			}else{

				ToastUtils.show(mContext, "上传失败");
			}
		}
	}


	@Override
	public void fileUploadSuccess(String path) {

	}
	@Override
	public void fileUploadSuccess(String path, int type) {
		// An empty path counts as a failed upload and leaves cosList unchanged.
		closeProgressDialog();
		if(StringUtil.isNotEmpty(path)){


			cosList.add(path);
			// Rebuilds list from cosList. For example, 8 paths give 9 cells with the add icon
			// last, while 9 paths give 9 image cells and no add cell.
			if(cosList.size()<9){
				list.clear();
				list.addAll(cosList);
				list.add(" ");
			}else{
				
				list.clear();
				list.addAll(cosList);
			}
			
			adapter.notifyDataSetChanged();
		}else{

			ToastUtils.show(this,"照片上传失败，请重新上传");
		}
	}

	@Override
	public void onProgress(int progress, int type) {

	}

	@Override
	public void fileUploadFail() {
		// cosList is unchanged, so the user can tap the add cell and pick again.
		closeProgressDialog();

		ToastUtils.show(mContext,"照片上传失败，请重新上传");
	}
}
