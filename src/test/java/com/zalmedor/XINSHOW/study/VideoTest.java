/*
 * Walks through the video screen reached from the discover tab: the hot grid, the paged grid of
 * all videos, the slider, and playback. Ten copies of video 7103 fill the first page, and the pull
 * from the end loads the rest. Tapping a video opens the player with that video's URL.
 */
package com.zalmedor.XINSHOW.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.VideoListActivity;
import com.zalmedor.XINSHOW.activity.VideoPlayActivity;

import org.junit.Test;

public class VideoTest extends StudyTest {
    @Test
    public void videosShowSliderHotAndPagedListAndPlay() throws Exception {
        more("video", "videoId", "7103", 10);
        MainActivity main = LearningTest.find();
        click(main, R.id.videoLayout);
        VideoListActivity videos = next(main, VideoListActivity.class);
        GridView hot = videos.findViewById(R.id.hotGridView), all = videos.findViewById(R.id.moreGridView);
        PullToRefreshListView list = videos.findViewById(R.id.reView);
        LinearLayout sliders = videos.findViewById(R.id.slider_ll);
        // The slider is added to its container only once data arrives, so the wait includes its
        // appearance.
        waitFor(() -> hot.getCount() == 1 && all.getCount() == 10 && sliders.getChildCount() > 0);
        assertEquals("党史微课第二讲", text(hot.getAdapter().getView(0, null, hot), R.id.content));
        assertEquals("256", text(hot.getAdapter().getView(0, null, hot), R.id.seeNo));
        assertEquals("18:00", text(hot.getAdapter().getView(0, null, hot), R.id.longTime));
        pullUp(list);
        // Ten copies plus the seeded videos come to thirteen once the second page is in.
        waitFor(() -> all.getCount() == 13);

        SliderLayout slider = (SliderLayout) sliders.getChildAt(0);
        String[] titles = {"党史微课第一讲", "党史微课第二讲"};
        // Two slides and three moves wrap around. The title and video path follow the current
        // position: 0 for 7101 and 1 for 7102.
        for (int i = 0; i < 3; i++) {
            slider.moveNextPosition(false);
            assertEquals(titles[slider.getCurrentPosition()], text(videos, R.id.slideTitle));
            assertEquals("/files/video710" + (1 + slider.getCurrentPosition()) + ".mp4", slider.getCurrentSlider().getDescription());
        }

        tap(hot, 0);
        VideoPlayActivity play = next(videos, VideoPlayActivity.class);
        // The player is given the domain joined to the hot video's path.
        assertEquals(Constants.domain + "/files/video7102.mp4", shadowOf((VideoView) play.findViewById(R.id.video)).getVideoURIString());
        tap(all, 2);
        // The all-videos grid passes the bare path in the url extra; index 2 is video 7103.
        assertEquals("/files/video7103.mp4", next(videos, VideoPlayActivity.class).getIntent().getStringExtra("url"));
    }
}
