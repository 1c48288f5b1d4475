/*
 * Plugs into OkHttp as a Dns resolver. It passes every lookup, together with the stored aid, to
 * DnsUtils, which chooses between the DNS SDK and the system resolver.
 */
package com.ss.union.game.sdk.common.net.dns;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class AdDns implements Dns {
    private String aid;

    public AdDns(String aid) {
        this.aid = aid;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return DnsUtils.lookup(aid, hostname);
    }

}
