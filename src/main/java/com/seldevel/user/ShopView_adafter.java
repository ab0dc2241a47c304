/*
 * RecyclerView adapter over a raw list of HashMap rows, one per cart item of an invoice. Each bind
 * sets the name and "qty x rate". Size and colours pass through showIfPresent, so they appear only
 * when they hold a real value. The icon is loaded with Picasso when its URL is non-empty. The
 * ViewHolder looks up each child view once, so binds do not repeat findViewById.
 */
package com.seldevel.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import net.digital.flexiload.R;

/**
 * Rows of an invoice's cart items: name, qty x rate, size and colours where present, icon.
 */
public class ShopView_adafter extends RecyclerView.Adapter<ShopView_adafter.ViewHolder> {
    public final Context context;
    public final ArrayList items;

    public ShopView_adafter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Unchecked cast: every list element must be a HashMap<String, String>, or binding throws.
        HashMap<String, String> item = (HashMap<String, String>) items.get(position);
        holder.nameText.setText(item.get("name"));
        // Joins the raw strings, so qty "2" and rate "150" show as "2 x 150", and a missing key
        // prints as null.
        holder.priceText.setText(item.get("qty") + " x " + item.get("rate"));
        showIfPresent(holder.sizeText, item.get("size"));
        showIfPresent(holder.colorText, item.get("colors"));
        // The "icon" key must be present, or isEmpty throws; an empty URL skips the load because
        // Picasso rejects an empty path.
        if (!item.get("icon").isEmpty()) {
            Picasso.get().load(item.get("icon")).into(holder.icon);
        }
    }

    public static void showIfPresent(TextView textView, String text) {
        // Treats null, "" and the literal text "null" as absent. Absent text is cleared and the
        // view set to GONE, and present text is set and made VISIBLE again, which recycled holders
        // need: "XL" shows, "null" hides.
        boolean present = text != null && !text.isEmpty() && !text.equals("null");
        textView.setText(present ? text : "");
        textView.setVisibility(present ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText, priceText, sizeText, colorText;
        public final ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            priceText = itemView.findViewById(R.id.price);
            sizeText = itemView.findViewById(R.id.size);
            colorText = itemView.findViewById(R.id.color);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
