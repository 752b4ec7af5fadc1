package com.zalmefen.connect.customviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onScrolledToEnd when a downward scroll shows the list's last row. Paged lists override it
 * to load their next page.
 */
public abstract class RecyclerViewScrollEndListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public RecyclerViewScrollEndListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && layoutManager.getItemCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onScrolledToEnd();
        }
    }

    public void onScrolledToEnd() {
    }
}
