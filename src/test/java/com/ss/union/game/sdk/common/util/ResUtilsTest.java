package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContextProvider.init(context);
    }

    @Test
    public void looksUpResourcesByNameInTheManifestPackage() {
        assertEquals(R.string.lg_app_id, ResUtils.getStringId("lg_app_id"));
        assertEquals(R.layout.dialog_privacy, ResUtils.getLayoutId("dialog_privacy"));
        assertEquals(context.getString(R.string.app_name), ResUtils.getString("app_name"));
        assertEquals(context.getString(R.string.app_name), ResUtils.getConfigString(context, "app_name", "x"));
        // Unknown names give 0 or the caller's default.
        assertEquals(0, ResUtils.getViewId("no_such_id"));
        assertEquals("", ResUtils.getString("no_such_string"));
        assertEquals("x", ResUtils.getConfigString(context, "no_such_string", "x"));
        String[] fallback = {"a"};
        assertSame(fallback, ResUtils.getStringArray("no_such_array", fallback));
        assertEquals(400, ResUtils.getInt("no_such_integer", 400));
    }

    @Test
    public void lgAppIdDecryptsToTheAppIdsJson() throws Exception {
        JSONObject ids = new JSONObject(CryptoUtils.decrypt(ResUtils.getString("lg_app_id")));
        assertEquals("100001", ids.getString("appID"));
    }

    @Test
    public void encryptRoundTripsOnlyWithTheSameKey() {
        String data = "{\"log\":\"行为检测\"}";
        String encrypted = CryptoUtils.encrypt(data, "k1");
        assertNotEquals(data, encrypted);
        assertEquals(data, CryptoUtils.decrypt(encrypted, "k1"));
        assertEquals(data, CryptoUtils.decrypt(CryptoUtils.encrypt(data, ""), ""));
        try {
            assertNotEquals(data, CryptoUtils.decrypt(encrypted, "k2"));
        } catch (IllegalStateException expected) {
            return;
        }
        fail("a wrong key must not give the data back");
    }
}
