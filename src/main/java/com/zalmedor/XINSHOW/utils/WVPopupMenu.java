/*
 * A drop-down menu made of a PopupWindow that holds a ListView and is anchored below parentView.
 * The list's adapter reads menus and menuIcons by position. The constructor inflates the layout
 * and wires the list once. Each show call then builds a new PopupWindow around that same view.
 * Tapping an item passes its position to the listener, if one is set, and then dismisses the
 * popup, so dismiss relies on show having run first.
 */
package com.zalmedor.XINSHOW.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;

import java.util.ArrayList;
import java.util.List;

public class WVPopupMenu {

	// 上下文环境
	private Context myContext = null;
	// 视图
	private PopupWindow pop = null;
	// 菜单选择事件
	private OnMenuItmSelectListener onMenuSelectListener = null;
	// 菜单视图列表
	private ListView listView = null;
	// 下拉菜单项
	private List<String> menus = new ArrayList<String>();
	// 特定图标（无则为空，有项则全项请至少保证1项）
	private List<Drawable> menuIcons = new ArrayList<Drawable>();
	// 弹出菜单显示位置的定位视图
	private View parentView = null;
	// 弹出窗口视图
	private View backView = null;

	// 构造函数
	public WVPopupMenu(Context context, OnMenuItmSelectListener onMenuSelectListener, View parentView) {
		this.myContext = context;
		this.onMenuSelectListener = onMenuSelectListener;
		this.parentView = parentView;
		// myAdapter is a field initializer, so it is already assigned when init attaches it here.
		init();
	}

	public List<String> getMenus() {
		return menus;
	}

	public void setMenus(List<String> menus) {
		// The list is replaced, not copied. If menuIcons is non-empty, getView indexes it by the
		// same position, so it needs an entry for every position here.
		this.menus = menus;
	}

	/**
	 * The icon is stored even when it is null, so menuIcons stays in step with menus and getView
	 * shows no icon for that item.
	 */
	public void addMenu(String item, Drawable icon) {
		this.menus.add(item);
		this.menuIcons.add(icon);
	}

	// 初始化视图
	private void init() {
		backView = View.inflate(myContext, R.layout.mylife_wz_popupmenu, null);
		listView = (ListView) backView.findViewById(R.id.lv_mylife_wz_chepais);
		// getCount reads menus each time it is called, so the adapter always reflects the current
		// list, including items added later.
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (onMenuSelectListener != null) {
					onMenuSelectListener.onSelect(position);
				}
				dismiss();
			}
		});
	}

	public void show() {
		// The width is the anchor's width plus 20 px, so a 300 px anchor gives 320. Before layout
		// the anchor's width is 0, which falls back to WRAP_CONTENT. The final true makes the
		// popup focusable.
		pop = new PopupWindow(backView, parentView.getWidth() <= 0 ? LayoutParams.WRAP_CONTENT : parentView.getWidth() + 20, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the popup close on outside touches and on back, notably on
		// older Android versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setTouchable(true);
		pop.showAsDropDown(parentView);
	}

	public void show(int widthdp) {
		// widthdp is converted to pixels, and the anchor's width is ignored.
		pop = new PopupWindow(backView, WVDipUtil.dip2px(myContext, widthdp), LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setTouchable(true);
		pop.showAsDropDown(parentView);
	}

	public void dismiss() {
		pop.dismiss();
	}

	// 菜单项选择监听接口
	public interface OnMenuItmSelectListener {
		public void onSelect(int index);
	}

	// 列表适配器实现
	private BaseAdapter myAdapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			// The id is simply the position, and the listener receives the position too.
			return position;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed. Callers map the position back to menus themselves.
			return null;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Styling is applied only when a row is first created. Recycled rows keep it, and only
			// the text and icon are reset for each position.
			if (convertView == null) {
				convertView = new TextView(myContext);
				((TextView) convertView).setPadding(WVDipUtil.dip2px(myContext, 3), WVDipUtil.dip2px(myContext, 8), WVDipUtil.dip2px(myContext, 3), WVDipUtil.dip2px(myContext, 8));  // 字体内边距
				// 设置文字颜色
				((TextView) convertView).setTextColor(Color.parseColor("#757575"));
				// 设置字号
				((TextView) convertView).setTextSize(17);

				// 对齐方式
				((TextView) convertView).setGravity(Gravity.CENTER);
			}
			((TextView) convertView).setText(menus.get(position));
			// When no icons were ever added, rows keep no compound drawable and this block is
			// skipped.
			if (menuIcons.size() > 0) {
				Drawable drawable = menuIcons.get(position);
				if (drawable != null) {
					// setCompoundDrawables uses the drawable's bounds, so they are set here to its
					// minimum size or it would not show.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((TextView) convertView).setCompoundDrawables(drawable, null, null, null);
				} else {
					((TextView) convertView).setCompoundDrawables(null, null, null, null);
				}
			}
			return convertView;
		}
	};

	public Context getMyContext() {
		return myContext;
	}

	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}
}
