/*
 * Shows six personal-release lists in one container, with one RadioButton per list. Each button
 * shows its own fragment and hides the other five. The shared transaction field is replaced with a
 * fresh transaction on each switch, and that transaction is committed at once. onCreate also sets
 * up the fragments, either adding them on first creation or finding them by tag after recreation,
 * and starts on the circle list.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.fragment.MyActivismFragment;
import com.zalmedor.XINSHOW.fragment.MyCircleFragment;
import com.zalmedor.XINSHOW.fragment.MyNeedFragment;
import com.zalmedor.XINSHOW.fragment.MyNeedmeFragment;
import com.zalmedor.XINSHOW.fragment.MyNoticeFragment;
import com.zalmedor.XINSHOW.fragment.MyTaskFragment;

public class MyReleaseActivity extends BaseActivity {

	private ImageView back;

	private RadioButton myCircle, myNotice, myActivism, myNeed, needMe, myTask;
	private TextView title;

	/**
	 * A FragmentTransaction can be committed only once, so each tab switch begins a new one and
	 * stores it here before committing.
	 */
	private FragmentTransaction transaction;
	/**
	 * These instances are used only on first creation. After recreation the fields are reassigned
	 * to the fragments the manager restored, and these fresh ones are dropped.
	 */
	private MyCircleFragment myCircleFragment = new MyCircleFragment();
	private MyNoticeFragment myNoticeFragment = new MyNoticeFragment();
	private MyActivismFragment myActivismFragment = new MyActivismFragment();
	private MyNeedFragment myNeedFragment = new MyNeedFragment();
	private MyNeedmeFragment myNeedmeFragment = new MyNeedmeFragment();
	private MyTaskFragment myTaskFragment = new MyTaskFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreleaseactivity);

		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back_img);
		myCircle = (RadioButton) findViewById(R.id.myCircle);
		myNotice = (RadioButton) findViewById(R.id.myNotice);
		myActivism = (RadioButton) findViewById(R.id.myActivism);
		myNeed = (RadioButton) findViewById(R.id.myNeed);
		needMe = (RadioButton) findViewById(R.id.needMe);
		myTask = (RadioButton) findViewById(R.id.myTask);

		title.setText("我发布的");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// All six fragments are added to R.id.content in one transaction, so each is attached
		// once. When the activity is recreated, the restored fragments are looked up by tag
		// instead of being added again. Later switches only show or hide and never re-add, so
		// each fragment keeps its view and state.
		transaction = getSupportFragmentManager().beginTransaction();
		if (savedInstanceState == null) {
			transaction.add(R.id.content, myCircleFragment, "myCircle");
			transaction.add(R.id.content, myNoticeFragment, "myNotice");
			transaction.add(R.id.content, myActivismFragment, "myActivism");
			transaction.add(R.id.content, myNeedFragment, "myNeed");
			transaction.add(R.id.content, myNeedmeFragment, "myNeedme");
			transaction.add(R.id.content, myTaskFragment, "myTask");
		} else {
			myCircleFragment = (MyCircleFragment) getSupportFragmentManager().findFragmentByTag("myCircle");
			myNoticeFragment = (MyNoticeFragment) getSupportFragmentManager().findFragmentByTag("myNotice");
			myActivismFragment = (MyActivismFragment) getSupportFragmentManager().findFragmentByTag("myActivism");
			myNeedFragment = (MyNeedFragment) getSupportFragmentManager().findFragmentByTag("myNeed");
			myNeedmeFragment = (MyNeedmeFragment) getSupportFragmentManager().findFragmentByTag("myNeedme");
			myTaskFragment = (MyTaskFragment) getSupportFragmentManager().findFragmentByTag("myTask");
		}

		// The circle fragment is shown on every pass through onCreate, so after recreation the
		// screen returns to that tab whichever tab was showing before.
		transaction.show(myCircleFragment);
		transaction.hide(myNoticeFragment).hide(myActivismFragment)
				.hide(myNeedFragment).hide(myNeedmeFragment)
				.hide(myTaskFragment);
		// commit schedules the adds and the show/hide changes to run on the main thread once
		// onCreate has returned.
		transaction.commit();

		// Every listener below follows one pattern: show its own fragment and hide the other five.
		// A seventh fragment would have to be hidden in each listener and in the initial
		// transaction as well.
		myCircle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the tab that is already selected still commits a transaction; it just
				// re-shows the visible fragment.
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(myCircleFragment);
				transaction.hide(myNoticeFragment).hide(myActivismFragment)
						.hide(myNeedFragment).hide(myNeedmeFragment)
						.hide(myTaskFragment);
				transaction.commit();
			}
		});

		myNotice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(myNoticeFragment);
				transaction.hide(myCircleFragment).hide(myActivismFragment)
						.hide(myNeedFragment).hide(myNeedmeFragment)
						.hide(myTaskFragment);
				transaction.commit();
			}
		});

		myActivism.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(myActivismFragment);
				transaction.hide(myCircleFragment).hide(myNoticeFragment)
						.hide(myNeedFragment).hide(myNeedmeFragment)
						.hide(myTaskFragment);
				transaction.commit();
			}
		});

		myNeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(myNeedFragment);
				transaction.hide(myCircleFragment).hide(myNoticeFragment)
						.hide(myActivismFragment).hide(myNeedmeFragment)
						.hide(myTaskFragment);
				transaction.commit();
			}
		});

		// The needMe button is paired with myNeedmeFragment, which carries the tag "myNeedme".
		needMe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(myNeedmeFragment);
				transaction.hide(myCircleFragment).hide(myNoticeFragment)
						.hide(myActivismFragment).hide(myNeedFragment)
						.hide(myTaskFragment);
				transaction.commit();
			}
		});

		myTask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(myTaskFragment);
				transaction.hide(myCircleFragment).hide(myNoticeFragment)
						.hide(myActivismFragment).hide(myNeedFragment)
						.hide(myNeedmeFragment);
				transaction.commit();
			}
		});

	}

}
