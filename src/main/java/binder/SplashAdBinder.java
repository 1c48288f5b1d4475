package binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltaren.buyout.chapterad.ChapterAdManager;

/**
 * The game's end of the V app's splash events: the V app transacts SPLASH_RESULT with code and
 * message for each one (20000 click, 20001 show, 20002 skip, 20003 close, 20004 end).
 */
public class SplashAdBinder extends Binder {
    public static final int SPLASH_RESULT = FIRST_CALL_TRANSACTION;

    @Override
    protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (what == SPLASH_RESULT) {
            // The int is read before the string to match the V app's write order; the code is one
            // of the splash event codes listed above.
            ChapterAdManager.getInstance().postSplashResult(data.readInt(), data.readString());
            return true;
        }
        return super.onTransact(what, data, reply, flags);
    }
}
