/*
 * Gives a host view rounded or circular corners by having it draw into an offscreen bitmap,
 * erasing the region outside each corner's quarter circle with a DST_OUT paint, and then copying
 * the bitmap to the real canvas with an optional border stroked on top. The host implements
 * RoundedView, passes itself and its XML attributes to the constructor, and calls draw from its
 * own drawing; superDraw is expected to run the host's normal drawing so the rounded result can be
 * built from it. Radii come from styleable attributes looked up by name through ResUtils, and
 * setters can change them later. A static helper applies a rounded-rect mask to a standalone
 * bitmap.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ss.union.game.sdk.common.util.ResUtils;

class RoundedUI {
    private RoundedView view;
    /**
     * Under DST_OUT, any pixel this paint covers loses the destination's alpha in proportion to
     * the paint's own alpha, so the opaque white only provides full alpha and leaves those pixels
     * transparent.
     */
    private Paint clearPaint;
    /**
     * Base radius from the attribute or setRadius; it is also the only radius drawBorder uses,
     * whatever the per-corner values are.
     */
    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint borderPaint;
    /**
     * When true, draw ignores the stored corner radii and uses half the view width for all four.
     */
    private boolean circle;

    public RoundedUI(RoundedView view, AttributeSet attrs) {
        this.view = view;
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        clearPaint.setXfermode(porterDuffXfermode);
        // A ViewGroup skips its own draw pass by default, and without this the host would never
        // call draw.
        view.setWillNotDraw(false);
        loadAttributes(attrs);
    }

    /**
     * Masks src to a rounded rect with corner radii rx and ry and returns a new ARGB_8888 bitmap
     * of the same size: the round rect is drawn first as an opaque shape, then src is drawn with
     * SRC_IN so only its pixels inside that shape survive.
     */
    public static Bitmap toRoundedBitmap(Bitmap src, int rx, int ry) {
        Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        int saved = canvas.save();

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);

        // Clears to fully transparent so the area outside the round rect has zero alpha, which
        // SRC_IN then leaves empty.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        // The transfer mode is set only after the mask is drawn, so it affects the source bitmap
        // and not the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        canvas.restoreToCount(saved);
        return dstBitmap;
    }

    /**
     * Erases the top-left region outside a circle of radius r centred at (r, r): the path runs
     * from (0, r) to the origin, on to (r, 0), then arcs from the top point of the circle back
     * toward its left point (start -90, sweep -90). With r = 10 the arc's bounds are 0,0,20,20 and
     * the arc runs from (10, 0) to (0, 10). A radius of 0 gives an empty path and erases nothing.
     */
    private void drawTopLeftCorner(Canvas canvas, float topLeftRadius) {
        Path clip = new Path();
        clip.moveTo(0, topLeftRadius);
        clip.lineTo(0, 0);
        clip.lineTo(topLeftRadius, 0);
        RectF r = new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius);
        clip.arcTo(r, -90, -90);
        clip.close();
        canvas.drawPath(clip, clearPaint);
    }

    /**
     * With null attrs nothing is read, so every radius stays 0 and there is no border. Each corner
     * falls back to the base radius when its own attribute is absent, and the border paint is made
     * only for a width above 0.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = view.getContext().obtainStyledAttributes(attrs, ResUtils.getResIdArray("styleable", "LGRoundedUI"));
            radius = a.getDimensionPixelSize(ResUtils.getResId("styleable", "LGRoundedUI_radius"), 0);
            topLeftRadius = a.getDimensionPixelSize(ResUtils.getResId("styleable", "LGRoundedUI_topLeftRadius"), (int) radius);
            topRightRadius = a.getDimensionPixelSize(ResUtils.getResId("styleable", "LGRoundedUI_topRightRadius"), (int) radius);
            bottomLeftRadius = a.getDimensionPixelSize(ResUtils.getResId("styleable", "LGRoundedUI_bottomLeftRadius"), (int) radius);
            bottomRightRadius = a.getDimensionPixelSize(ResUtils.getResId("styleable", "LGRoundedUI_bottomRightRadius"), (int) radius);
            circle = a.getBoolean(ResUtils.getResId("styleable", "LGRoundedUI_isCircle"), false);
            int borderWidth = a.getDimensionPixelSize(ResUtils.getResId("styleable", "LGRoundedUI_borderWidth"), 0);
            int borderColor = a.getColor(ResUtils.getResId("styleable", "LGRoundedUI_borderColor"), Color.BLACK);
            if (borderWidth > 0) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setColor(borderColor);
                borderPaint.setAntiAlias(true);
            }
            // The TypedArray must be recycled once read; the values have been copied into fields
            // by this point.
            a.recycle();
        }
    }

    /**
     * The stroke is centred on the rect's edge, so insetting by half its width keeps the whole
     * stroke inside the view; for a width of 5 the inset is (int)(2.5 + 0.5) = 3.
     */
    private void drawBorder(Canvas canvas) {
        if (borderPaint != null) {
            int inset = (int) (borderPaint.getStrokeWidth() / 2f + 0.5f);
            RectF rect = new RectF(inset, inset, getViewWidth() - inset, getViewHeight() - inset);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }

    /**
     * Mirrors the top-left case at the bottom edge: the path runs from (0, h - r) to (0, h) to (r,
     * h), then arcs from the circle's bottom point (90 degrees) through 90 degrees to its left
     * point.
     */
    private void drawBottomLeftCorner(Canvas canvas, float bottomLeftRadius) {
        int height = getViewHeight();
        Path clip = new Path();
        clip.moveTo(0, height - bottomLeftRadius);
        clip.lineTo(0, height);
        clip.lineTo(bottomLeftRadius, height);
        RectF r = new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, getViewHeight());
        clip.arcTo(r, 90, 90);
        clip.close();
        canvas.drawPath(clip, clearPaint);
    }

    /**
     * The path runs from (w - r, h) to (w, h) to (w, h - r), then arcs from the circle's right
     * point (0 degrees) through 90 degrees to its bottom point, closing the bottom-right region.
     */
    private void drawBottomRightCorner(Canvas canvas, float bottomRightRadius) {
        int height = getViewHeight();
        int width = getViewWidth();
        Path clip = new Path();
        clip.moveTo(width - bottomRightRadius, height);
        clip.lineTo(width, height);
        clip.lineTo(width, height - bottomRightRadius);
        RectF r = new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height);
        clip.arcTo(r, 0, 90);
        clip.close();
        canvas.drawPath(clip, clearPaint);
    }

    /**
     * The path runs from (w, r) to (w, 0) to (w - r, 0), then arcs from the circle's top point
     * (-90 degrees) through 90 degrees to its right point (w, r).
     */
    private void drawTopRightCorner(Canvas canvas, float topRightRadius) {
        int width = getViewWidth();
        Path clip = new Path();
        clip.moveTo(width, topRightRadius);
        clip.lineTo(width, 0);
        clip.lineTo(width - topRightRadius, 0);
        RectF r = new RectF(width - 2 * topRightRadius, 0, width, 2 * topRightRadius);
        clip.arcTo(r, -90, 90);
        clip.close();
        canvas.drawPath(clip, clearPaint);
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    /**
     * Sets the base radius and all four corners to one value, then asks the host to redraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        topLeftRadius = radius;
        topRightRadius = radius;
        bottomLeftRadius = radius;
        bottomRightRadius = radius;
        view.invalidate();
    }

    /**
     * The border paint is created on first use and reused afterwards; only its width and colour
     * change.
     */
    public void setBorder(int borderWidth, int borderColor) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
        }
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        view.invalidate();
    }

    /**
     * Only stores the corner values and leaves the base radius, and so the border's radius,
     * unchanged; they apply the next time the host draws.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomLeftRadius = bottomLeft;
        bottomRightRadius = bottomRight;
    }

    /**
     * A view with no width or height draws nothing. In circle mode every radius is width / 2, so a
     * 100x60 view gets 50 on each corner. When no corner radius is positive, the host draws
     * straight to the canvas with no bitmap and only the border is added.
     */
    public void draw(Canvas canvas) {
        int height = getViewHeight();
        int width = getViewWidth();
        if (width <= 0 || height <= 0) {
            return;
        }
        float topLeftRadius = this.topLeftRadius;
        float topRightRadius = this.topRightRadius;
        float bottomLeftRadius = this.bottomLeftRadius;
        float bottomRightRadius = this.bottomRightRadius;
        if (circle) {
            topLeftRadius = width / 2f;
            topRightRadius = topLeftRadius;
            bottomLeftRadius = topLeftRadius;
            bottomRightRadius = bottomLeftRadius;
        }
        if (topLeftRadius <= 0
                && topRightRadius <= 0
                && bottomLeftRadius <= 0
                && bottomRightRadius <= 0) {
            view.superDraw(canvas);
            drawBorder(canvas);
            return;
        }
        int saved = canvas.save();
        // Draw the view offscreen, then cut the corners out with the clearing paint
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas innerCanvas = new Canvas(bitmap);
        // The layer gives the erase paths a separate buffer to act on, and restoring it composites
        // the result into the bitmap.
        int layer = innerCanvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        view.superDraw(innerCanvas);
        drawTopLeftCorner(innerCanvas, topLeftRadius);
        drawTopRightCorner(innerCanvas, topRightRadius);
        drawBottomLeftCorner(innerCanvas, bottomLeftRadius);
        drawBottomRightCorner(innerCanvas, bottomRightRadius);

        innerCanvas.restoreToCount(layer);
        // A new bitmap is allocated for every rounded frame and recycled as soon as it has been
        // copied to the canvas.
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        // The border goes on after the bitmap so it lies over the clipped content and is not
        // erased with the corners.
        drawBorder(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * Only stores the flag; it is read on the next draw.
     */
    public void setCircle(boolean circle) {
        if (this.circle == circle) return;
        this.circle = circle;
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    /**
     * Contract for the host: the size, invalidate, setWillNotDraw and getContext methods match
     * View's own, so a View subclass meets them by inheritance, while superDraw must perform the
     * host's drawing without going back through RoundedUI.
     */
    public interface RoundedView {
        int getWidth();

        int getHeight();

        RoundedUI getRoundedUI();

        void superDraw(Canvas canvas);

        void setCornerRadius(int radius);

        void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight);

        void setCircle(boolean isCircle);

        void invalidate();

        void setWillNotDraw(boolean willNotDraw);

        Context getContext();
    }
}
