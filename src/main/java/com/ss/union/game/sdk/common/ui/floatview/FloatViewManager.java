/*
 * Process-wide registry of floating views keyed by their class. show creates the view reflectively
 * from config.viewClass through its no-argument constructor and runs init, show and attach in that
 * order before storing it. A second show for the same class replaces the map entry, so dismiss
 * then reaches only the newest instance.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import org.joor.Reflect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatViewManager {
    private static FloatViewManager INSTANCE = new FloatViewManager();
    private Map<Class<? extends BaseFloatView>, BaseFloatView> views = new HashMap<>();


    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseFloatView> T show(FloatViewConfig config) {
        BaseFloatView view = Reflect.on(config.viewClass)
                .create().get();
        view.init(config);
        view.show();
        view.attach();
        views.put(config.viewClass, view);
        return (T) view;
    }

    /**
     * An unknown class returns without action; otherwise the view is destroyed before its entry is
     * removed.
     */
    public void dismiss(Class<? extends FloatView> cls) {
        FloatView view = views.get(cls);
        if (view == null) return;
        view.destroy();
        views.remove(cls);
    }

    public void dismissAll() {
        // dismiss removes entries from the map, so the loop runs over a copy of the keys.
        for (Class<? extends BaseFloatView> cls : new ArrayList<>(views.keySet())) {
            dismiss(cls);
        }
        views.clear();
    }


    public FloatView get(Class<? extends FloatView> cls) {
        return views.get(cls);
    }


    /**
     * Forwards each call to a weakly held view and does nothing once that view has been collected.
     */
    static class WeakFloatView implements FloatView {

        private WeakReference<FloatView> viewRef;

        public WeakFloatView(FloatView view) {
            this.viewRef = new WeakReference<FloatView>(view);
        }

        public <T extends FloatView> T getView() {
            return (T) viewRef.get();
        }

        @Override
        public void onResume() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onResume();
            }
        }

        @Override
        public void destroy() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().destroy();
            }
        }

        @Override
        public void onPause() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onPause();
            }
        }
    }
}
