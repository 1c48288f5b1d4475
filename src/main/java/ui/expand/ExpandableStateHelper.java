package ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * Holds expanded state and the id hint for a widget, and tells a CoordinatorLayout parent when the
 * state changes.
 */
public final class ExpandableStateHelper {

    @NonNull
    private final View view;
    private boolean expanded = false;
    @IdRes
    private int expandedComponentIdHint = 0;

    /**
     * The widget must also be a View, otherwise this cast throws ClassCastException.
     */
    public ExpandableStateHelper(ExpandableWidget widget) {
        this.view = (View) widget;
    }

    private void notifyParentLayout() {
        ViewParent parent = view.getParent();
        // Only a CoordinatorLayout parent is notified; any other parent, or none, is left alone.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).j(view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Missing keys fall back to collapsed and hint 0. The parent is notified only when the
     * restored state is expanded.
     */
    public void restoreState(@NonNull Bundle expandableSavedState) {
        this.expanded = expandableSavedState.getBoolean("expanded", false);
        this.expandedComponentIdHint = expandableSavedState.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            notifyParentLayout();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    /**
     * Returns true only on a real change; setting the same value again neither notifies nor
     * returns true.
     */
    public boolean setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            notifyParentLayout();
            return true;
        }
        return false;
    }

    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }

}
