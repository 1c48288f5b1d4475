/*
 * Covers two parts of the Alipay bridge. BridgeCall splits the script in the name field into typed
 * calls and stores a tid call's arguments. ReportClientImpl is one shared instance whose send and
 * verify are expected to fail for an empty request.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import app.report.ReportClient;
import app.report.ReportClientImpl;

import com.ss.union.game.sdk.common.util.ContextProvider;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportdata.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class AlipayInternalsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callsAreSplitTypedAndTheirTidPairStored() throws Exception {
        // Four statements give three calls; the first must carry its two arguments without quotes,
        // and the third must have none.
        List<BridgeCall> calls = BridgeCall.parseCalls(new JSONObject().put("name", "tid('k1', 'v1');unknown('x','y');TID('a','b','c');tid"));
        assertEquals(3, calls.size());
        assertArrayEquals(new String[]{"k1", "v1"}, calls.get(0).getArguments());
        assertNull(calls.get(2).getArguments());
        assertTrue(BridgeCall.parseCalls(null).isEmpty());

        ContextProvider.init(context);
        // Handling the second call leaves alipay_tid without a tid entry; the first call then
        // stores its first argument as tid and its second as key.
        BridgeCall.handleTidCall(calls.get(1));
        SharedPreferences tid = context.getSharedPreferences("alipay_tid", Context.MODE_PRIVATE);
        assertFalse(tid.contains("tid"));
        BridgeCall.handleTidCall(calls.get(0));
        assertEquals("k1", tid.getString("tid", null));
        assertEquals("v1", tid.getString("key", null));
    }

    @Test
    public void reportClientIsOneInstanceAndCarriesTheServiceAnswer() throws Exception {
        // A null context yields no instance; after that, the first instance is returned for any
        // context and name.
        assertNull(ReportClientImpl.getInstance(null, "sdk"));
        ReportClient client = ReportClientImpl.getInstance(context, "sdk");
        assertSame(client, ReportClientImpl.getInstance(context, "other"));
        assertFalse(client.send(new HttpRequest("{}")).success);
        assertFalse(client.verify("{}"));
    }
}
