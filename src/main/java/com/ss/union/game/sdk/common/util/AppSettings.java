package com.ss.union.game.sdk.common.util;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public enum AppSettings {
    /**
     * The single instance of this enum.
     */
    INSTANCE;

    /**
     * Opens this app's page in the system settings; the result comes back to the fragment's
     * onActivityResult under requestCode.
     */
    public void openAppSettings(Fragment fragment, int requestCode) {
        // The fragment must be attached, because its activity supplies the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
        fragment.startActivityForResult(intent, requestCode);
    }
}
