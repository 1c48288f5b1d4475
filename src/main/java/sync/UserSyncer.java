package sync;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventHeader;

/**
 * Hands the account, or without one the device's adult flag, to the AppLog header and to the
 * header of the SDK's own events.
 */
public class UserSyncer {

    public static void syncUser(User user) {
        // Both headers take the same account. A null user throws here, before either header
        // changes.
        AppLogManager.getInstance().updateUserInfo(user.open_id, user.token, user.is_adult, AppIdManager.getLgAppId());
        EventHeader.getInstance().setOpenIdInfo(user.open_id, user.login_type, user.is_adult);
    }

    public static void syncDeviceAdult(boolean isAdult) {
        // This is for play without an account. Only the adult flag is set, under the same app id
        // as syncUser.
        AppLogManager.getInstance().updateDeviceAdultInfo(isAdult, AppIdManager.getLgAppId());
        EventHeader.getInstance().setAdult(isAdult);
    }
}
