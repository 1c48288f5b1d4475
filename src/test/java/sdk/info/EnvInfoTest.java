/*
 * Tests environment info read from shipped assets: component versions, the engine name, and
 * behaviour-check rules. The rules load from an asset, and a cached server copy in SpUtils
 * overrides it rule by rule. load() consults the stored fetch time before deciding whether to
 * fetch.
 */
package sdk.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.regular.BehaviourRegularConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvInfoTest {

    @Before
    public void setUp() {
        // Gives the application to ContextProvider before each test, because the version and rule
        // lookups below take no context.
        ContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void componentVersionsAndEngineComeFromTheShippedAssets() {
        assertEquals(1460, ComponentChecker.getCoreVersion());
        // Both versions are expected to come from asset files holding 1460.
        assertEquals(1460, ComponentChecker.getAdVersion());
        // No v_sdk_pay.txt ships and no pay module is on the class path.
        assertEquals(-1, ComponentChecker.getPayVersion());
        assertFalse(ComponentChecker.hasPayModule());
        // The engine name has to be loaded before isAndroidEngine or isUnityEngine is asked.
        DebugSettings.loadEngineName(RuntimeEnvironment.getApplication());
        assertTrue(DebugSettings.isAndroidEngine());
        assertFalse(DebugSettings.isUnityEngine());
    }

    @Test
    public void checkRulesComeFromTheAssetAndACachedServerCopyWins() throws Exception {
        SpUtils store = SpUtils.getInstance("SP_NAME_BEHAVIOUR_CHECK");
        // Fetched today already, so load makes no request.
        store.putLong("SP_KEY_LAST_FETCH_TIME", System.currentTimeMillis());
        // The cached server copy holds only code 2001001 under the param type and init category.
        store.putString("SP_KEY_BEHAVIOUR_CHECK_REGULAR",
                "{\"param\":{\"初始化\":{\"2001001\":{\"error\":\"from server\"}}}}");
        BehaviourRegularConfig.load();
        assertEquals("from server", BehaviourRegularConfig.findRegular("param", "初始化", "2001001").optString("error"));
        // A rule the server copy lacks falls back to the shipped asset.
        JSONObject builtin = BehaviourRegularConfig.findRegular("param", "初始化", "2001002");
        assertTrue(builtin.optString("error").contains("lg_app_name"));
        // The "default" entry of the api ad category comes from the asset. An unknown code gives
        // null instead of falling back to it.
        assertTrue(BehaviourRegularConfig.findRegular("api", "广告", "default") != null);
        assertNull(BehaviourRegularConfig.findRegular("api", "广告", "no such code"));
    }
}
