/*
 * Checks the uid cache against a local test server: the first load makes one device_user request,
 * a second load returns the same uid without a new request, and a load with a null callback still
 * stores what it fetches. The load helper keeps running the main looper while it waits, so
 * callbacks posted there are delivered.
 */
package com.ss.union.game.sdk.core.base.account.uid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UidCacheTest {

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each round, so it waits
     * about five seconds at most before the assertion fails.
     */
    private static Long load() throws Exception {
        List<Long> got = new ArrayList<>();
        // A one-element array because the lambda may only capture effectively final locals.
        boolean[] called = {false};
        UidCache.loadUid(uid -> {
            got.add(uid);
            called[0] = true;
        });
        for (int i = 0; i < 100 && !called[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(called[0]);
        return got.get(0);
    }

    @Test
    public void theUidIsFetchedOnceAndThenReadFromTheCache() throws Exception {
        SdkServer server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
        ContextProvider.init(RuntimeEnvironment.getApplication());
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication(), "200001", "vapp", true);

        // Counting device_user requests first lets the check below require exactly one more, even
        // if earlier tests used the same server.
        long before = server.requests.stream().filter(r -> r.path.endsWith("device_user")).count();
        Long uid = load();
        assertNotNull(uid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid, load());
        assertEquals(before + 1, server.requests.stream().filter(r -> r.path.endsWith("device_user")).count());
        assertEquals(uid, UidCache.readCachedUid());

        // A load without a callback still saves the uid it fetches.
        UidCache.saveUid(null);
        UidCache.loadUid(null);
        for (int i = 0; i < 100 && UidCache.readCachedUid() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(uid, UidCache.readCachedUid());
    }
}
