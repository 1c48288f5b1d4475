// Stand-in for the maker's TNC (network config) SDK (not served): what the app hands it at init.
package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;

public interface ITNCDepend {
    String[] getConfigServers();

    Context getContext();

    String aid();

    boolean isSdk();

    int versionCode();
}
