package com.zalmedor.XINSHOW.feed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;


abstract class FeedBase extends AppTest {
    static final String ME = "13800000001", LI = "13800000002", WANG = "13800000003";

    /** Posts as the given user through the app's manager and returns the new post's id. */
    static String post(String phone, String content, String address) throws Exception {
        login(phone, "123456");
        assertTrue(new ShareCircleManager().addCircle(content, address, "", "", "{\"attachList\":[]}").isSuccess());
        return new ShareCircleManager().sharecircleList("1", "1", Constants.userInfo.getUserId()).getList().get(0).getShareCircleId();
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Position in the list (headers included) of the post with this content, waiting for it. */
    static int find(ListView lv, String content) {
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object o = lv.getAdapter().getItem(i);
                if (o instanceof ShareCircleModel && content.equals(((ShareCircleModel) o).getShareCircleContent())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    static View row(ListView lv, String content) {
        return lv.getAdapter().getView(find(lv, content), null, lv);
    }

    /** The list pulls only from `mode`'s end, and refreshes from there. */
    static void pull(PullToRefreshListView ptr, PullToRefreshBase.Mode mode) throws Exception {
        ptr.setMode(mode);
        refresh(ptr);
    }
}
