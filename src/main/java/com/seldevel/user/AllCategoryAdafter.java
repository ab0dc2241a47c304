/*
 * Backs a list or grid of category tiles from a raw list of HashMap rows. getCount and getItem
 * read that list by position, and the position also serves as the item id. getView reuses the
 * recycled view when one is passed, or else inflates category_item. It then sets the name text and
 * has Picasso load the icon URL into the tile.
 */
package com.seldevel.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import net.digital.flexiload.R;

/**
 * Shop category tiles: the category's name and icon.
 */
public class AllCategoryAdafter extends BaseAdapter {
    public final Context context;
    /**
     * Raw list in which every element must be a HashMap<String, String> with "name" and "icon"
     * keys, since getView casts it unchecked and a wrong element type throws at bind time.
     */
    public final ArrayList categories;

    public AllCategoryAdafter(Context context, ArrayList categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        HashMap<String, String> category = (HashMap<String, String>) categories.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(category.get("name"));
        Picasso.get().load(category.get("icon")).into((ImageView) view.findViewById(R.id.icon));
        return view;
    }
}
