/*
 * Rebuilds a sign by hand. Then checks that SignVerifier.verifySign accepts it for its own payload
 * and rejects it once one digit of the payload changes.
 */
package app.sign;

import static org.junit.Assert.*;

import android.util.Base64;

import app.account.UserStorage;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.HashUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignVerifierTest {
    @Test
    public void aSignMadeByItsRuleVerifiesAndAChangedPayloadDoesNot() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        AppIdManager.initAppId();
        String appId = AppIdManager.getLgAppId();
        String openId = UserStorage.getLastOpenId();
        // The sign takes two hashes. auth covers the app id, a fixed salt and the last open id.
        // The sign is the first 16 characters of a hash over the app id, auth, the unwrapped
        // Base64 payload and the open id.
        String auth = HashUtils.hash("app_id=" + appId + "&YOUR_SIGN_SALT&open_id=" + openId);
        String payload = Base64.encodeToString("{\"order\":\"A1\",\"amount\":600}".getBytes(), Base64.NO_WRAP);
        String sign = HashUtils.hash("app_id=" + appId + "&" + auth + "&payload=" + payload + "&open_id=" + openId).substring(0, 16);

        assertTrue(SignVerifier.verifySign("{\"order\":\"A1\",\"amount\":600}", sign));
        assertFalse(SignVerifier.verifySign("{\"order\":\"A1\",\"amount\":601}", sign));
    }
}
