// Stand-in for the maker's DNS SDK (not served): what the app hands the SDK at init.
package com.bytedance.sdk.dns.sdk.inter;

import android.content.Context;

public interface IDNSDepend {
    String[] getConfigServers();

    Context getContext();

    String aid();

    boolean debug();

    String[] preLoadDomains();
}
