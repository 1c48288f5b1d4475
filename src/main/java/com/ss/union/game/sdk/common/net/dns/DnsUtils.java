/*
 * Resolves host names for OkHttp through either the ad DNS SDK or the system resolver. init sets a
 * volatile flag and configures the SDK singleton with a context, an aid and a config server, while
 * lookup checks that flag and the aid on every call. Both resolution paths return an empty list
 * instead of null.
 */
package com.ss.union.game.sdk.common.net.dns;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Dns;
import com.bytedance.sdk.dns.AdDNSSdk;
import com.bytedance.sdk.dns.sdk.inter.IDNSDepend;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsUtils {
    private static final String TAG = "VDNSUtils";
    private static volatile boolean inited = false;

    /**
     * Uses the system resolver until init has run or when aid is empty.
     */
    static synchronized List<InetAddress> lookup(final String aid, String hostname) throws UnknownHostException {
        if (!inited || TextUtils.isEmpty(aid)) {
            return lookupSystem(aid, hostname);
        }
        return lookupWithDepend(aid, hostname);
    }

    // falls back to the system resolver when the DNS SDK returns nothing
    private static List<InetAddress> lookupWithDepend(String aid, String hostname) throws UnknownHostException {
        List<InetAddress> inetAddresses = AdDNSSdk.getInstance().lookup(aid, hostname);
        if (inetAddresses == null || inetAddresses.size() <= 0) {
            // A null or empty answer from the SDK triggers a second lookup through Dns.SYSTEM,
            // which throws UnknownHostException if the host cannot be resolved there either.
            inetAddresses = Dns.SYSTEM.lookup(hostname);
        }
        return null == inetAddresses ? new ArrayList<InetAddress>() : inetAddresses;
    }

    private static List<InetAddress> lookupSystem(String aid, String hostname) throws UnknownHostException {
        List<InetAddress> inetAddresses = Dns.SYSTEM.lookup(hostname);
        return null == inetAddresses ? new ArrayList<InetAddress>() : inetAddresses;
    }

    public static synchronized void init(final Context context, final String aid) {
        // init and lookup are both synchronized on DnsUtils.class, so a lookup waits until this
        // call returns. Nothing guards against repeated init calls, and each call hands a new
        // IDNSDepend to the SDK.
        inited = true;

        AdDNSSdk.getInstance().init(new IDNSDepend() {
            @Override
            public String[] getConfigServers() {
                return new String[]{"dns-config.example"};
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String aid() {
                return aid;
            }

            @Override
            public boolean debug() {
                return false;
            }

            @Override
            public String[] preLoadDomains() {
                // No domains are given to the SDK for preloading, and debug mode is reported as
                // off.
                return new String[0];
            }
        });
    }
}
