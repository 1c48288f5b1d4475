/*
 * Holds one account and moves it between three forms: parseUser builds it from a JSON object,
 * toJson writes it back under the same KEY_ names, and the Parcelable methods pass it between
 * Android components. toJson writes no third_party_scope, so a toJson-then-parseUser round trip
 * never repeats the scope side effect. That side effect is parseUser's only one: for a
 * LOGIN_TYPE_DY login with a non-empty third_party_scope array, it stores the whole input JSON
 * through SpUtils. The parcel writer and the Parcel constructor must keep the same field order,
 * because a parcel carries no field names.
 */
package com.ss.union.game.sdk.core.base.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.account.constant.AccountConstant.LoginType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {
    /**
     * These are the JSON names shared by parseUser and toJson, so changing one changes both what
     * is read and what is written. Note that the field token is stored under auto_login_token.
     */
    public static final String KEY_LOGIN_TOKEN = "auto_login_token";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_THIRD_PARTY_OPEN_ID = "third_party_open_id";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_NICK_NAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_IS_IDENTIFY_VALIDATED = "has_identify_validated";
    public static final String KEY_IS_ADULT = "is_adult";
    public static final String KEY_IS_FIRST_LOGIN = "first_login";
    public static final String KEY_THIRD_PARTY_SCOPE = "third_party_scope";
    public static final String KEY_GALAXY_OPEN_ID = "galaxy_open_id";
    public static final String KEY_UID = "uid";

    public String token;
    public String open_id;
    public String galaxy_open_id;
    public String third_party_open_id;
    public String login_type;
    public String nick_name;
    public String avatar;
    public boolean mIsLogin;
    public String mobile;
    public boolean is_identify_validated;
    public boolean is_adult;
    public boolean isFirstLogin;
    /**
     * A boxed Long so that "no uid" can be told apart from 0. It stays null when the JSON has no
     * uid key, and the parcel code writes a presence byte for it.
     */
    public Long uid;

    public User() {
    }

    /**
     * Missing string keys become empty strings and missing booleans become false. After parsing,
     * only uid can be null.
     */
    public static User parseUser(JSONObject jsonObj) {
        User user = new User();
        user.token = jsonObj.optString(KEY_LOGIN_TOKEN, "");
        user.open_id = jsonObj.optString(KEY_OPEN_ID);
        user.third_party_open_id = jsonObj.optString(KEY_THIRD_PARTY_OPEN_ID, "");
        user.login_type = jsonObj.optString(KEY_LOGIN_TYPE, "");
        user.mIsLogin = jsonObj.optBoolean(KEY_IS_LOGIN, false);
        user.nick_name = jsonObj.optString(KEY_NICK_NAME, "");
        user.avatar = jsonObj.optString(KEY_AVATAR, "");
        user.mobile = jsonObj.optString(KEY_MOBILE, "");
        user.is_adult = jsonObj.optBoolean(KEY_IS_ADULT, false);
        user.is_identify_validated = jsonObj.optBoolean(KEY_IS_IDENTIFY_VALIDATED, false);
        user.isFirstLogin = jsonObj.optBoolean(KEY_IS_FIRST_LOGIN, false);
        user.galaxy_open_id = jsonObj.optString(KEY_GALAXY_OPEN_ID, "");
        // If the key is present but its value is not numeric, for example "uid":"abc", optLong
        // returns the fallback 0 rather than leaving uid null.
        if (jsonObj.has(KEY_UID)) {
            user.uid = jsonObj.optLong(KEY_UID, 0);
        }

        JSONArray thirdPartyScope = jsonObj.optJSONArray(KEY_THIRD_PARTY_SCOPE);
        // The input is saved only when all three conditions hold. The whole object string is
        // stored, not just the array. When the conditions fail, nothing is removed, so a value
        // stored earlier stays in place.
        if (LoginType.LOGIN_TYPE_DY.getValue().equals(user.login_type)
                && thirdPartyScope != null
                && thirdPartyScope.length() > 0) {
            SpUtils.getInstance().putString("third_party_scope", jsonObj.toString());
        }
        return user;
    }

    /**
     * A JSONException is logged and the object built so far is returned, so callers never receive
     * null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IS_LOGIN, mIsLogin);
            jsonObject.put(KEY_OPEN_ID, open_id);
            jsonObject.put(KEY_THIRD_PARTY_OPEN_ID, third_party_open_id);
            jsonObject.put(KEY_LOGIN_TOKEN, token);
            jsonObject.put(KEY_LOGIN_TYPE, login_type);
            jsonObject.put(KEY_NICK_NAME, nick_name);
            jsonObject.put(KEY_AVATAR, avatar);
            jsonObject.put(KEY_MOBILE, mobile);
            jsonObject.put(KEY_IS_ADULT, is_adult);
            jsonObject.put(KEY_IS_IDENTIFY_VALIDATED, is_identify_validated);
            jsonObject.put(KEY_IS_FIRST_LOGIN, isFirstLogin);
            jsonObject.put(KEY_GALAXY_OPEN_ID, galaxy_open_id);
            // JSONObject.put with a null value removes the key instead of storing it. A null uid
            // is therefore left out, and parseUser reads it back as null again.
            jsonObject.put(KEY_UID, uid);

        } catch (JSONException e) {
            Logger.log("fun_account \u5e10\u53f7", "toJson JSONException:" + Log.getStackTraceString(e));
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "User{" +
                "token='" + token + '\'' +
                ", open_id='" + open_id + '\'' +
                ", galaxy_open_id='" + galaxy_open_id + '\'' +
                ", third_party_open_id='" + third_party_open_id + '\'' +
                ", login_type='" + login_type + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mIsLogin=" + mIsLogin +
                ", mobile='" + mobile + '\'' +
                ", is_identify_validated=" + is_identify_validated +
                ", is_adult=" + is_adult +
                ", isFirstLogin=" + isFirstLogin +
                ", uid=" + uid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.open_id);
        dest.writeString(this.third_party_open_id);
        dest.writeString(this.login_type);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar);
        dest.writeByte(this.mIsLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeByte(this.is_identify_validated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_adult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.galaxy_open_id);
        // The uid is written with a presence marker. A null uid becomes the single byte 0. A uid
        // of 42 becomes the byte 1 followed by the long 42.
        if (uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(uid);
        }
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. Any non-zero byte becomes true, and
     * the presence byte decides whether a long follows.
     */
    protected User(Parcel in) {
        this.token = in.readString();
        this.open_id = in.readString();
        this.third_party_open_id = in.readString();
        this.login_type = in.readString();
        this.nick_name = in.readString();
        this.avatar = in.readString();
        this.mIsLogin = in.readByte() != 0;
        this.mobile = in.readString();
        this.is_identify_validated = in.readByte() != 0;
        this.is_adult = in.readByte() != 0;
        this.isFirstLogin = in.readByte() != 0;
        this.galaxy_open_id = in.readString();
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readLong();
        }
    }

    /**
     * Android uses this creator to rebuild User objects from a parcel. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
