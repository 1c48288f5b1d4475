// Stand-in for the maker's HTTP-DNS SDK (not served): lookups go to the system resolver, for the
// aids it was initialised with; an unknown aid or host gives an empty list.
package com.bytedance.sdk.dns;

import com.bytedance.sdk.dns.sdk.inter.IDNSDepend;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdDNSSdk {
    private static final AdDNSSdk INSTANCE = new AdDNSSdk();
    private final Map<String, IDNSDepend> depends = new ConcurrentHashMap<>();

    public static AdDNSSdk getInstance() {
        return INSTANCE;
    }

    public void init(IDNSDepend depend) {
        depends.put(depend.aid(), depend);
    }

    public List<InetAddress> lookup(String aid, String host) {
        if (aid == null || !depends.containsKey(aid)) return new ArrayList<>();
        try {
            return new ArrayList<>(Arrays.asList(InetAddress.getAllByName(host)));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
