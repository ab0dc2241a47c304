/*
 * Binds vendor product rows, each a map of string fields from the server, into a RecyclerView
 * list. Each row shows name, stock, category, seller profit, a status badge and an icon. The edit
 * and delete buttons act only on products whose item_status is "0" or "1"; other statuses get an
 * alert dialog instead. Edit opens VendorProductEdit with either just the id or every field of the
 * row as string extras. Delete posts the id with the stored login to the delete endpoint, toasts
 * the server's message and finishes the hosting VendorProductList screen.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class VendorProductAdafter extends RecyclerView.Adapter<VendorProductAdafter.ViewHolder> {

    /**
     * Used for Glide loads and toasts, and cast to VendorProductList after a delete is queued, so
     * the adapter must be built with that activity as its context.
     */
    public Context context;

    /**
     * Row data; each map holds the server's fields as strings under keys such as "name", "qty",
     * "item_status", "id" and "icon".
     */
    public ArrayList<HashMap<String, String>> items;
    /**
     * Most recent delete request, replaced on each delete click.
     */
    public CustomVolleyJsonRequest request;

    public VendorProductAdafter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Views are looked up once here and kept on the holder, so binding does not search the
        // layout again.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vendor_product_list, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.statusView = (TextView) view.findViewById(R.id.status);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.editButton = (LinearLayout) view.findViewById(R.id.edit);
        holder.deleteButton = (LinearLayout) view.findViewById(R.id.delete);
        holder.stockView = (TextView) view.findViewById(R.id.stock);
        holder.categoryView = (TextView) view.findViewById(R.id.cat);
        holder.profitView = (TextView) view.findViewById(R.id.saller_profit);

        return holder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        final HashMap<String, String> map = items.get(i);
        // A missing, empty or literal "null" value clears the text, so a recycled row never keeps
        // the previous product's text.
        setTextIfPresent(viewHolder.nameView, map.get("name"));
        // Because of the prefix, this text never fails the check in setTextIfPresent, so the stock
        // line is always set.
        setTextIfPresent(viewHolder.stockView, "Stock: " + map.get("qty"));
        setTextIfPresent(viewHolder.categoryView, map.get("category"));
        // The "you got" label goes through EnglishToBengaliConverter before the seller profit is
        // appended.
        setTextIfPresent(viewHolder.profitView, EnglishToBengaliConverter.convert(context, "you got") + " :" + map.get("saller_profit"));
        if (map.containsKey("item_status")) {

            // Runs only when item_status is present. The badge text is: "1" Active, "5" Unpaid,
            // "4" Deleted. Any other value, including "0", falls to the default case and shows
            // Deactive; the position of default inside the switch does not change this.
            switch (map.get("item_status")) {

                default:
                    viewHolder.statusView.setText("Deactive");
                    viewHolder.statusView.setBackgroundResource(R.drawable.cancel_h);
                    break;
                case "1":
                    viewHolder.statusView.setText("Active");
                    viewHolder.statusView.setBackgroundResource(R.drawable.success_h);
                    break;

                case "5":
                    viewHolder.statusView.setText("Unpaid");
                    viewHolder.statusView.setBackgroundResource(R.drawable.pending_h);
                    break;
                case "4":
                    viewHolder.statusView.setText("Deleted");
                    viewHolder.statusView.setBackgroundResource(R.drawable.cancel_h);
                    break;
            }
        }



        try {
            // Only a non-empty icon URL is loaded. Glide sizes it to 100 by 100 pixels, and the
            // custom target puts the drawable into the row's icon when it is ready.
            if (map.containsKey("icon") && !map.get("icon").isEmpty()) {
                RequestBuilder<Drawable> builder = Glide.with(context).load(map.get("icon")).override(100, 100);
                builder.into(new ViewTarget<ImageView, Drawable>(viewHolder.icon) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        this.view.setImageDrawable(resource);

                    }
                });
            }

        } catch (Exception ex) {
            // A failure while starting the image load is only logged, and the row is shown without
            // a new icon.
            ex.printStackTrace();
        }

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status "0" or "1" may be edited. Without buy_rate, only the id is passed.
                // Otherwise every field of the row is copied as a string extra, under the same
                // keys that VendorProductEdit reads to fill its form.
                if (map.get("item_status").equals("0") || map.get("item_status").equals("1")) {

                    if (map.get("buy_rate") == null) {
                        Intent editIntent = new Intent(v.getContext(), VendorProductEdit.class);
                        if (map.containsKey("id")) {
                            editIntent.putExtra("id", map.get("id"));
                        }

                        v.getContext().startActivity(editIntent);
                    } else {
                        Intent editIntent = new Intent(v.getContext(), VendorProductEdit.class);
                        for (HashMap.Entry<String, String> entry : map.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();

                            editIntent.putExtra(key, value.toString());
                        }

                        v.getContext().startActivity(editIntent);
                    }

                } else {
                    onClickAlert("Item edit", "Product is not active now.", v, R.layout.alert_complain);
                }


            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is allowed for the same two statuses as edit.
                if (map.get("item_status").equals("0") || map.get("item_status").equals("1")) {


                    // Delete parameters: the stored password and phone, plus the row's id sent as
                    // item_id.
                    HashMap<String, String> sMap = new HashMap<>();
                    String password = PreferenceManager.getDefaultSharedPreferences(v.getContext()).getString("password", null);
                    sMap.put("password", password);

                    String mobile = PreferenceManager.getDefaultSharedPreferences(v.getContext()).getString("phone", null);
                    sMap.put("mobile", mobile);
                    sMap.put("item_id", map.get("id"));

                    request = new CustomVolleyJsonRequest(context, "vendor_new_product/delete", sMap, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                if (response != null) {
                                    try {

                                        // Each array element with status 1 or 2 shows its message
                                        // as a long toast; other statuses show nothing, and
                                        // unparsable replies show a short failure toast.
                                        JSONArray jsonArray = new JSONArray(response);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            if (jsonObject.getInt("status") == 1) {

                                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();


                                            } else if (jsonObject.getInt("status") == 2) {

                                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();


                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "Failed to load Data", Toast.LENGTH_SHORT).show();
                                    }


                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(context, "Failed to load Data", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 20-second timeout, one retry, backoff multiplier 1.
                    request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
                    request.addToRequestQueue(request);
                    ((VendorProductList) context).finish();
                } else {

                    onClickAlert("Item delete", "Product is not active now.", v, R.layout.alert_complain);
                }


            }
        });
    }

    /**
     * Used while binding: the view is cleared when text is null, empty or the literal "null", so a
     * missing value never shows as "null".
     */
    public static void setTextIfPresent(TextView textView, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Holds a row's views; onCreateViewHolder fills the fields rather than the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView nameView;
        public TextView statusView;

        public LinearLayout editButton;

        public ImageView icon;
        public LinearLayout deleteButton;
        public TextView stockView;
        public TextView categoryView;
        public TextView profitView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Shows an untitled dialog with details and messages in its detail and msg views, but only
     * when id is R.layout.alert_complain; any other layout id shows nothing.
     */
    public void onClickAlert(String details, String messages, View view, int id) {
        Context context = view.getContext();
        Dialog dialog = null;
        if (id == R.layout.alert_complain) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.alert_complain);


            TextView detailsText = (TextView) dialog.findViewById(R.id.detail);
            TextView messagesText = (TextView) dialog.findViewById(R.id.msg);
            // A view missing from the layout is skipped rather than failing.
            if (detailsText != null) {
                detailsText.setText(details);

            }
            if (messagesText != null) {
                messagesText.setText(messages);

            }
        }
        if (dialog != null) {
            dialog.show();
        }
    }
}
