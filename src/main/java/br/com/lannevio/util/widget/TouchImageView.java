package br.com.lannevio.util.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and can be zoomed with two fingers (up to MAX_ZOOM) and moved
 * with one.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float novo = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float fator = novo / zoom;
                zoom = novo;
                matrix.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
                aplica();
                return true;
            }
        });
    }

    /**
     * Zoom 1 shows the whole image centred in the view.
     */
    public void setZoom(float zoom) {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF imagem = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.setRectToRect(imagem, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        matrix.postScale(this.zoom, this.zoom, getWidth() / 2f, getHeight() / 2f);
        aplica();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setZoom(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    aplica();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int resta = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(resta);
                lastY = event.getY(resta);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the image from leaving gaps at the view's edges.
     */
    private void aplica() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                    : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                    : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
