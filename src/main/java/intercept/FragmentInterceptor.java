package intercept;

import interceptcallback.InterceptCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages queued per scene, to open from the fragment that holds that scene instead of as a dialog
 * of their own.
 */
public class FragmentInterceptor {
    private static final FragmentInterceptor INSTANCE = new FragmentInterceptor();

    /**
     * Keyed by scene. Each list keeps add order and may hold the same callback twice.
     */
    private final Map<Integer, List<InterceptCallback>> interceptors = new HashMap<>();

    public static FragmentInterceptor getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasInterceptor(int scene) {
        List<InterceptCallback> list = interceptors.get(scene);
        return list != null && !list.isEmpty();
    }

    /**
     * Callbacks are only added here, never removed.
     */
    public synchronized void addInterceptor(int scene, InterceptCallback callback) {
        List<InterceptCallback> list = interceptors.get(scene);
        if (list == null) {
            list = new ArrayList<>();
            interceptors.put(scene, list);
        }
        list.add(callback);
    }
}
