package binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.union.game.sdk.common.util.logger.Logger;

/**
 * The game's end of the V app's preload replies: PRELOAD_RESULT with code and message, which are
 * only logged.
 */
public class PreloadAdBinder extends Binder {
    public static final int PRELOAD_RESULT = FIRST_CALL_TRANSACTION;

    @Override
    protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (what == PRELOAD_RESULT) {
            // Parcel reads are sequential, so the int must be read before the string to match the
            // order the V app writes them.
            Logger.log("PreloadAdBinder", "preload result code = " + data.readInt() + " msg = " + data.readString());
            // Returning true marks the code as handled; any other code goes to Binder's default
            // handling.
            return true;
        }
        return super.onTransact(what, data, reply, flags);
    }
}
