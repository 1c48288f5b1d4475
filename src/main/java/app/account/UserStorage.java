/*
 * Keeps the signed-in account in three places: a static in-memory User, a private
 * SharedPreferences file, and, for guest logins only, an encrypted file on shared external
 * storage. getUser loads the record for the last saved open id on first use and caches it.
 * saveUser merges a few fields from the cached user, updates the cache, preferences and storage
 * file, then calls UserSyncer and UidCache. clearUser empties all of these. Every boolean getter
 * goes through getUser, so a missing or unreadable record reads as false for each flag, except
 * isFirstLogin, which reads as true.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.CryptoUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.HashUtils;
import com.ss.union.game.sdk.common.util.PermissionUtils;
import com.ss.union.game.sdk.common.util.StorageUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.account.constant.AccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserRecord;
import com.ss.union.game.sdk.core.base.account.uid.UidCache;
import sync.UserSyncer;

import java.io.File;

import org.json.JSONObject;

public class UserStorage {

    /**
     * Preference file holding one JSON entry per open id, the last open id and last mobile, and,
     * for cloud-phone logins, a mobile-to-open-id entry.
     */
    private static final String PREFS_NAME = "LG_USER_INFO";
    //最后登录的openId
    private static final String KEY_LAST_OPEN_ID = "LAST_OPEN_ID";
    //保存最后登录的手机号
    private static final String KEY_LAST_MOBILE = "LAST_MOBILE";

    private static final String DEFAULT_VALUE = "";

    /**
     * Shared by every static method; null means not yet loaded or cleared, and while it stays null
     * each getUser call retries the load.
     */
    private static User currentUser;

    private static String getUserFilePath(Context context) {
        // The file name comes from HashUtils.hash over the package name plus a fixed suffix, so
        // each app uses its own file inside the hidden ".light_game" directory.
        String fileName = HashUtils.hash(context.getPackageName() + "_visitor_account_info");
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".light_game"
                + File.separator + fileName;
    }

    /**
     * Used both before writing and after reading the storage file; a record passes only with a
     * non-null user whose token and open_id are non-empty.
     */
    private static boolean isValidUser(UserRecord userDataFromSD) {
        return userDataFromSD != null
                && userDataFromSD.user != null
                && !TextUtils.isEmpty(userDataFromSD.user.token)
                && !TextUtils.isEmpty(userDataFromSD.user.open_id);
    }

    private static void deleteUserFile(Context context) {
        try {
            // Failures are only logged, so clearUser still goes on to clear the uid cache.
            FileUtils.delete(UserStorage.getUserFilePath(context));
        } catch (Exception e) {
            Logger.log("fun_account 帐号", "Exception:" + e);
        }
    }

    public static void clearUser() {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // clear() removes every key, including the entries of other open ids and the last open
            // id, so the next getUser finds nothing to load and returns null.
            prefs.edit().clear().apply();
        }
        currentUser = null;
        deleteUserFile(ContextProvider.getContext());
        UidCache.clearUid();
    }

    public static User getUser() {
        // Loads lazily. If reading or parsing throws, the stack trace is printed, the cache stays
        // null and null is returned.
        if (currentUser == null) {
            String open_id = getLastOpenId();
            if (!TextUtils.isEmpty(open_id)) {
                try {
                    currentUser = User.parseUser(new JSONObject(getPreferences().getString(open_id, DEFAULT_VALUE)));
                    // A stored record without a login type or token is still returned, but as
                    // logged out. saveUser applies the same rule.
                    if (TextUtils.isEmpty(currentUser.login_type) || TextUtils.isEmpty(currentUser.token)) {
                        currentUser.mIsLogin = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return currentUser;
    }

    public static String getLastOpenId() {
        // Read from preferences on each call and not cached.
        return getPreferences().getString(KEY_LAST_OPEN_ID, DEFAULT_VALUE);
    }

    public static String getToken() {
        User u = getUser();
        if (u != null) {
            // May be null if the stored user has no token; DEFAULT_VALUE is returned only when
            // there is no user.
            return u.token;
        }
        return DEFAULT_VALUE;
    }

    public static String getLoginType() {
        User u = getUser();
        if (u != null) {
            return u.login_type;
        }
        return DEFAULT_VALUE;
    }

    //隐藏手机号中间的数字
    public static String maskMobile(String mobile) {
        try {
            // Any exception is swallowed and the input comes back as given, so a null input
            // returns null.
            mobile = mobile.replaceAll("", "$1****$2");
        } catch (Exception ignored) {

        }
        return mobile;
    }

    public static SharedPreferences getPreferences() {
        // Opened on each call and needs ContextProvider to already hold a context.
        return ContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAdult() {
        User u = getUser();
        // True only for a loaded user with is_adult set; no user counts as not adult.
        return !(u == null || !u.is_adult);
    }

    public static boolean isDouyinLogin() {
        return AccountConstant.LoginType.LOGIN_TYPE_DY.getValue().equals(getLoginType());
    }

    public static boolean isFirstLogin() {
        User user = UserStorage.getUser();
        // With no user loaded, the caller is told it is a first login.
        if (user == null) return true;
        return user.isFirstLogin;
    }

    public static boolean isIdentifyValidated() {
        User u = UserStorage.getUser();
        return !(u == null || !u.is_identify_validated);
    }

    public static boolean isLoggedIn() {
        User u = UserStorage.getUser();
        return !(u == null || !u.mIsLogin);
    }

    public static boolean isGuestLogin() {
        return AccountConstant.LoginType.LOGIN_TYPE_GUEST.getValue().equals(getLoginType());
    }

    public static UserRecord readUserFromSd(Context context) {
        // Returns null when storage is not mounted, the read permission is missing, the file is
        // empty, decryption yields nothing, parsing throws or the record fails isValidUser.
        if (StorageUtils.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {

                return null;
            }
            Logger.log("fun_account 帐号", "readUserDataFromSD()");
            String filePath;
            try {
                filePath = getUserFilePath(context);
                String content = FileUtils.readString(filePath);
                if (TextUtils.isEmpty(content)) return null;
                String userData = CryptoUtils.decrypt(content, "");
                if (!TextUtils.isEmpty(userData)) {
                    UserRecord userDataFromSD = UserRecord.fromJson(new JSONObject(userData));
                    if (isValidUser(userDataFromSD)) return userDataFromSD;
                }
            } catch (Exception e) {
                Logger.log("fun_account 帐号", "Exception:" + Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public static void updateIdentity(boolean validated, boolean isAdult) {
        // Works on the cached field rather than getUser, so nothing is saved if no user has been
        // loaded yet.
        User u = currentUser;
        if (u != null) {
            u.is_identify_validated = validated;
            u.is_adult = isAdult;
            UserStorage.saveUser(u);
        }
    }

    public static void saveUser(User newUser) {
        if (newUser == null) {
            return;
        }

        // Calling getUser first loads currentUser from preferences, so the open-id comparison
        // below sees the stored user and not an unloaded null.
        User lastUser = UserStorage.getUser();
        // An empty mobile is filled from the previous user, even when that user has a different
        // open id.
        if (TextUtils.isEmpty(newUser.mobile) && lastUser != null && !TextUtils.isEmpty(lastUser.mobile)) {
            newUser.mobile = lastUser.mobile;
        }

        // galaxy_open_id is carried over only when the new user has the same open id as the cached
        // one and brings none of its own.
        if (
                currentUser != null &&
                        newUser.open_id != null &&
                        newUser.open_id.equals(currentUser.open_id) &&
                        TextUtils.isEmpty(newUser.galaxy_open_id)
        ) {
            newUser.galaxy_open_id = currentUser.galaxy_open_id;
        }

        newUser.mIsLogin = true;
        UserStorage.currentUser = newUser;
        // For example, a user with login_type set but an empty token is cached and persisted, yet
        // isLoggedIn returns false.
        if (TextUtils.isEmpty(newUser.login_type)
                || TextUtils.isEmpty(UserStorage.currentUser.token)) {
            UserStorage.currentUser.mIsLogin = false;
        }

        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor prefsEditor = prefs.edit();

        String openId = newUser.open_id;

        // The user's JSON is keyed by its open id, so saving again under the same open id
        // overwrites that account's entry.
        prefsEditor.putString(openId, newUser.toJson().toString());
        prefsEditor.putString(KEY_LAST_OPEN_ID, openId);

        if (!TextUtils.isEmpty(newUser.mobile)) {
            prefsEditor.putString(KEY_LAST_MOBILE, newUser.mobile);

            if (AccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue().equals(newUser.login_type)) {
                prefsEditor.putString(newUser.mobile, newUser.open_id);
            }
        }


        // apply() writes asynchronously; the in-memory cache was already updated above, so readers
        // see the new user at once.
        prefsEditor.apply();

        // 保存用户信息到本地
        UserRecord record = new UserRecord(newUser, true);
        // Only guest logins reach the storage file. Other login types leave any existing file
        // untouched.
        UserStorage.saveUserToSd(ContextProvider.getContext(), record);

        UserSyncer.syncUser(newUser);
        UidCache.saveUid(newUser.uid);
    }

    public static void saveUserToSd(Context context, UserRecord record) {
        if (isValidUser(record) &&
                StorageUtils.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
                return;

            if (AccountConstant.LoginType.LOGIN_TYPE_GUEST.getValue().equals(record.user.login_type)) {
                // Write failures are only logged, so the later sync and uid save still run.
                try {
                    String filePath = getUserFilePath(context);
                    String encrypted = CryptoUtils.encrypt(record.toJson().toString(), "");
                    FileUtils.writeString(encrypted, filePath);
                    Logger.log("fun_account 帐号", "saveUserData2SD():filePath" + (new File(filePath)).getName() + ",user:" + record.user.nick_name);
                } catch (Exception e) {
                    Logger.log("fun_account 帐号", "Exception:" + e);
                }
            }
        }
    }

}
