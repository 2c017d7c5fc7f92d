/*
 * Tests of the vote screen, which switches between a not-voted list and a voted list with vote_no
 * and vote_yes. Each row's status badge is checked by the drawable resource it was created from.
 * Opening a vote loads a join page in a WebView, and the test fetches that URL over the network to
 * check the page text.
 */
package com.zalmedor.XINSHOW.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.DiscoveryVoteActivity;
import com.zalmedor.XINSHOW.activity.DiscoveryVoteAlready;
import com.zalmedor.XINSHOW.activity.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class VoteTest extends DiscoverTest {
    /**
     * Only the first row is inspected. The badge check compares the resource id of the status
     * view's background, as recorded by Robolectric's drawable shadow.
     */
    private static void row(ListView list, String title, int badge) {
        View v = list.getAdapter().getView(0, null, list);
        assertEquals(title, text(v, R.id.vote_name));
        assertEquals(badge, shadowOf(v.findViewById(R.id.vote_statu).getBackground()).getCreatedFromResId());
    }

    @Test
    public void votesSplitIntoNotVotedAndVotedAndOpenTheirPage() throws Exception {
        MainActivity main = tab("13800000001", R.id.tab_find);
        click(main, R.id.votesm);
        DiscoveryVoteActivity vote = next(main, DiscoveryVoteActivity.class);
        ListView no = vote.findViewById(R.id.vote_list_no), yes = vote.findViewById(R.id.vote_list_yes);
        waitFor(() -> no.getAdapter().getCount() == 1);
        row(no, "优秀党员评选", R.drawable.jinxingzhong);
        click(vote, R.id.vote_yes);
        waitFor(() -> yes.getAdapter().getCount() == 1);
        row(yes, "年度先进支部评选", R.drawable.yijieshu);
        click(vote, R.id.vote_no);
        // Switching back waits for both the count and the title, so the check cannot pass on the
        // other tab's content.
        waitFor(() -> no.getAdapter().getCount() == 1 && "优秀党员评选".equals(text(no.getAdapter().getView(0, null, no), R.id.vote_name)));
        no.performItemClick(null, 0, 0);
        DiscoveryVoteAlready page = next(vote, DiscoveryVoteAlready.class);
        String url = shadowOf((WebView) page.findViewById(R.id.vote_webview)).getLastLoadedUrl();
        // The URL carries the logged-in user's id and the vote id as query parameters.
        assertEquals(Constants.domain + "/vote/tojoinvote.do?userId=1001&voteId=8301", url);
        // try-with-resources closes the stream. The whole body is decoded as UTF-8 before the text
        // is searched.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("参与投票"));
        }
    }
}
