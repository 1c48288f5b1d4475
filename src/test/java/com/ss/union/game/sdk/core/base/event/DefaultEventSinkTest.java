/*
 * Sends events through DefaultEventSink to a local SdkServer that is started once for the class,
 * then checks what the server received. The send helper posts an event with a callback and polls
 * the main looper until success or failure is recorded or its tries run out. An empty outcome
 * means no callback fired. Each upload is stored in server.logs as JSON with an event part and a
 * header part.
 */
package com.ss.union.game.sdk.core.base.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultEventSinkTest {
    /**
     * Both tests share this server; its request and log lists keep growing across tests.
     */
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
    }

    /**
     * Waits at most the given number of rounds, each one an idle plus a 50 ms sleep; for example,
     * 100 tries gives about five seconds.
     */
    private static List<String> send(String event, String type, int tries) throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        List<String> outcome = new ArrayList<>();
        // Either callback adds a word, so the list ends with one entry when a callback fires and
        // stays empty when none does.
        DefaultEventSink.getInstance().sendEventWithCallback(event, type, new DefaultEventSink.EventCallback() {
            @Override
            public void onFailure() {
                outcome.add("failure");
            }

            @Override
            public void onSuccess() {
                outcome.add("success");
            }
        });
        for (int i = 0; i < tries && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return outcome;
    }

    @Test
    public void aPostedEventReachesTheServerWithItsHeaderAndReportsSuccess() throws Exception {
        // The header's bd_did is saved and put back after the send, so the test value does not
        // leak into later tests.
        String did = EventHeader.getInstance().getHeader().optString("bd_did");
        EventHeader.getInstance().setBdDid("did-1");
        List<String> outcome = send("privacy_show", "click_agree", 100);
        EventHeader.getInstance().setBdDid(did);
        assertEquals(List.of("success"), outcome);

        // The newest entry in server.logs is the upload this test just made.
        JSONObject upload = server.logs.get(server.logs.size() - 1);
        assertEquals("privacy_show", upload.getJSONObject("event").getString("label"));
        assertEquals("click_agree", upload.getJSONObject("event").getString("event_type_value"));
        JSONObject header = upload.getJSONObject("header");
        assertEquals("did-1", header.getString("bd_did"));
        assertEquals("lg_sdk", header.getString("sdk_type"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), header.getString("package"));
    }

    @Test
    public void anEventWithoutNameIsDropped() throws Exception {
        // Equal request counts show that no request went out for an empty event name, and the
        // 10-round wait ends with no callback.
        int before = server.requests.size();
        assertEquals(List.of(), send("", "x", 10));
        assertEquals(before, server.requests.size());
    }
}
