/*
 * Checks that ToastHelper shows text toasts in its common layout, shows custom views as they are,
 * and skips empty text. It also checks that DownloadBridge, when the download component is absent,
 * ends a bind in exactly one failure callback.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.*;

import android.widget.TextView;
import android.widget.Toast;

import com.ss.union.game.sdk.common.download.DownloadBridge;
import com.ss.union.game.sdk.common.download.DownloadCallback;
import com.ss.union.game.sdk.common.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastAndDownloadTest {

    @Before
    public void setUp() {
        // Runs before each test so that ResUtils and ToastHelper can resolve resources through the
        // application context.
        ContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textAndCustomToastsShowAndAnEmptyMessageShowsNothing() {
        ToastHelper.getInstance().showText("saved");
        Toast text = ShadowToast.getLatestToast();
        // A text toast inflates a layout that holds "lg_toast_common_content".
        TextView content = text.getView().findViewById(ResUtils.getViewId("lg_toast_common_content"));
        assertEquals("saved", content.getText().toString());

        TextView custom = new TextView(RuntimeEnvironment.getApplication());
        // The view given in the config is shown as it is.
        ToastHelper.getInstance().show(new ToastHelper.ToastConfig().setView(custom).setMessage("placeHolder"));
        assertSame(custom, ShadowToast.getLatestToast().getView());

        ToastHelper.getInstance().showText("");
        // The empty message shows no toast, so the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadWithoutTheDownloadComponentEndsInFailure() {
        final List<Object> failures = new ArrayList<>();
        assertFalse(DownloadBridge.isAvailable());
        // Any callback other than the failure fails the test; the bind is expected to report that
        // failure before it returns.
        DownloadBridge.bind(RuntimeEnvironment.getApplication(), 1L, "http://apk.example/app.apk", "", "game", "1.1", new DownloadCallback() {
            public void onDownloadActive(DownloadInfo info, int progress) { fail(); }
            public void onDownloadPaused(DownloadInfo info, int progress) { fail(); }
            public void onDownloadFinished(DownloadInfo info) { fail(); }
            public void onDownloadFailed(DownloadInfo info) { failures.add(String.valueOf(info)); }
            public void onIdle() { fail(); }
            public void onDownloadStart() { fail(); }
            public void onInstalled(DownloadInfo info) { fail(); }
        });
        assertEquals(1, failures.size());
        // The failure carries a null DownloadInfo, which String.valueOf turns into "null".
        assertEquals("null", failures.get(0));
    }
}
