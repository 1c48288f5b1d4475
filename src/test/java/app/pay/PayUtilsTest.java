/*
 * Checks that PayUtils builds signed orders for both pay entries: buildPayOrder with an open id
 * and buildUserPayOrder with a game user id. Each order is parsed back as JSON and a few fields
 * are checked. Its sign is then recomputed independently by expectedSign and compared. The context
 * and all configs are set up first.
 */
package app.pay;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    /** MD5(key + "k=v&...k=v" over the sorted fields + key), as the pay server checks it. */
    private static String expectedSign(JSONObject order, String key) throws Exception {
        // A TreeMap sorts the names, so the text does not depend on JSONObject's key order; sign
        // is left out because it is the value being checked. For fields b=2, a=1 and key K the
        // text is Ka=1&b=2K.
        TreeMap<String, String> fields = new TreeMap<>();
        for (Iterator<String> k = order.keys(); k.hasNext(); ) {
            String name = k.next();
            if (!name.equals("sign")) fields.put(name, order.optString(name));
        }
        StringBuilder s = new StringBuilder(key);
        for (String name : fields.keySet()) s.append(name).append('=').append(fields.get(name)).append('&');
        // Drops the '&' after the last pair.
        s.setLength(s.length() - 1);
        s.append(key);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes());
        // %032x pads the unsigned digest to 32 lowercase hex digits, keeping leading zeros that
        // BigInteger alone would drop.
        return String.format("%032x", new BigInteger(1, md5));
    }

    @Test
    public void accountAndNoAccountOrdersAreSignedWithTheShippedPayKey() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();

        JSONObject order = new JSONObject(PayUtils.buildPayOrder("open-1", "cp-1", "gems", "600",
                "https://game.example/notify", "p1", null, 0, 0, null, ""));
        assertEquals("open-1", order.getString("open_id"));
        assertEquals(600, order.getLong("total_amount"));
        assertEquals(600, order.getInt("valid_time"));
        assertEquals("MD5", order.getString("sign_type"));
        assertEquals(expectedSign(order, "example_pay_key"), order.getString("sign"));

        JSONObject noAccount = new JSONObject(PayUtils.buildUserPayOrder("cp-user", "cp-2", "gems", "100",
                "https://game.example/notify", "p2", "body", 5, 60, "extra", "MD5"));
        assertEquals("cp-user", noAccount.getString("cp_user_id"));
        assertFalse(noAccount.has("open_id"));
        assertEquals(5, noAccount.getLong("trade_time"));
        assertEquals(expectedSign(noAccount, "example_pay_key"), noAccount.getString("sign"));
    }
}
