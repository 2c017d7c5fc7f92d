/*
 * A dialog in the update_soft style that shows the update_app_progress layout centered and fully
 * opaque. It exposes the layout's image view so callers can change what that view displays.
 */
package com.zalmedor.XINSHOW.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalmedor.XINSHOW.R;

public class UpdateAppDialog extends Dialog{

	private Context mContext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private ImageView img;
	
	public UpdateAppDialog(Context context) {
		super(context, R.style.update_soft);
		mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.update_app_progress, null);
		img = (ImageView)view.findViewById(R.id.update_view_image);
		
		this.setContentView(view);
		// Gravity and alpha are written back through setAttributes so the window applies the
		// change.
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
	}

	public ImageView getImg() {
		return img;
	}

	/**
	 * Replaces only the stored reference; the view already placed in the layout stays as it is.
	 */
	public void setImg(ImageView img) {
		this.img = img;
	}
	

}
