/*
 * Tests NetHelper against a local SdkServer that is started once for the whole class. setUpNetwork
 * points the base URL at that server, sets the app id, and adds a common param and a header.
 * Asynchronous calls are enqueued with a Recorder, and await pumps the main looper until onEnd
 * arrives. The test then reads the server's most recent entry in requests to see what was sent.
 * The builder from getDownloader is checked to send POST and the one from getPostRequest to send
 * GET. Head, trace and download calls run synchronously, and a download can also report progress
 * through a callback.
 */
package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.common.net.dns.DnsUtils;
import com.ss.union.game.sdk.common.net.tnc.TncUtils;
import com.ss.union.game.sdk.core.base.constant.HostConstants;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;
import request.HeadBuilder;
import request.Callback;
import request.DownloadRequest;
import request.Downloader;
import request.GetBuilder;
import request.TraceRequest;
import response.ApiResult;
import response.ResponseReader;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    /**
     * Path the server answers with a JSON body holding data.uid. A request without device_id is
     * refused with code 40000.
     */
    private static final String UID_PATH = "/game_sdk/light_game/device_user";
    /**
     * Shared by every test. Its requests list grows across tests, so each check reads the last
     * entry.
     */
    private static SdkServer server;

    /** Records which hook each outcome reached, and its result. */
    static class Recorder<R extends request.RequestBuilder> extends Callback<JSONObject, R> {
        /**
         * Hook names in the order they are called; the tests expect onEnd to come after onSuccess
         * or onFailure.
         */
        final List<String> hooks = new ArrayList<>();
        /**
         * The result from whichever of onSuccess or onFailure ran last.
         */
        ApiResult<JSONObject, R> result;

        @Override
        public void onSuccess(R request, ApiResult<JSONObject, R> r) {
            hooks.add("onSuccess");
            result = r;
        }

        @Override
        public void onFailure(R request, ApiResult<JSONObject, R> r) {
            hooks.add("onFailure");
            result = r;
        }

        @Override
        public void onEnd(R request) {
            hooks.add("onEnd");
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    private void setUpNetwork() {
        // Points requests at the local server and sets the "aid" param and "X-Sdk" header that the
        // tests expect on every request.
        NetHelper.setBaseUrl(server.baseUrl());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        NetHelper.putParam("aid", "4242");
        NetHelper.putHeader("X-Sdk", "lg");
    }

    private static void await(List<String> hooks) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 5 ms, so at least about 5
        // seconds in all. This lets callbacks posted from network threads run. The loop stops as
        // soon as onEnd is recorded.
        for (int i = 0; i < 1000 && !hooks.contains("onEnd"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", hooks.contains("onEnd"));
    }

    @Test
    public void postReachesTheServerWithCommonParamsAndHeaders() throws Exception {
        setUpNetwork();
        Recorder<Downloader> cb = new Recorder<>();
        // Only device_id is added here. The server also sees aid, timestamp and ac, which the
        // common params add.
        NetHelper.getDownloader(HostConstants.buildUrl(UID_PATH)).addParam("device_id", "dev-1").enqueue(cb);
        await(cb.hooks);

        assertEquals("[onSuccess, onEnd]", cb.hooks.toString());
        long uid = cb.result.data.getJSONObject("data").getLong("uid");
        SdkServer.Request seen = server.requests.get(server.requests.size() - 1);
        assertEquals("POST", seen.method);
        assertEquals("dev-1", seen.params.get("device_id"));
        assertEquals("4242", seen.params.get("aid"));
        assertNotNull(seen.params.get("timestamp"));
        assertTrue(seen.params.containsKey("ac"));
        // Header names are looked up in lower case on the server side.
        assertEquals("lg", seen.headers.get("x-sdk"));

        // A second request with the same device_id gets the same uid back.
        Recorder<Downloader> again = new Recorder<>();
        NetHelper.getDownloader(HostConstants.buildUrl(UID_PATH)).addParam("device_id", "dev-1").enqueue(again);
        await(again.hooks);
        assertEquals(uid, again.result.data.getJSONObject("data").getLong("uid"));
    }

    @Test
    public void getReachesTheServerAndAnswersOnResponse() throws Exception {
        setUpNetwork();
        Recorder<GetBuilder> cb = new Recorder<>();
        NetHelper.getPostRequest(HostConstants.buildUrl(UID_PATH)).addField("device_id", "dev-2").enqueue(cb);
        await(cb.hooks);

        assertEquals("[onSuccess, onEnd]", cb.hooks.toString());
        assertTrue(cb.result.data.getJSONObject("data").has("uid"));
        SdkServer.Request seen = server.requests.get(server.requests.size() - 1);
        assertEquals("GET", seen.method);
        assertEquals("4242", seen.params.get("aid"));
    }

    @Test
    public void failuresReachTheFailureHooksWithTheServersCode() throws Exception {
        setUpNetwork();
        // The server refuses: message is not "success".
        Recorder<Downloader> refused = new Recorder<>();
        // Sent without device_id, so the server refuses it with code 40000 and its message.
        NetHelper.getDownloader(HostConstants.buildUrl(UID_PATH)).enqueue(refused);
        await(refused.hooks);
        assertEquals("[onFailure, onEnd]", refused.hooks.toString());
        assertEquals(40000, refused.result.getCode());
        assertEquals("missing device_id", refused.result.getMessage());
        // The request id is filled in from the refusal; here it starts with "log-".
        assertTrue(refused.result.requestId.startsWith("log-"));

        // HTTP error: the error body still gives the code.
        Recorder<GetBuilder> missing = new Recorder<>();
        NetHelper.getPostRequest(HostConstants.buildUrl("/no/such/path")).enqueue(missing);
        await(missing.hooks);
        assertEquals("[onFailure, onEnd]", missing.hooks.toString());
        // fallbackCode holds the HTTP status, and getCode gives the same 404.
        assertEquals(404, missing.result.fallbackCode);
        assertEquals(404, missing.result.getCode());

        // No server at all: the host does not resolve.
        Recorder<Downloader> unreachable = new Recorder<>();
        // The .invalid top-level domain is reserved and never resolves, so the failure comes with
        // an error and no data.
        NetHelper.getDownloader("http://nohost.invalid/x").enqueue(unreachable);
        await(unreachable.hooks);
        assertEquals("[onFailure, onEnd]", unreachable.hooks.toString());
        assertNotNull(unreachable.result.error);
        assertNull(unreachable.result.data);
    }

    @Test
    public void headTraceAndDownloadReturnTheirResults() throws Exception {
        setUpNetwork();
        String url = HostConstants.buildUrl(UID_PATH) + "?device_id=dev-3";

        // These synchronous forms return their result directly on the test thread, so no await is
        // needed.
        ApiResult<ResponseReader, HeadBuilder> head = NetHelper.service.headRequest(url).getResponse();
        assertEquals(200, head.fallbackCode);
        assertTrue(head.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("HEAD", server.requests.get(server.requests.size() - 1).method);

        ApiResult<String, TraceRequest> trace = NetHelper.service.traceRequest(url).getString();
        assertTrue(trace.isSuccess());
        // The TRACE body echoes the request line, so it starts with the method and path.
        assertTrue(trace.data.startsWith("TRACE " + UID_PATH));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uid.json");
        ApiResult<File, DownloadRequest> saved = NetHelper.service.downloadRequest(url).download(file);
        assertTrue(saved.isSuccess());
        // The saved file holds the same JSON body the POST tests receive.
        assertTrue(new JSONObject(new String(Files.readAllBytes(file.toPath()))).getJSONObject("data").has("uid"));

        final List<String> hooks = new ArrayList<>();
        // A one-element array, so that the anonymous callback can write the last progress fraction
        // into it.
        final float[] progress = {0};
        NetHelper.service.downloadRequest(url).download(file, new Callback<File, DownloadRequest>() {
            @Override
            public void onProgress(DownloadRequest request, float fraction, float current, float total) {
                progress[0] = fraction;
            }

            @Override
            public void onSuccess(DownloadRequest request, ApiResult<File, DownloadRequest> result) {
                hooks.add("onSuccess");
            }

            @Override
            public void onEnd(DownloadRequest request) {
                hooks.add("onEnd");
            }
        });
        await(hooks);
        assertEquals("[onSuccess, onEnd]", hooks.toString());
        // The last fraction reported before success is 1, meaning the whole body was read.
        assertEquals(1f, progress[0], 0f);
    }

    @Test
    public void initSetsUpDnsTncAndLogging() throws Exception {
        setUpNetwork();
        // DNS and TNC are set up with the same app id. The report list and the log are cleared so
        // that what follows belongs to this request alone.
        DnsUtils.init(RuntimeEnvironment.getApplication(), "4242");
        TncUtils.init(RuntimeEnvironment.getApplication(), "4242");
        AdTNCSdk.getInstance().reports.clear();
        ShadowLog.clear();

        Recorder<Downloader> cb = new Recorder<>();
        NetHelper.getDownloader(HostConstants.buildUrl(UID_PATH)).addParam("device_id", "dev-4").setEnableLog(true).enqueue(cb);
        await(cb.hooks);

        assertEquals("[onSuccess, onEnd]", cb.hooks.toString());
        // The first report for this request ends with its HTTP status, " 200".
        assertTrue(AdTNCSdk.getInstance().reports.get(0).endsWith(" 200"));
        boolean logged = false;
        // With logging enabled, the request line is written under the tag "NET_" + Logger.TAG and
        // starts with "--> POST".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NET_" + Logger.TAG))
            logged |= item.msg.startsWith("--> POST");
        assertTrue(logged);
    }
}
