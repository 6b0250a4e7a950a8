package br.com.lannevio.util;

/**
 * Pinned section headers of a RecyclerView.
 */
public class PinnedHeaderItemDecoration {

    /**
     * An adapter whose rows of some view types are section headers.
     */
    public interface PinnedHeaderAdapter {
        boolean isPinnedViewType(int viewType);
    }
}
