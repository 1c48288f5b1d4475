package com.ss.union.game.sdk.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text: spans are set on [start, end) of the text.
 */
public class SpanUtils {
    /**
     * range() replaces this builder, so read getText() only after every call has been made.
     */
    private SpannableStringBuilder text;

    private SpanUtils(CharSequence text) {
        this.text = new SpannableStringBuilder(text);
    }

    public static SpanUtils from(CharSequence text) {
        return new SpanUtils(text);
    }

    /**
     * Keeps only [start, end) of the text, with its spans.
     */
    public SpanUtils range(int start, int end) {
        // Indices refer to the current text. Spans set earlier are kept, clipped to the range, and
        // later calls index into the shortened text.
        text = new SpannableStringBuilder(text, start, end);
        return this;
    }

    public SpanUtils setForegroundColor(int color, int start, int end) {
        return setSpan(new ForegroundColorSpan(color), start, end);
    }

    public SpanUtils setClickSpan(ClickableSpan span, int start, int end) {
        return setSpan(span, start, end);
    }

    public SpanUtils setRelativeSize(float proportion, int start, int end) {
        return setSpan(new RelativeSizeSpan(proportion), start, end);
    }

    /**
     * A Typeface style (such as Typeface.BOLD) from start to the end of the text.
     */
    public SpanUtils applyStyle(int style, int start) {
        // Runs to the length the text has now, so text appended later is not styled.
        return setSpan(new StyleSpan(style), start, text.length());
    }

    private SpanUtils setSpan(Object span, int start, int end) {
        // Exclusive at both ends, so text later inserted exactly at start or end does not take the
        // span.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder getText() {
        return text;
    }
}
