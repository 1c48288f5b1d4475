package com.ss.union.game.sdk.core.applog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.applog.AppLog;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogManagerTest {

    @Test
    public void idsMadeByAppLogReachEachIdListenerOnce() {
        // A fresh process: no ids made yet (tests before this one may have started AppLog).
        Reflect.onClass(AppLog.class).set("did", null).set("iid", null);
        List<String> seen = new ArrayList<>();
        AppLogManager manager = AppLogManager.getInstance();
        // Registered before init so it hears the ids as they are first made.
        manager.registerIdUpdateListener((did, iid) -> seen.add(did + "/" + iid));
        manager.init(RuntimeEnvironment.getApplication(), "200001", "vapp", true);
        // Idle so the listener call posted to the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.getDid().isEmpty());
        // Exactly one call, with the same did and iid the manager reports.
        assertEquals(List.of(manager.getDid() + "/" + manager.getIid()), seen);

        // Once the ids are known a new listener hears at once; the earlier one is not called again.
        manager.registerIdUpdateListener((did, iid) -> seen.add("late " + did));
        // A single idle runs the late listener. The list then holds two entries, so the first
        // listener was not called again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertEquals("late " + AppLog.getDid(), seen.get(1));
    }
}
