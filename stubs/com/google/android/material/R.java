// Stand-in for Material Components' R (not served here): its two theme attributes, declared in
// src/main/res/values/attrs_material.xml.
package com.google.android.material;

public final class R {
    public static final class attr {
        public static final int theme = org.renvora.sdk.R.attr.theme;
        public static final int materialThemeOverlay = org.renvora.sdk.R.attr.materialThemeOverlay;
    }
}
