/*
 * Wraps a Context in the theme overlay named by materialThemeOverlay. The overlay is resolved from
 * the XML attributes, the default style attribute and the default style resource. Any
 * android:theme or app:theme set in the attributes is then reapplied on top, so a view's own theme
 * wins over the overlay. The unchanged context is returned when no overlay is set, or when the
 * context is already wrapped with that same overlay.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class MaterialThemeOverlays {

    /**
     * Index 0 is the platform attribute and index 1 the compat one; resolveThemeResourceId relies
     * on this order.
     */
    private static final int[] THEME_ATTRS = new int[]{ android.R.attr.theme, R.attr.theme };
    private static final int[] MATERIAL_OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};

    private MaterialThemeOverlays() {
    }

    @StyleRes
    private static int resolveThemeResourceId(@NonNull Context context, AttributeSet attributeSet) {
        // Unlike the overlay lookup, this uses no default style attribute or resource.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int apiValue = typedArray.getResourceId(0, 0);
        int compatValue = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // The platform value wins when set; for example, apiValue 0 and compatValue 5 gives 5.
        return apiValue == 0 ? compatValue : apiValue;
    }

    @StyleRes
    private static int resolveOverlayResourceId(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return overlayResourceId;
    }

    @NonNull
    public static Context wrapWithMaterialTheme(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        int overlayResourceId = resolveOverlayResourceId(context, attributeSet, defStyleAttr, defStyleRes);
        // Compares the wrapper's own theme id, so a context already wrapped here with this overlay
        // is not wrapped a second time.
        boolean isAlreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overlayResourceId;
        if (overlayResourceId != 0 && !isAlreadyWrapped) {
            Context contextThemeWrapper = new ContextThemeWrapper(context, overlayResourceId);
            // Resolved against the original context rather than the wrapper, then applied with
            // force true so its values override the overlay's.
            int themeOverlayId = resolveThemeResourceId(context, attributeSet);
            if (themeOverlayId != 0) {
                contextThemeWrapper.getTheme().applyStyle(themeOverlayId, true);
            }
            return contextThemeWrapper;
        }
        return context;
    }
}
