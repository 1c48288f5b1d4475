/*
 * Copies plain text to the system clipboard through ContextProvider's context. Without a context
 * or a clipboard service, the call does nothing.
 */
package com.ss.union.game.sdk.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copyText(String text) {
        Context context = ContextProvider.getContext();
        if (context == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The "text" label only describes the clip; it is not part of the copied content.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
