/*
 * Checks that a guest account saved through UserStorage survives losing the in-memory copy. After
 * saving and recording an identity result, the test clears the cached user, so every getter must
 * read the account back from storage. The SD-card copy must hold the token too. Robolectric
 * supplies the application and SdkServer a local backend for NetHelper.
 */
package app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import backend.SdkServer;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.account.constant.AccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The stored account as pay, real-name and the JS bridge read it (once user.UserSession, account.AccountManager, ...). */
@RunWith(RobolectricTestRunner.class)
public class UserStorageTest {

    /**
     * Runs after each test and is also called inside the test, so the cached currentUser never
     * leaks into the next test and the reads below cannot come from memory.
     */
    @After
    public void forgetTheUserInMemory() {
        Reflect.onClass(UserStorage.class).set("currentUser", null);
    }

    @Test
    public void aSavedGuestIsReadBackAfterARestartUnderEachName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.init(app);
        NetHelper.setBaseUrl(SdkServer.start().baseUrl());
        // External storage is mounted and both permissions are granted before saveUser, because
        // readUserFromSd at the end expects the copy on the card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User guest = new User();
        guest.open_id = "open-1";
        guest.token = "token-1";
        guest.login_type = AccountConstant.LoginType.LOGIN_TYPE_GUEST.getValue();
        guest.uid = 42L;
        UserStorage.saveUser(guest);
        // The real-name page records a passed check for a minor; then the process starts again.
        UserStorage.updateIdentity(true, false);
        forgetTheUserInMemory();

        assertEquals("open-1", UserStorage.getLastOpenId());
        assertEquals("token-1", UserStorage.getToken());
        assertTrue(UserStorage.isLoggedIn());
        assertTrue(UserStorage.isGuestLogin());
        assertTrue(UserStorage.isIdentifyValidated());
        assertFalse(UserStorage.isAdult());
        assertEquals(Long.valueOf(42), UserStorage.getUser().uid);
        // A guest is also kept on the SD card, encrypted.
        assertEquals("token-1", UserStorage.readUserFromSd(app).user.token);
    }
}
