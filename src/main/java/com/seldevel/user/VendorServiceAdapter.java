/*
 * Binds the service row maps from VendorService to grid tiles. Each tile gets a title passed
 * through EnglishToBengaliConverter, an icon chosen by a fixed order of checks, and a click
 * listener that gets the row map. First comes a history icon for activity "historyall" or "all",
 * then a fixed icon for the name "Payment", then a built-in icon by service id when the icon URL
 * has type=default. Otherwise the icon is loaded from the URL with Picasso.
 */
package com.seldevel.user;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;

import net.digital.flexiload.R;

public class VendorServiceAdapter extends RecyclerView.Adapter<VendorServiceAdapter.ViewHolder> {

    public ArrayList<HashMap<String, String>> items;
    public LayoutInflater inflater;
    public Context context;

    /**
     * Keeps the caller's list. getItemCount and onBindViewHolder read it at each call.
     */
    public VendorServiceAdapter(Context context, ArrayList<HashMap<String, String>> items) {

        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final VendorServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.list_service, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // The views are looked up once per holder here, not on every bind.
        holder.titleView = view.findViewById(R.id.title);
        holder.iconView = view.findViewById(R.id.flag);

        return holder;
    }

    @Override

    public final void onBindViewHolder(VendorServiceAdapter.ViewHolder holder, int position) {

        final HashMap<String, String> item = items.get(position);

        TextView textView = holder.titleView;

        ImageView imageView = holder.iconView;
        textView.setText(EnglishToBengaliConverter.convert(context, item.get("name")));
        // Every row needs a non-null "activity" value here. VendorService sets one on every row it
        // builds.
        if (item.get("activity").equals("historyall") || item.get("activity").equals("all")) {

            imageView.setImageResource(R.drawable.ic_baseline_history_24);
        } else {
            if (item.get("name").equals("Payment")) {

                imageView.setImageResource(R.drawable.ic_add_money);
            } else {
                String iconUrl = item.get("icon");
                Uri iconUri = Uri.parse(iconUrl);
                // getQueryParameter returns null when the URL has no type parameter, which leads
                // to the network-load branch.
                String iconType = iconUri.getQueryParameter("type");

                if (iconType != null && iconType.equals("default")) {
                    // For example, an icon URL ending in "?type=default" with service "3" shows
                    // ic_drive without any download.
                    switch (item.get("service")) {
                        case "1":
                            imageView.setImageResource(R.drawable.ic_recharge);
                            break;
                        case "2":
                            imageView.setImageResource(R.drawable.ic_offer);
                            break;
                        case "3":
                            imageView.setImageResource(R.drawable.ic_drive);
                            break;
                        case "4":
                            imageView.setImageResource(R.drawable.ic_mbank);
                            break;
                        case "5":
                            imageView.setImageResource(R.drawable.ic_ibank);
                            break;
                        case "6":
                            imageView.setImageResource(R.drawable.ic_paybill);
                            break;
                        case "7":
                            imageView.setImageResource(R.drawable.ic_games);
                            break;
                        case "8":
                            imageView.setImageResource(R.drawable.ic_baseline_credit_card_24);
                            break;
                        // Service ids outside "1" to "8" still load the URL, even when type is
                        // default.
                        default:
                            RequestCreator creator = Picasso.get().load(item.get("icon"));
                            creator.resize(200, 200);
                            creator.centerCrop();
                            creator.into(imageView);
                            break;
                    }
                } else {
                    // Images are resized to 200 by 200 and center-cropped before being put in the
                    // view.
                    RequestCreator creator = Picasso.get().load(item.get("icon"));
                    creator.resize(200, 200);
                    creator.centerCrop();
                    creator.into(imageView);
                }
            }
        }
        // Each bind sets a new listener with this adapter, the constant 5 and the row map, so a
        // recycled view always acts for its current row.
        holder.itemView.setOnClickListener(new ItemClickListener(this, 5, item));
    }





    @Override
    public final int getItemCount() {


        return items.size();
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
