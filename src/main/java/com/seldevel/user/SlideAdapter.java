/*
 * Banner carousel adapter in which each position is one URL from the array. The ImageView is built
 * in code rather than inflated, fills the parent and is centre-cropped. Picasso loads the URL on
 * bind. The item count is the array length, so an empty array shows no slides.
 */
package com.seldevel.user;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * One full-width image per banner URL.
 */
public class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.ViewHolder> {
    public final Context context;
    public final String[] images;

    public SlideAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // RecyclerView.LayoutParams is used because the view becomes a direct child of the
        // RecyclerView, and MATCH_PARENT makes each slide as wide as the list.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.get().load(images[position]).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds only the ImageView, which onBindViewHolder reaches through itemView.
         */
        public ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
