/*
 * Wraps Toaster for long messages (show) and short messages (showShort). Each has overloads that
 * take an Activity or a Context and either text or a string resource id. The resource overloads
 * resolve the text with getString and delegate to the matching String overload. They do nothing
 * when context is null. showTipDialog shows an AlertDialog with the tip_dialog layout and one
 * button, which closes the dialog and then runs the callback.
 */
package com.zalmedor.XINSHOW.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.widget.Toaster;

/**
 * Toast提示工具类
 */
public class ToastUtils {

    /**
     * show overloads use the long duration and showShort overloads use the short one. These String
     * overloads do not check context for null.
     */
    public static void show(Activity context, String message) {
        Toaster.showLong(context, message);
    }

    public static void show(Context context, String message) {
        Toaster.showLong(context, message);
    }
    
    public static void showShort(Activity context, String message) {
        Toaster.showShort(context, message);
    }

    public static void showShort(Context context, String message) {
        Toaster.showShort(context, message);
    }


    public static void show(Context context, int resId) {
        if (context != null) {
            // Because context is declared as Context, this resolves to show(Context, String).
            show(context, context.getString(resId));
        }
    }

    public static void show(Activity context, int resId) {
        if (context != null) {
            // Here the Activity type selects show(Activity, String).
            show(context, context.getString(resId));
        }
    }
    
    public static void showShort(Activity context, int resId) {
        if (context != null) {
            showShort(context, context.getString(resId));
        }
    }

    public static void showShort(Context context, int resId) {
        if (context != null) {
            showShort(context, context.getString(resId));
        }
    }

    public static void showTipDialog(Context context, String TipMsg, String buttonText, TipDialogCallback callback){
        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // The window type is set before show(), while the dialog's window has not yet been added
        // to the window manager.
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dlg.show();
        final Window window = dlg.getWindow();
        // This is called after show(), so this layout replaces the AlertDialog's default content
        // in the window.
        window.setContentView(R.layout.tip_dialog);
        TextView confirmDialogText = (TextView) window.findViewById(R.id.tipDialogText);
        confirmDialogText.setText(TipMsg);
        Button tipDialogButton = (Button) window.findViewById(R.id.tipDialogButton);
        tipDialogButton.setText(buttonText);
        tipDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                // The dialog is cancelled first and then the callback runs. callback must be
                // non-null, or the click throws after the dialog closes.
                callback.onCallback();
            }
        });
    }

}
