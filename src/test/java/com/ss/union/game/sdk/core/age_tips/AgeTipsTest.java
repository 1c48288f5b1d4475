/*
 * Tests the age-tips badge and detail window against stored options and a local SdkServer. setUp
 * installs the context, loads configs and the app id, points NetHelper at the server and resumes
 * an activity, and the window's views are then looked up under that activity. One test checks the
 * badge image, one shows text stored from an options JSON, and one makes the options endpoint fail
 * and checks that retry loads the text. The replaced endpoint is put back in finally, so later
 * tests see the map as it was.
 */
package com.ss.union.game.sdk.core.age_tips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.core.realName.RealNameTest;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AgeTipsTest {
    /**
     * The endpoint the detail window requests; the retry test replaces its handler.
     */
    private static final String OPTIONS = "/game_sdk/light_game/app_config";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();
        AppIdManager.initAppId();
        NetHelper.setBaseUrl(SdkServer.start().baseUrl());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void badgeShowsTheConfiguredAge() {
        AgeTipsImageView badge = new AgeTipsImageView(activity);
        badge.refresh(activity, AgeTipsImageView.StatMode.STATS_ON);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // lg_age_tips_type is 12 in the example game's settings.
        assertEquals(ResUtils.getDrawableId("lg_age_12_tips"), shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void detailWindowShowsTheStoredText() throws Exception {
        // Stores options shaped {status:0, data:{age_tips:...}}. After a single idle, the window
        // shows this text.
        GameOptionStore.OptionApplier.apply(GameSDKOption.fromJson(new JSONObject()
                .put("status", 0).put("data", new JSONObject().put("age_tips", "本游戏适合12岁以上的玩家"))));
        // The window's views are then looked up under the activity.
        LGAgeTipsDetailFragment.show(null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) RealNameTest.shownView(activity, "lg_age_tips_window_text_content");
        assertEquals("本游戏适合12岁以上的玩家", text.getText().toString());
    }

    @Test
    public void failedRequestShowsTheRetryCardAndRetryLoadsTheText() throws Exception {
        SdkServer server = SdkServer.start();
        // Reads the server's endpoint map by reflection, so the handler there can be restored
        // afterwards.
        Map<String, SdkServer.Endpoint> endpoints = Reflect.on(server).get("endpoints");
        SdkServer.Endpoint kept = endpoints.get(OPTIONS);
        // Every request to this path now fails with status 500.
        server.add(OPTIONS, r -> {
            throw new SdkServer.Refused(500, "down");
        });
        try {
            LGAgeTipsDetailFragment.show(null);
            shadowOf(Looper.getMainLooper()).idle();
            View card = RealNameTest.shownView(activity, "lg_age_tips_window_no_net_card");
            // Polls, up to 1000 rounds of idle plus a 5 ms sleep, until the failed request shows
            // the retry card.
            for (int i = 0; i < 1000 && card.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(View.VISIBLE, card.getVisibility());

            // A handler that succeeds: status 0 in the reply and the age text in data.
            server.add(OPTIONS, r -> {
                r.reply.put("status", 0);
                return new JSONObject().put("age_tips", "适龄提示正文");
            });
            // Clicking retry sends the request again, this time to the succeeding handler.
            RealNameTest.shownView(activity, "lg_tv_retry").performClick();
            TextView text = (TextView) RealNameTest.shownView(activity, "lg_age_tips_window_text_content");
            // Polls in the same way until the loaded text appears.
            for (int i = 0; i < 1000 && text.getText().length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals("适龄提示正文", text.getText().toString());
            // The card is hidden once the text has loaded.
            assertEquals(View.GONE, card.getVisibility());
        } finally {
            // Puts back the original handler, or removes the path if there was none.
            if (kept != null) server.add(OPTIONS, kept);
            else endpoints.remove(OPTIONS);
        }
    }
}
