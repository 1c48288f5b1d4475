/*
 * Checks that the share-video store puts the least shown video first. It also checks that saving a
 * new list keeps the counts of videos that stay, drops videos that leave and starts new ones at
 * zero. Each list is built from JSON by the helper and saved. Show counts are then written with
 * updateShowCount before getFirstShareConfig is read.
 */
package com.ss.union.game.sdk.core.base.sharevideo;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share videos of the options, kept with how often each was shown. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoDaoTest {

    /**
     * Wraps the given JSON array as the video_list of a status-0 response, so each test only has
     * to supply the videos.
     */
    private static GameSDKOption options(String videos) throws Exception {
        return GameSDKOption.fromJson(new JSONObject("{\"status\":0,\"data\":{\"share_videos\":{\"share_count\":2,\"video_list\":" + videos + "}}}"));
    }

    @Test
    public void leastShownVideoComesFirstAndANewConfigKeepsCountsOfTheVideosItKeeps() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ShareVideoDao dao = new ShareVideoDao();
        dao.saveShareConfigs(options("[{\"video_id\":1,\"video_url\":\"u1\"},{\"video_id\":2,\"video_url\":\"u2\"}]").shareVideos.getVideoList());
        dao.updateShowCount(1, 3);
        // Video 1 now has 3 shows and video 2 has 0, so video 2, the least shown, comes first.
        assertEquals(2, dao.getFirstShareConfig().videoId);

        // Video 2 leaves the config and video 3 comes in at 0; video 1 keeps its 3 shows.
        dao.saveShareConfigs(options("[{\"video_id\":1,\"video_url\":\"u1\"},{\"video_id\":3,\"video_url\":\"u3\",\"cover_image\":\"c3\"}]").shareVideos.getVideoList());
        // A second instance sees what the first one saved, so the list and its counts are not held
        // in the dao object itself.
        GameSDKOption.VideoShareConfig first = new ShareVideoDao().getFirstShareConfig();
        assertEquals(3, first.videoId);
        assertEquals("c3", first.coverImage);
        // With video 3 at 5 shows and video 1 still at 3 from before the second save, video 1
        // becomes the least shown and comes back first.
        dao.updateShowCount(3, 5);
        GameSDKOption.VideoShareConfig next = dao.getFirstShareConfig();
        assertEquals(1, next.videoId);
        assertEquals(3, next.showCount);
    }
}
