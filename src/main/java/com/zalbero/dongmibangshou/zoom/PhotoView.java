/*
 * Shows a drawable in MATRIX scale type and composes two matrices: one fits the image centred in
 * the padded view, and one holds the user's zoom and pan. A pinch, a double tap or a drag changes
 * only the user matrix, and each change goes through applyMatrix. applyMatrix combines the two
 * matrices, moves the image back against the view edges, and writes that correction into the user
 * matrix too. Setting a new drawable or a size change rebuilds the fitted matrix, and a new
 * drawable also clears the zoom. While the image is zoomed or more than one finger is down, the
 * parent is asked not to intercept touches.
 */
package com.zalbero.dongmibangshou.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放的图片: 图片先居中适配, 双指缩放 (1 到 3 倍), 双击放大或还原, 放大后可拖动;
 * 单击交给 setMyOnClickListener 的监听
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** 居中适配的矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户的缩放和拖动 */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every frame as baseMatrix followed by suppMatrix; it is the matrix handed to
     * setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private View.OnClickListener myOnClickListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super call sets the scale type directly, because setImageMatrix takes effect only in
        // MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A worked clamp: at scale 2.5 a factor of 1.5 is cut to 3 / 2.5 = 1.2, so the
                // scale ends at 3. A factor of 0.2 is raised to 1 / 2.5 = 0.4, so the scale ends
                // at 1.
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // 限制在 1..MAX_SCALE
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout has passed, so a double tap never
                // also counts as a click.
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, the tap clears all zoom and pan. At scale 1 it zooms to 2 around
                // the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 there is nothing to pan, because the image already fits inside the
                // view.
                if (getScale() <= 1f) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** 单击图片时调用 */
    public void setMyOnClickListener(View.OnClickListener listener) {
        myOnClickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clears the previous image's zoom, so the new drawable starts fitted.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted matrix depends on the view size, which is 0 before the first layout.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and taps or drags are tracked in parallel.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时自己处理拖动, 不让外层的 ViewPager 翻页
        if (getParent() != null) {
            // More than one finger also blocks the parent, so a pinch that starts at scale 1 is
            // not taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * Reads only the user matrix, so 1 means fitted whatever the fitted scale is. Both scale calls
     * are uniform, so the X value is enough.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Before layout, without a drawable, or with a drawable of no intrinsic size, the fitted
        // matrix stays the identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** 放大后把图片拉回视图内, 不露出边外的空白 */
    private void applyMatrix() {
        Drawable d = getDrawable();
        // The fitted matrix is applied first, then the user matrix, so zoom focus points and pans
        // are in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // Measured against the full view width and height; the correction also goes into
            // suppMatrix so the next gesture starts from the corrected position.
            float dx = edgeShift(rect.left, rect.right, getWidth());
            float dy = edgeShift(rect.top, rect.bottom, getHeight());
            if (dx != 0 || dy != 0) {
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Worked examples with size 1000. Span 100..700 is shorter than the view, so the shift is
     * (1000 - 600) / 2 - 100 = 100, which centres it at 200..800. Span 50..2050 leaves a gap at
     * the start, so the shift is -50. Span -500..900 leaves a gap at the end, so the shift is 100.
     */
    private static float edgeShift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
