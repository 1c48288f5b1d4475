/*
 * Checks that ViewHelper calls chain and return the same view: text set by resource name,
 * underline and disable on a TextView. A call to setText on a plain View has no effect, yet the
 * chain goes on.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {
    @Test
    public void setsTextByNameOnTextViewsOnlyAndChains() {
        Context context = RuntimeEnvironment.getApplication();
        ContextProvider.init(context);
        TextView text = new TextView(context);
        ViewHelper helper = new ViewHelper(text).setTextByKey("privacy_enter").setUnderline().disable();
        assertSame(text, helper.getView());
        assertEquals(context.getString(org.renvora.sdk.R.string.privacy_enter), text.getText().toString());
        // The paint flags are exactly underline plus anti-alias.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, text.getPaint().getFlags());
        assertFalse(text.isEnabled());
        View plain = new View(context);
        // A plain View takes no text, but the chain still applies the visibility.
        new ViewHelper(plain).setText("ignored").setVisibility(View.GONE);
        assertEquals(View.GONE, plain.getVisibility());
    }
}
