package com.zalmedor.XINSHOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.zalmedor.XINSHOW.net.manager.LoginManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** Lets the main looper and the clock run until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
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
}
