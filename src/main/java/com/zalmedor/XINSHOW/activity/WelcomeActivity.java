/*
 * Intro pager of three text-only pages built in code on the brand red, with the start button shown
 * only on the last page. The adapter creates a TextView per page and removes it when the pager
 * discards it, and the page listener toggles the button.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;

/**
 * 引导页。On the last page "立即体验" goes on to LoginActivity, or only closes when opened as help
 * (extra "type" = "1").
 */
public class WelcomeActivity extends BaseActivity {
	private static final String[] PAGES = {"党建资讯\n随时掌握", "学习交流\n共同进步", "组织生活\n尽在指尖"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeactivity);
		// Final so the listeners can use it; its first visibility comes from the layout, since
		// onPageSelected fires only when the page changes.
		final View start = findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"1".equals(getIntent().getStringExtra("type"))) {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are their own keys because instantiateItem returns the very view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(mContext);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(28);
				page.setTextColor(Color.WHITE);
				page.setBackgroundColor(Color.parseColor("#cd353c"));
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: with three pages only position 2 shows the button; swiping back hides
				// it again.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
