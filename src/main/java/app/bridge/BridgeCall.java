/*
 * Turns a JSON object's "name" field, holding call strings separated by semicolons, into
 * BridgeCall objects. Only segments whose BridgeCallType.fromName result is not None are kept, and
 * each gets arguments parsed from between its first '(' and last ')'. handleTidCall then acts on
 * one such call of type Tid with exactly two non-empty arguments, passing them to the object
 * returned by c_2.a for the application context. arguments is only filled in parseCalls, so calls
 * built with the public constructors carry null arguments.
 */
package app.bridge;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ContextProvider;

import com.alipay.sdk.tid.c_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BridgeCall {
    private String[] arguments;
    private String name;
    private BridgeCallType type;

    public BridgeCall(String str) {
        this.name = str;
    }

    /**
     * Returns null instead of an empty array for null or empty input, which parseCalls reads as
     * "no calls"; split drops trailing empties, so "a;b;" gives two segments, while ";a" gives ""
     * and "a".
     */
    private static String[] splitCalls(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.split(";");
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public BridgeCallType getType() {
        return this.type;
    }

    public String[] getArguments() {
        return this.arguments;
    }

    public BridgeCall(String str, BridgeCallType bridgeCallType) {
        this.name = str;
        this.type = bridgeCallType;
    }

    public static List<BridgeCall> parseCalls(JSONObject json) {
        List<BridgeCall> calls = new ArrayList<>();
        if (json == null) {
            return calls;
        }
        // The "" default makes a missing key take the empty-list path below.
        String[] splitCalls = splitCalls(json.optString("name", ""));
        if (splitCalls == null) {
            return calls;
        }
        for (int i = 0; i < splitCalls.length; i++) {
            BridgeCallType callType = BridgeCallType.fromName(splitCalls[i]);
            // Segments that resolve to None are dropped, and duplicate segments each yield their
            // own BridgeCall.
            if (callType != BridgeCallType.None) {
                BridgeCall bridgeCall = new BridgeCall(splitCalls[i], callType);
                bridgeCall.arguments = parseArguments(splitCalls[i]);
                calls.add(bridgeCall);
            }
        }
        return calls;
    }

    // Stores the tid pair carried by a call of the form tid('key', 'value')
    public static void handleTidCall(BridgeCall bridgeCall) {
        String[] arguments = bridgeCall.getArguments();
        // Calls made by the constructors fail here because their arguments are null.
        if (arguments == null || arguments.length != 2 || bridgeCall.getType() != BridgeCallType.Tid) {
            return;
        }
        c_2 client = c_2.a(ContextProvider.getContext());
        // An empty key or value ends the method after the client is obtained, with nothing passed
        // to it.
        if (!TextUtils.isEmpty(arguments[0]) && !TextUtils.isEmpty(arguments[1])) {
            client.c(arguments[0], arguments[1]);
        }
    }

    private static String[] parseArguments(String str) {
        List<String> values = new ArrayList<>();
        // Taking the first '(' and the last ')' keeps nested parentheses inside the argument text;
        // if either is missing, or ')' comes first, the result is null.
        int open = str.indexOf('(');
        int close = str.lastIndexOf(')');
        if (open != -1 && close != -1 && close > open) {
            // Example: tid('k1', 'v 2') has inner text 'k1', 'v 2', which splits into 'k1 and v 2'
            // and then cleans to k1 and v 2. With limit -1, f('a','') keeps a trailing empty
            // value, and f() yields one empty string. Double quotes are stripped but never split,
            // so f("a","b") gives the single value a,b.
            for (String part : str.substring(open + 1, close).split("' *, *'", -1)) {
                values.add(part.trim().replaceAll("'", "").replaceAll("\"", ""));
            }
            return values.toArray(new String[0]);
        }
        return null;
    }
}
