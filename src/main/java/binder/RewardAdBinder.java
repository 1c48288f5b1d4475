package binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltaren.buyout.chapterad.ChapterAdManager;

/**
 * The game's end of the V app's replies to init and to reward ads. The V app transacts
 * INIT_RESULT with code, message and the ad config JSON, and AD_RESULT with code and message.
 */
public class RewardAdBinder extends Binder {
    public static final int INIT_RESULT = FIRST_CALL_TRANSACTION;
    /**
     * Each code must stay distinct and match what the V app transacts, because onTransact
     * dispatches on it alone.
     */
    public static final int AD_RESULT = FIRST_CALL_TRANSACTION + 1;

    @Override
    protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (what == INIT_RESULT) {
            // Java evaluates arguments left to right, so the three reads follow the write order:
            // code, message, then config JSON.
            ChapterAdManager.getInstance().postInitResult(data.readInt(), data.readString(), data.readString());
            return true;
        }
        if (what == AD_RESULT) {
            // Only code and message are read here; an extra field from the V app would be left
            // unread.
            ChapterAdManager.getInstance().postAdResult(data.readInt(), data.readString());
            return true;
        }
        return super.onTransact(what, data, reply, flags);
    }
}
