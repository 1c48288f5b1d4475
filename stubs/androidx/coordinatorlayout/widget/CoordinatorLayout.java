// Stand-in for androidx.coordinatorlayout's CoordinatorLayout (not served here): a FrameLayout
// without behaviours, so a changed dependency only lays the children out again.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only requests layout; the library's version calls each dependent view's behaviour instead.
     */
    public void dispatchDependentViewsChanged(View view) {
        requestLayout();
    }
}
