// Stand-in for the Hyphenate IM SDK's EMCallBack.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
