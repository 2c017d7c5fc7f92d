/*
 * Action run after the tip dialog's button closes the dialog.
 */
package com.zalmedor.XINSHOW.utils;

public interface TipDialogCallback {
    void onCallback();
}
