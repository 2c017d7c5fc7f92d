/*
 * Shows the signed-in user's profile screen. Name, avatar and score come from the shared
 * Constants.userInfo, and each row opens another screen through onClick. Three background tasks
 * call InformationManager: setIntegralTask replaces the cached score, GetMessageTask swaps the
 * message icon and may ask MainActivity to refresh, and shareUrlTask fetches a link for
 * MainActivity.setCall. Each task fetches off the main thread and touches views only in
 * onPostExecute. There a null result means the request threw, and a failed one shows its cause as
 * a toast.
 */
package com.zalmedor.XINSHOW.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.CompanyCardActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.MessageCenterActivity;
import com.zalmedor.XINSHOW.activity.MyReleaseActivity;
import com.zalmedor.XINSHOW.activity.OpinionActivity;
import com.zalmedor.XINSHOW.activity.PersonCardActivity;
import com.zalmedor.XINSHOW.activity.PersonInformationActivity;
import com.zalmedor.XINSHOW.activity.SetUpActivity;
import com.zalmedor.XINSHOW.model.StudyModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView headIcon;
	private TextView nickName;
	private LinearLayout headIconLayout, personCardLayout, companyCardLayout;
	private RelativeLayout setUpLayout, opinionLayout, FBLayout, XTLayout,
			mFriend;
	private TextView mIntegral;
	/**
	 * Holds the most recently created instance; it is overwritten each time onCreateView runs.
	 */
	public static PersonCenterFragment fragement;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView mImageView;
	/**
	 * Last commstr1 value from GetMessageTask; only the exact string "0" selects the plain message
	 * icon.
	 */
	private String messageNum;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personcenternewfragment, container,
				false);
		fragement = this;
		// initView must run after inflation because it looks children up in view, and before
		// initData, which attaches listeners to those fields and would hit null otherwise.
		initView();
		initData();
		// Both tasks finish only after onCreateView returns, since onPostExecute runs on the main
		// thread; until then mIntegral shows the cached score set in initData.
		new setIntegralTask().execute();
		new GetMessageTask().execute();
		return view;
	}

	private void initView() {
		// Avatar options: cached in memory and on disk, drawn as a circle after a 100 ms delay,
		// with the headcircle drawable shown when the URL is empty or the load fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.delayBeforeLoading(100).showImageOnFail(R.drawable.headcircle)
				.showImageForEmptyUri(R.drawable.headcircle).build();
		headIcon = (ImageView) view.findViewById(R.id.headIcon);
		nickName = (TextView) view.findViewById(R.id.nickName);
		headIconLayout = (LinearLayout) view.findViewById(R.id.headiconLayout);
		setUpLayout = (RelativeLayout) view.findViewById(R.id.SZLayout);
		opinionLayout = (RelativeLayout) view.findViewById(R.id.YJLayout);
		personCardLayout = (LinearLayout) view
				.findViewById(R.id.personCardLayout);
		companyCardLayout = (LinearLayout) view
				.findViewById(R.id.companyCardLayout);
		FBLayout = (RelativeLayout) view.findViewById(R.id.FBLayout);
		XTLayout = (RelativeLayout) view.findViewById(R.id.XTLayout);
		mIntegral = (TextView) view.findViewById(R.id.integral);
		mFriend = (RelativeLayout) view.findViewById(R.id.TJLayout);
		mImageView = (ImageView) view.findViewById(R.id.xtIcon);
	}

	private void initData() {
		headIconLayout.setOnClickListener(this);
		setUpLayout.setOnClickListener(this);
		opinionLayout.setOnClickListener(this);
		personCardLayout.setOnClickListener(this);
		companyCardLayout.setOnClickListener(this);
		FBLayout.setOnClickListener(this);
		XTLayout.setOnClickListener(this);
		mFriend.setOnClickListener(this);
		// Shows the locally cached score at once; setIntegralTask overwrites it with commstr2 when
		// the server answers successfully.
		mIntegral.setText(Constants.userInfo.getScore());
	}

	/**
	 * Public hook that rechecks messages with the same request onResume sends.
	 */
	public void setBack() {
		new GetMessageTask().execute();
	}

	@Override
	public void onResume() {
		// Reloaded on every resume rather than once, so name and avatar changes stored in userInfo
		// while another screen was on top appear on return. Together with onCreateView, this means
		// GetMessageTask runs twice on first display.
		nickName.setText(Constants.userInfo.getUserName());
		// false tells the image loader not to read the view's measured size when sizing the
		// decoded image.
		ImageAware headImage = new ImageViewAware(headIcon, false);
		imageLoader.displayImage(
				StringUtil.getFullUrl(Constants.userInfo.getUserPic()),
				headImage, options);
		new GetMessageTask().execute();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headiconLayout:
			startActivity(new Intent(getActivity(),
					PersonInformationActivity.class));
			break;
		case R.id.personCardLayout:
			// Both card screens receive the current user's id under the "userId" extra.
			startActivity(new Intent(getActivity(), PersonCardActivity.class)
					.putExtra("userId", Constants.userInfo.getUserId()));
			break;
		case R.id.companyCardLayout:
			startActivity(new Intent(getActivity(), CompanyCardActivity.class)
					.putExtra("userId", Constants.userInfo.getUserId()));
			break;
		case R.id.FBLayout:
			startActivity(new Intent(getActivity(), MyReleaseActivity.class));
			break;
		case R.id.YJLayout:
			startActivity(new Intent(getActivity(), OpinionActivity.class));
			break;
		case R.id.TJLayout:
			// This row opens no screen itself; it fetches the share link and hands it to
			// MainActivity.
			new shareUrlTask().execute();
			break;
		case R.id.XTLayout:
			startActivity(new Intent(getActivity(), MessageCenterActivity.class));
			break;
		case R.id.SZLayout:
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			break;
		default:
			break;
		}
	}

	class GetMessageTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// Stays null when the request throws, which onPostExecute treats as nothing to show.
			BaseNetResponse response = null;
			try {
				InformationManager manager = new InformationManager();
				response = manager.MessageTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					messageNum = result.getCommstr1();
					// "0".equals avoids a NullPointerException when commstr1 is null; null or any
					// other value counts as non-zero and selects the highlighted icon.
					if ("0".equals(messageNum)) {
						mImageView.setImageResource(R.drawable.personxitongxiaoxi);
					} else {
						mImageView.setImageResource(R.drawable.personxitongxiaoxi1);
						if (MainActivity.mainActivity != null) {
							MainActivity.mainActivity.refresh();
						}
					}
				} else {
					// 走失败流程，提示失败信息
					ToastUtils.show(getActivity(), result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}

	class setIntegralTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = null;
			try {
				InformationManager manager = new InformationManager();
				response = manager.setIntegral();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// A null result leaves the cached score in place with no message.
			if (result != null) {
				if (result.isSuccess()) {
					// The server score arrives in commstr2, not commstr1 as in GetMessageTask.
					mIntegral.setText(result.getCommstr2());
				} else {
					// 走失败流程，提示失败信息
					ToastUtils.show(getActivity(), result.getCause());
				}
			}
			super.onPostExecute(result);
		}
	}

	class shareUrlTask extends
			AsyncTask<Void, Void, NetListResponse<StudyModel>> {

		@Override
		protected NetListResponse<StudyModel> doInBackground(Void... params) {
			NetListResponse<StudyModel> response = null;
			try {
				InformationManager manager = new InformationManager();
				response = manager.shareTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<StudyModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					List<StudyModel> list = new ArrayList<StudyModel>();
					String downUrl = null;
					list.addAll(result.getList());
					// Only the last item's name survives the loop: items named a, b, c give "c",
					// and an empty list leaves downUrl null, which is still passed to setCall.
					for (int i = 0; i < list.size(); i++) {
						StudyModel studyModel = list.get(i);
						downUrl = studyModel.getName();
					}

					if (MainActivity.mainActivity != null) {
						MainActivity.mainActivity.setCall(downUrl);
					}
				} else {
					// 走失败流程，提示失败信息
					ToastUtils.show(getActivity(), result.getCause());
				}
			} else {
				// Unlike the other two tasks, a null result here still shows a network-failure
				// toast.
				ToastUtils.show(getActivity(), "网络连接失败，请稍后重试");
			}
			super.onPostExecute(result);
		}
	}

}
