/*
 * Profile screen with avatar and name display but no network calls. onCreateView inflates the
 * layout, initView finds the views and builds avatar options, and initData sets the title, hides
 * the back image and wires click listeners. onResume reloads name and avatar from
 * Constants.userInfo. onClick maps each row's id to the activity it opens; ids without a case do
 * nothing.
 */
package com.zalmedor.XINSHOW.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.GroupAdministrationActivity;
import com.zalmedor.XINSHOW.activity.JoinPartyBranchActivity;
import com.zalmedor.XINSHOW.activity.OpinionActivity;
import com.zalmedor.XINSHOW.activity.PersonInformationActivity;
import com.zalmedor.XINSHOW.activity.SetUpActivity;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class PersonCenterOldFragment extends Fragment implements View.OnClickListener{
	private View view;
	private ImageView back;
	private TextView title;
	private ImageView headIcon;
	private TextView nickName;
	private RelativeLayout headIconLayout, partyBranchLayout, groupLayout, setUpLayout, opinionLayout;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personcenterfragment, container, false);
		// initView must come before initData, which dereferences the fields initView fills.
		initView();
		initData();
		return view;
	}

	private void initView() {
		// Avatar images are cached in memory and on disk and drawn as circles after a 100 ms
		// delay; the headcircle drawable stands in for an empty or failed URL.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.delayBeforeLoading(100)
		.showImageOnFail(R.drawable.headcircle)
		.showImageForEmptyUri(R.drawable.headcircle)
		.build();
		back = (ImageView) view.findViewById(R.id.back_img);
		title = (TextView) view.findViewById(R.id.title);
		headIcon = (ImageView) view.findViewById(R.id.headIcon);
		nickName = (TextView) view.findViewById(R.id.nickName);
		headIconLayout = (RelativeLayout) view.findViewById(R.id.headiconLayout);
		partyBranchLayout = (RelativeLayout) view.findViewById(R.id.partyBranchLayout);
		groupLayout = (RelativeLayout) view.findViewById(R.id.groupLayout);
		setUpLayout = (RelativeLayout) view.findViewById(R.id.setUpLayout);
		opinionLayout = (RelativeLayout) view.findViewById(R.id.opinionLayout);
	}

	private void initData() {
		title.setText("个人中心");
		// GONE removes the back image entirely, so it takes no space in the title bar.
		back.setVisibility(View.GONE);
		headIconLayout.setOnClickListener(this);
		partyBranchLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		setUpLayout.setOnClickListener(this);
		opinionLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so edits to userInfo made while another screen was on top show
		// when the user comes back.
		nickName.setText(Constants.userInfo.getUserName());
		ImageAware headImage = new ImageViewAware(headIcon, false);
		// The URL from getFullUrl goes through the options built in initView, so an empty or
		// failing URL shows headcircle.
		imageLoader.displayImage(StringUtil.getFullUrl(Constants.userInfo.getUserPic()), headImage, options);
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// Each case starts its activity with no extras.
		switch (v.getId()) {
		case R.id.headiconLayout:
			startActivity(new Intent(getActivity(), PersonInformationActivity.class));
			break;
		case R.id.partyBranchLayout:
			startActivity(new Intent(getActivity(), JoinPartyBranchActivity.class));
			break;
		case R.id.groupLayout:
			startActivity(new Intent(getActivity(), GroupAdministrationActivity.class));
			break;
		case R.id.setUpLayout:
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			break;
		case R.id.opinionLayout:
			startActivity(new Intent(getActivity(), OpinionActivity.class));
			break;
		default:
			break;
		}
	}
}
