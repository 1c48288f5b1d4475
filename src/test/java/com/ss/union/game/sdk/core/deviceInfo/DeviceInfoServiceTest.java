/*
 * Tests the device-info service, which closes device-info collection and answers privacy-info
 * queries through a local test server. Both callbacks write into one list, so a test can read the
 * whole order of answers as a single string, and await polls the main looper until enough answers
 * have arrived. setUp points the network helper at the server, loads configs and starts app
 * logging. tearDown resets the static init flag and the AppLog ids because these would otherwise
 * survive into the next test.
 */
package com.ss.union.game.sdk.core.deviceInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.service.DeviceInfoServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {
    /**
     * Answers from both callbacks in arrival order; a success appears as its message or JSON, and
     * a failure as fail followed by the code.
     */
    private final List<String> answers = new ArrayList<>();

    private final ICloseDeviceInfoCallback close = new ICloseDeviceInfoCallback() {
        @Override public void onSuccess(String message) { answers.add("closed " + message); }
        @Override public void onFail(int code, String message) { answers.add("fail " + code); }
    };

    private final IQueryDevicePrivacyInfoCallback query = new IQueryDevicePrivacyInfoCallback() {
        @Override public void onQuerySuccess(String json) { answers.add(json); }
        @Override public void onFail(int code, String message) { answers.add("fail " + code); }
    };

    @Before
    public void setUp() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        NetHelper.setBaseUrl(SdkServer.start().baseUrl());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        ConfigManager.loadAllConfigs();
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication(), "4242", "test", false);
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
    }

    @After
    public void tearDown() {
        Reflect.onClass(SdkInitManager.class).set("initSucceeded", false);
        Reflect.onClass(com.bytedance.applog.AppLog.class).set("did", null).set("iid", null);
    }

    /**
     * Tries up to 1000 times at 5 ms, about five seconds, running main-looper tasks each time so
     * that posted callbacks can deliver. It returns quietly when time runs out, and the assertions
     * then catch the shortfall.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void callsAreRefusedBeforeInitWithoutNetworkAndInAccountMode() {
        DeviceInfoServiceImpl service = DeviceInfoServiceImpl.getInstance();
        // Both calls come before init, which gives the two -204 answers at the start of the
        // expected list.
        service.closeDeviceInfo(close);
        service.queryDevicePrivacyInfo(query);

        SdkInitManager.notifyInitSuccess("did", "iid", "ssid", "uuid");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With the active network removed, close fails with 100; the old network info is put back
        // right away so later calls see a connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        service.closeDeviceInfo(close);
        shadowOf(cm).setActiveNetworkInfo(network);

        // Login mode 1 makes the query refuse with -2, and the finally block restores -1 so the
        // static value cannot leak into other tests even if the call throws.
        Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", 1);
        try {
            service.queryDevicePrivacyInfo(query);
        } finally {
            Reflect.onClass(ConfigManager.LoginConfig.class).set("loginMode", -1);
        }
        assertEquals("[fail -204, fail -204, fail 100, fail -2]", answers.toString());
    }

    @Test
    public void closeThenQueryAnswerFromTheServer() throws Exception {
        SdkInitManager.notifyInitSuccess("did", "iid", "ssid", "uuid");
        DeviceInfoServiceImpl.getInstance().closeDeviceInfo(close);
        // Close must finish before the query, or the query could not report the device info as
        // closed.
        await(1);
        assertEquals("closed success", answers.get(0));

        DeviceInfoServiceImpl.getInstance().queryDevicePrivacyInfo(query);
        await(2);
        JSONObject info = new JSONObject(answers.get(1));
        // The reported device id is the one app logging holds, and device_info_closed reflects the
        // close done just before.
        assertEquals(AppLogManager.getInstance().getDid(), info.getString("device_id"));
        assertTrue(info.getBoolean("device_info_closed"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("package_name"));
    }
}
