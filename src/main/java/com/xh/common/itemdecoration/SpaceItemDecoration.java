package com.xh.common.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space between the items of a list along its orientation (none before the first) and edge
 * at both ends.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;
    private final boolean horizontal;

    public SpaceItemDecoration(int space, int edge, boolean horizontal) {
        this.space = space;
        this.edge = edge;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int start = position == 0 ? edge : space;
        int end = position == state.getItemCount() - 1 ? edge : 0;
        if (horizontal) {
            outRect.left = start;
            outRect.right = end;
        } else {
            outRect.top = start;
            outRect.bottom = end;
        }
    }
}
