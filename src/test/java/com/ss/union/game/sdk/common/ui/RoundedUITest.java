/*
 * Draws a Box through RoundedUI into a 40x40 bitmap with native graphics and reads pixels back.
 * superDraw paints the whole view red, so any transparent pixel is one that RoundedUI cut away.
 * Corner radii come first from XML attributes, then from setCornerRadius.
 */
package com.ss.union.game.sdk.common.ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedUITest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Forwards the RoundedView calls to its RoundedUI.
     */
    static class Box extends FrameLayout implements RoundedUI.RoundedView {
        RoundedUI ui;
        Box(Context c) { super(c); }
        @Override public RoundedUI getRoundedUI() { return ui; }
        @Override public void superDraw(Canvas canvas) { canvas.drawColor(Color.RED); }
        @Override public void setCornerRadius(int r) { ui.setRadius(r); }
        @Override public void setCornerRadii(int a, int b, int c, int d) { ui.setCornerRadii(a, b, c, d); }
        @Override public void setCircle(boolean circle) { ui.setCircle(circle); }
    }

    private Bitmap draw(Box box) {
        // The view is laid out at 40x40 before drawing, so RoundedUI clips to that size.
        box.layout(0, 0, 40, 40);
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        box.ui.draw(new Canvas(out));
        return out;
    }

    @Test
    public void cornersFromAttributesAreCutAndTheRestIsKept() {
        ContextProvider.init(context);
        Box box = new Box(context);
        // radius is 0 and topLeftRadius is 12px, so only the top-left corner is cut.
        box.ui = new RoundedUI(box, Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "0px").addAttribute(R.attr.topLeftRadius, "12px").build());
        Bitmap out = draw(box);
        // The top-left pixel is transparent, while the top-right corner and the centre stay red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(39, 0));
        assertEquals(Color.RED, out.getPixel(20, 20));
        // A radius of 12 on all corners now cuts the bottom-right corner as well.
        box.setCornerRadius(12);
        assertEquals(0, Color.alpha(draw(box).getPixel(39, 39)));

        // toRoundedBitmap returns a new bitmap; the source still has red at (39,0).
        Bitmap rounded = RoundedUI.toRoundedBitmap(out, 12, 12);
        assertEquals(0, Color.alpha(rounded.getPixel(39, 0)));
        assertEquals(Color.RED, out.getPixel(39, 0));
    }
}
