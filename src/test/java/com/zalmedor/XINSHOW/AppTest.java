package com.zalmedor.XINSHOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmedor.XINSHOW.activity.QRcodeActivity;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.manager.LoginManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the in-process replacement backend, as Robolectric hosts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static String domain;

    /** Each test class starts from the backend's seed. */
    @BeforeClass
    public static void seedStubServer() throws Exception {
        if (domain != null) {
            stub.StubServer.reset();
        }
    }

    @Before
    public void useStubServer() throws Exception {
        if (domain == null) {
            domain = "http://127.0.0.1:" + stub.StubServer.start(0) + "/DJ";
        }
        Constants.domain = domain;
        EMOptions options = new EMOptions();
        options.setRestServer(domain);
        EMClient.getInstance().init(RuntimeEnvironment.getApplication(), options);
    }

    /**
     * Lets the answers of work still in flight land in this test, not in the next one's set-up:
     * image loads stop, then the main looper runs until nothing has been posted to it for a second.
     */
    @After
    public void settle() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 20 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper and the clock run until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the activity that `from` starts next, checks its class and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** Opens the QR screen that `from` starts and waits until it shows the image. */
    protected static QRcodeActivity qrCode(Activity from) {
        QRcodeActivity qr = next(from, QRcodeActivity.class);
        ImageView image = qr.findViewById(R.id.qrcode);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return qr;
    }

    protected static void login(String phone, String password) throws Exception {
        assertTrue(new LoginManager().Login(phone, password).isSuccess());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest dialog's text box and confirms. */
    protected static void answer(String text) {
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        confirm();
    }

    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in to the backend and the IM service, as LoginActivity does. */
    protected static void signIn(String phone) throws Exception {
        login(phone, "123456");
        imLogin(phone);
    }

    /** Signs in to the IM service and waits for its answer. */
    protected static void imLogin(String user) {
        String[] answer = new String[1];
        EMClient.getInstance().login(user, "123456", new EMCallBack() {
            public void onSuccess() { answer[0] = ""; }
            public void onError(int code, String error) { answer[0] = error; }
            public void onProgress(int progress, String status) { }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("", answer[0]);
        assertEquals(user, EMClient.getInstance().getCurrentUser());
    }

    /** Makes the signed-in user and `other` contacts, as accepting a request does. */
    protected static void befriend(Context context, String other) throws Exception {
        EMClient.getInstance().contactManager().acceptInvitation(other);
        new DBManager(context).insertUserData((UserInfo) new UserInfoManager().getUserInfoDetail(other, "1").getCommobj());
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(Activity a, int id) {
        return text(root(a), id);
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Hands `from`'s result to `to`, which started it. */
    protected static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Class<?> type, Object of, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(of);
    }

    /** What a finished pull gesture does: the list refreshes from its current end. */
    protected static void refresh(PullToRefreshBase<ListView> l) throws Exception {
        PullToRefreshBase.OnRefreshListener<ListView> r = field(PullToRefreshBase.class, l, "mOnRefreshListener");
        r.onRefresh(l);
    }

    /** What releasing a pull from the list's end does. */
    protected static void pullUp(PullToRefreshBase<ListView> l) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        f.setAccessible(true);
        f.set(l, PullToRefreshBase.Mode.PULL_FROM_END);
        refresh(l);
    }
}
