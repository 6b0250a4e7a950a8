package br.com.lannevio.util.widget;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.lannevio.FragmentExtended;

import com.bradebex.vale.R;

/**
 * A screen made of one RecyclerView in the subclass's layout (getLayout), which holds the views
 * recyclerview, progress and empty_view and, for pull-to-refresh, a SwipeRefreshLayout
 * swipe_refresh.
 */
public abstract class ListRecyclerFragmentBase extends FragmentExtended {

    protected View mainView;
    protected RecyclerView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View progress;
    private View emptyView;

    protected abstract int getLayout();

    protected abstract void refresh();

    protected boolean getSwipeRefreshEnabled() {
        return false;
    }

    protected void init(LayoutInflater inflater) {
        mainView = inflater.inflate(getLayout(), null);
        listView = mainView.findViewById(R.id.recyclerview);
        progress = mainView.findViewById(R.id.progress);
        emptyView = mainView.findViewById(R.id.empty_view);
        swipeRefreshLayout = mainView.findViewById(R.id.swipe_refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(getSwipeRefreshEnabled());
        }
    }

    private void mostra(View visivel) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        listView.setVisibility(visivel == listView ? View.VISIBLE : View.GONE);
        progress.setVisibility(visivel == progress ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visivel == emptyView ? View.VISIBLE : View.GONE);
    }

    protected void showProgress() {
        mostra(progress);
    }

    protected void showListview() {
        mostra(listView);
    }

    protected void showEmptyView() {
        mostra(emptyView);
    }
}
