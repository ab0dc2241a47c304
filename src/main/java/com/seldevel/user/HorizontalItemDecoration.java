/*
 * RecyclerView decoration that adds a fixed gap to the right of every item, the last one included,
 * and leaves the other sides of the offset rect at zero.
 */
package com.seldevel.user;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of the given pixels after each slide.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Raw pixels, applied as given with no density scaling.
     */
    public final int space;

    public HorizontalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
