/*
 * Lets the user write a comment on a supply-or-demand post and sends it in the background. The
 * parent comment id, the post id and the from and to user ids arrive as intent extras. They are
 * read once in onCreate and passed unchanged, together with the trimmed text, to
 * DiscoverySupplyDemandManager.addComments. The screen closes only when the server reports
 * success.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

public class DiscoverySupplyDemandCommentsActivity extends BaseActivity {

	private EditText edit;

	/**
	 * Overwritten in onCreate by getStringExtra, which returns null for a missing extra, so these
	 * empty defaults do not survive.
	 */
	private String mSupplyDemandParentCommentId = "";
	private String mSupplyDemandId = "";
	private String mSupplyDemandCommentFromUserId = "";
	private String mSupplyDemandCommentToUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editactivity);
		
		((ImageView) findViewById(R.id.back_img)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit = (EditText) findViewById(R.id.edit);
		mSupplyDemandParentCommentId = getIntent().getStringExtra("supplyDemandParentCommentId");
		mSupplyDemandId = getIntent().getStringExtra("supplyDemandId");
		mSupplyDemandCommentFromUserId = getIntent().getStringExtra("supplyDemandCommentFromUserId");
		mSupplyDemandCommentToUserId = getIntent().getStringExtra("supplyDemandCommentToUserId");

		((TextView) findViewById(R.id.title)).setText("添加评论");
		((TextView) findViewById(R.id.detils)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.detils)).setText("完成");
		((TextView) findViewById(R.id.detils)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text made only of spaces is rejected. The trimmed text checked here is the same
				// text that is sent.
				if (edit.getText().toString().trim().isEmpty()) {
					ToastUtils.show(mContext, "评论内容不能为空");
				} else {
					new addCommentsTask().execute();
				}

			}
		});
	}

	/**
	 * Any exception in the call is printed and turns into a null result.
	 */
	class addCommentsTask extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				DiscoverySupplyDemandManager manager = new DiscoverySupplyDemandManager();
				result = manager.addComments(mSupplyDemandParentCommentId, mSupplyDemandId, mSupplyDemandCommentFromUserId, mSupplyDemandCommentToUserId, edit.getText().toString().trim());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			closeProgressDialog();
			// A null result, from an exception in doInBackground, shows a failure message and leaves the
			// screen open for another try.
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "评论添加成功");
					finish();
				} else {
					// Shows the server's cause and keeps the text in place so it can be edited and
					// sent again.
					ToastUtils.show(mContext, result.getCause());
				}

			} else {
				ToastUtils.show(mContext, "评论添加失败");
			}
			super.onPostExecute(result);
		}
	}
}
