/*
 * Converts a user plus a logged-in flag to and from a JSON object with the keys "user" and
 * "logged_in".
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as kept in the guest backup on external storage.
 */
public class UserRecord {
    private static final String KEY_USER = "user";
    private static final String KEY_LOGGED_IN = "logged_in";

    public User user;
    public boolean loggedIn;

    public UserRecord(User user, boolean loggedIn) {
        this.user = user;
        this.loggedIn = loggedIn;
    }

    public static UserRecord fromJson(JSONObject json) {
        JSONObject user = json.optJSONObject(KEY_USER);
        // A missing or non-object "user" gives a null user, and a missing "logged_in" reads as
        // false.
        return new UserRecord(user == null ? null : User.parseUser(user), json.optBoolean(KEY_LOGGED_IN));
    }

    public JSONObject toJson() throws JSONException {
        // Calls user.toJson() directly, so user must be set before this is called.
        return new JSONObject().put(KEY_USER, user.toJson()).put(KEY_LOGGED_IN, loggedIn);
    }
}
