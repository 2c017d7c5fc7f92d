// Stand-in for the Hyphenate IM SDK's EMClient: talks to the replacement backend's /im/ paths.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String server;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        server = options.restServer;
    }

    public void login(final String user, final String pwd, final EMCallBack callback) {
        new Thread(() -> {
            try {
                call(true, "login", "user", user, "password", pwd);
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            currentUser = user;
            callback.onSuccess();
            contactManager.checkInvitations();
        }).start();
    }

    /**
     * This only forgets the user: unbindToken is ignored and the server is not told, unlike the
     * SDK's logout, which signs out on the server.
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * The user is kept in memory only, so this is false after each app restart, while the SDK
     * remembers an earlier login.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    static String user() {
        return instance.currentUser;
    }

    // kv: name, value, ...; 300 = server not reachable, as in the SDK's EMError.
    static JSONObject call(boolean post, String path, String... kv) throws HyphenateException {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                q.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                        .append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(instance.server + "/im/" + path + (post ? "" : "?" + q)).openConnection();
            if (post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.getOutputStream().write(q.toString().getBytes("UTF-8"));
            }
            JSONObject o;
            try (InputStream in = c.getInputStream()) {
                o = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
            if (!"0".equals(o.optString("result"))) {
                throw new HyphenateException(o.optString("message"));
            }
            return o;
        } catch (IOException | JSONException e) {
            throw new HyphenateException(300, e.toString());
        }
    }

    static JSONArray list(String path, String... kv) throws HyphenateException {
        JSONArray a = call(false, path, kv).optJSONArray("list");
        return a == null ? new JSONArray() : a;
    }
}
