/*
 * Static helpers that convert sizes with the display metrics and stretch a ListView to fit its
 * content. setListViewHeightBasedOnChildren builds every row through the adapter, measures it
 * against the list's current width and writes the total into the layout params. The list must
 * already be laid out with a real width, or the rows are measured at width 0.
 */
package br.com.lannevio.androidlib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AndroidUtils {

    public static float pxFromDp(Context context, float dp) {
        // Density is pixels per dp: at density 2.0, 16dp gives 32px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width and height of the display, in pixels.
     */
    public static int[] getDisplayLengthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Makes a ListView inside a scrolling layout as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // AT_MOST lets each row take its own width, up to the list's width, when it is measured.
        int largura = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int altura = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED height lets each row report its full natural height, which is then
            // summed.
            item.measure(largura, View.MeasureSpec.UNSPECIFIED);
            altura += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers: 3 rows of 40px with 1px dividers give 122px. Math.max keeps
        // an empty list at 0 instead of -1 divider.
        params.height = altura + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
