/*
 * The divider drawable comes from the theme's listDivider attribute. getItemOffsets reserves space
 * after each item equal to the drawable's intrinsic height or width. onDraw paints the drawable
 * into that space across the parent's padded width or height. Both call temDivisor, so the space
 * and the painting always agree. Any orientation value other than VERTICAL is drawn as HORIZONTAL.
 */
package br.com.lannevio.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between the items of a RecyclerView (VERTICAL: below each row; HORIZONTAL: right of each
 * column), after the last item too unless told not to.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Drawable divider;
    private final int orientation;
    private final boolean semDivisorNoUltimo;

    public DividerItemDecoration(Context context, int orientation, boolean semDivisorNoUltimo) {
        // If the theme has no listDivider, divider is null and temDivisor then denies every item
        // both space and a line.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.semDivisorNoUltimo = semDivisorNoUltimo;
    }

    private boolean temDivisor(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A child with NO_POSITION (being removed or not yet bound) gets no divider. With
        // semDivisorNoUltimo set, neither does the item at count - 1, such as the fifth of five.
        return divider != null && position != RecyclerView.NO_POSITION
                && !(semDivisorNoUltimo && position == count - 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!temDivisor(child, parent)) {
                continue;
            }
            if (orientation == VERTICAL) {
                // The line starts at the child's bottom edge, inside the offset reserved in
                // getItemOffsets, so it sits below the row rather than over it.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!temDivisor(view, parent)) {
            // An item without a divider gets no offset, so no empty gap is left where no line is
            // drawn.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
