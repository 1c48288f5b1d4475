/*
 * Shows a Box float view on an activity through FloatViewManager, drags it with touch events, and
 * checks how it moves, snaps and is dismissed. Box holds a 100x100 child and keeps its saved
 * position in two fields through its PositionListener. On touch up it saves the position through
 * super and then snaps to an edge. The manager keeps one view per class, which get looks up and
 * dismiss removes.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ContextProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    public static class Box extends BaseFloatView {
        /**
         * -1 means no position has been saved yet.
         */
        int savedX = -1;
        int savedY = -1;

        @Override
        protected void createContent() {
            rootLayout.addView(new View(activity), new FrameLayout.LayoutParams(100, 100));
        }

        @Override
        protected PositionListener createPositionListener() {
            return new PositionListener() {
                public void setPosX(int x) { savedX = x; }
                public void setPosY(int y) { savedY = y; }
                public int getPosX() { return savedX; }
                public int getPosY() { return savedY; }
            };
        }

        @Override
        public void onTouchUp(int x, int y) {
            super.onTouchUp(x, y);
            // Runs after super, so the saved position is where the drag ended, not where the snap
            // puts the view.
            snapToNearestEdge(0);
        }
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void floatViewShowsMovesWithADragSnapsToAnEdgeAndGoesWhenDismissed() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Box box = FloatViewManager.getInstance().show(new FloatViewConfig(activity, Box.class));
        assertSame(box, FloatViewManager.getInstance().get(Box.class));
        assertNotNull(box.getView().getParent());
        int startX = box.layoutParams.x;
        int startY = box.layoutParams.y;
        // The view starts 8 pixels in from the right edge: screen width minus the content width of
        // 100 minus 8.
        assertEquals(box.screenWidth - 100 - 8, startX);

        View root = box.getView();
        // Runs pending main-looper work before touching, so the view is ready for touch events.
        shadowOf(Looper.getMainLooper()).idle();
        touch(root, MotionEvent.ACTION_DOWN, 250, 200);
        touch(root, MotionEvent.ACTION_MOVE, 100, 230);
        // The drag goes from (250,200) to (100,230): dx is -150 and dy is +30, and both are added
        // to the layout params.
        assertEquals(startX - 150, box.layoutParams.x);
        assertEquals(startY + 30, box.layoutParams.y);

        touch(root, MotionEvent.ACTION_UP, 100, 230);
        // Lets the snap animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(startX - 150, box.savedX);
        // Half the view stays past the left edge.
        assertEquals(-50, box.layoutParams.x);

        FloatViewManager.getInstance().dismiss(Box.class);
        // Dismiss takes the view out of its parent and out of the manager.
        assertNull(root.getParent());
        assertNull(FloatViewManager.getInstance().get(Box.class));
    }
}
