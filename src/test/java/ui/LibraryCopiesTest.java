/*
 * Tests copies of library helpers. Upper-casing follows the context's locale. An expandable widget
 * keeps its state in a helper that notifies the parent CoordinatorLayout and saves and restores
 * through a Bundle. A theme overlay is applied only when the attribute is set, and never twice. A
 * service name is picked for the device locale.
 */
package ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.telephony.mbms.ServiceInfo;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.text.AllCapsTransformation;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import service.ServiceNameHelper;
import ui.expand.ExpandableStateHelper;
import ui.expand.ExpandableWidget;
import ui.theme.MaterialThemeOverlays;

/** The copied library classes: text caps, expandable state, theme overlays, service names. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "tr")
    public void allCapsUsesTheContextLocale() {
        AllCapsTransformation caps = new AllCapsTransformation(context);
        assertEquals("İSTANBUL", caps.getTransformation("istanbul", null));
        assertNull(caps.getTransformation(null, null));
    }

    /**
     * Keeps its expanded state only in the helper, so a Widget's state depends on what the helper
     * saves and restores.
     */
    static class Widget extends View implements ExpandableWidget {
        final ExpandableStateHelper helper = new ExpandableStateHelper(this);
        Widget(Context c) { super(c); }
        @Override public boolean isExpanded() { return helper.isExpanded(); }
        @Override public boolean setExpanded(boolean expanded) { return helper.setExpanded(expanded); }
    }

    @Test
    public void expandedStateNotifiesTheCoordinatorOnChangeAndSurvivesSaving() {
        // The coordinator's dispatchDependentViewsChanged is overridden to count notices from the
        // helper.
        final int[] notified = {0};
        CoordinatorLayout parent = new CoordinatorLayout(context) {
            @Override public void dispatchDependentViewsChanged(View view) { notified[0]++; }
        };
        Widget widget = new Widget(context);
        parent.addView(widget);
        assertTrue(widget.setExpanded(true));
        // setExpanded returns true only when the state changes. Repeating true is refused and
        // sends no notice, so the count stays 1.
        assertFalse(widget.setExpanded(true));
        assertEquals(1, notified[0]);
        widget.helper.setExpandedComponentIdHint(42);
        Bundle saved = widget.helper.saveState();

        Widget restored = new Widget(context);
        parent.addView(restored);
        // Restoring an expanded state into a widget that has a parent sends one notice, bringing
        // the count to 2. The id hint of 42 comes back too.
        restored.helper.restoreState(saved);
        assertTrue(restored.isExpanded());
        assertEquals(42, restored.helper.getExpandedComponentIdHint());
        assertEquals(2, notified[0]);
        // A collapsed state restores without a notice.
        new Widget(context).helper.restoreState(new Bundle());
        assertEquals(2, notified[0]);
    }

    @Test
    public void overlayWrapsOnceAndOnlyWhenSet() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@android:style/Theme.Black").build();
        Context wrapped = MaterialThemeOverlays.wrapWithMaterialTheme(context, attrs, 0, 0);
        assertEquals(android.R.style.Theme_Black, ((ContextThemeWrapper) wrapped).getThemeResId());
        // A context that is already wrapped is returned as it is, so the overlay is applied only
        // once.
        assertSame(wrapped, MaterialThemeOverlays.wrapWithMaterialTheme(wrapped, attrs, 0, 0));
        // With no attributes there is no overlay, and the original context comes back.
        assertSame(context, MaterialThemeOverlays.wrapWithMaterialTheme(context, null, 0, 0));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void serviceNameFollowsTheDeviceLocale() {
        Map<Locale, String> names = new HashMap<>();
        names.put(Locale.US, "News");
        names.put(Locale.FRANCE, "Nouvelles");
        ServiceInfo info = new ServiceInfo(names, "c", Arrays.asList(Locale.US, Locale.FRANCE), "id", new Date(), new Date());
        assertEquals("Nouvelles", ServiceNameHelper.getNameForCurrentLocale(context, info));
        ServiceInfo german = new ServiceInfo(Map.of(Locale.GERMANY, "Nachrichten"), "c", Arrays.asList(Locale.GERMANY), "id", new Date(), new Date());
        // A service whose only name is in a locale that does not match the device gives null.
        assertNull(ServiceNameHelper.getNameForCurrentLocale(context, german));
    }
}
