/*
 * Lets a developer change debug-only switches through a JSON file in the external storage root.
 * checkAndLoadDebugSwitch requires a context and the read-storage permission, then reads the file
 * on a new background thread. ThreadUtils.post then receives a runnable that parses the text and
 * sets crashTriggerSwitch. A missing file, empty content or a parse error leaves the switch at its
 * current value.
 */
package com.ss.union.game.sdk.core.base.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class DebugConfig {
    /**
     * Set from the switch_trigger_crash key of the debug file; it keeps its previous value when
     * the key is absent.
     */
    public static boolean crashTriggerSwitch = false;


    private static void applyDebugJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            crashTriggerSwitch = jsonObject.optBoolean("switch_trigger_crash", crashTriggerSwitch);
        } catch (Throwable throwable) {

        }
    }

    public static void checkAndLoadDebugSwitch() {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return;
        }
        // Without the read permission the method returns before starting any thread, so the file
        // is never opened.
        if (context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The file is read off the calling thread; parsing happens later, inside the posted
        // runnable.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                readDebugSwitchFile();
            }
        };
        thread.start();
    }

    private static void readDebugSwitchFile() {
        try {
            File debugSwitchFile = new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch");
            if (!debugSwitchFile.exists()) {
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(debugSwitchFile);
            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            fileInputStream.read(buffer);
            String json = new String(buffer);
            fileInputStream.close();
            // An empty file stops here without touching the switch.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    applyDebugJson(json);
                }
            });
        } catch (Throwable throwable) {

        }
    }
}
