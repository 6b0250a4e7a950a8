/*
 * Stand-in for com.github.vipulasri.timelineview.TimelineView (not served by the registry): a
 * vertical line with a round marker for one row of a timeline; the first row has no line above its
 * marker and the last none below. Only the members the app calls.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineType = NORMAL;
    private int markerPaddingTop;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF74A8A7);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The line type of a row at position in a list of totalSize rows. */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) return ONLYONE;
        if (position == 0) return START;
        if (position == totalSize - 1) return END;
        return NORMAL;
    }

    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    public void setMarkerPaddingTop(int markerPaddingTop) {
        this.markerPaddingTop = markerPaddingTop;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float radius = getWidth() / 4f;
        float y = markerPaddingTop + radius;
        if (lineType == NORMAL || lineType == END) canvas.drawLine(x, 0, x, y, paint);
        if (lineType == NORMAL || lineType == START) canvas.drawLine(x, y, x, getHeight(), paint);
        canvas.drawCircle(x, y, radius, paint);
    }
}
