/*
 * Shows vendor packages, each a string map, as RecyclerView rows with a checkbox, edit and delete
 * buttons. Selection lives in checkedStates, one flag per package by index, filled once in the
 * constructor. Each checkbox click flips its flag and rebuilds AppSettings.tempSelectedPackages
 * from every flagged row. Edit hands the row's map to a VendorPopup dialog, and delete calls
 * startPrepareData("package") on the hosting activity.
 */
package com.seldevel.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.digital.flexiload.R;

public class VendorPackageMainAdafter extends RecyclerView.Adapter<VendorPackageMainAdafter.ViewHolder> {
    public final Context context;
    /**
     * Raw list whose elements are read back as HashMap<String, String> in onBindViewHolder and as
     * Map<String, String> when building the selection.
     */
    public final ArrayList packages;
    /**
     * Parallel to packages: index i holds whether package i is checked, and every row starts
     * unchecked.
     */
    public final ArrayList<Boolean> checkedStates;

    public CustomVolleyJsonRequest jsonRequest;
    public VendorPackageMainAdafter(Context context, ArrayList packages) {
        this.context = context;
        this.packages = packages;
        checkedStates = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            checkedStates.add(false);
        }
    }
    /**
     * Leaves the view's current text untouched when the value is null, empty or the literal string
     * "null".
     */
    public static void setTextIfPresent(TextView textView, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            textView.setText(text);

        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_package_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.nameText = view.findViewById(R.id.name);
        holder.statusText = view.findViewById(R.id.status);
        holder.priceText = view.findViewById(R.id.price);
        holder.commText = view.findViewById(R.id.comm);
        holder.typeText = view.findViewById(R.id.type);
        holder.editButton = view.findViewById(R.id.edit);
        holder.deleteButton = view.findViewById(R.id.delete);
        holder.dateText = view.findViewById(R.id.date);
        holder.iconImage = view.findViewById(R.id.icon);
        holder.todaySaleText = view.findViewById(R.id.today_sale);
        holder.totalSaleText = view.findViewById(R.id.total_sale);
        holder.sallerProfitText = view.findViewById(R.id.saller_profit);
        holder.markCheckBox = view.findViewById(R.id.mark);
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewHolder viewHolder = holder;
        HashMap<String, String> item = (HashMap<String, String>) packages.get(position);

        setTextIfPresent(viewHolder.nameText, item.get("name"));
        setTextIfPresent(viewHolder.priceText, "Price: " + item.get("price"));
        setTextIfPresent(viewHolder.commText, "Commission: " + item.get("comm"));
        setTextIfPresent(viewHolder.sallerProfitText, EnglishToBengaliConverter.convert(context,"you got") + " :" + item.get("saller_profit"));
        setTextIfPresent(viewHolder.typeText,item.get("type_name"));
        setTextIfPresent(viewHolder.todaySaleText, "Today sale: " +item.get("today_sale") + " Pcs");
        setTextIfPresent(viewHolder.totalSaleText, "Total sale: " + item.get("total_sale") + " Pcs");
        setTextIfPresent(viewHolder.dateText, "Exp: " + item.get("exp"));

        // Status is changed only when the map has a "cat_status" key: "1" and "2" get their own
        // label and background, and any other value shows "Pending".
        if (item.containsKey("cat_status")) {
            switch (item.get("cat_status")) {
                case "1":
                    viewHolder.statusText.setText("Active");
                    viewHolder.statusText.setBackgroundResource(R.drawable.success_h);
                    break;

                case "2":
                    viewHolder.statusText.setText("Dective");
                    viewHolder.statusText.setBackgroundResource(R.drawable.cancel_h);
                    break;
                default:
                    viewHolder.statusText.setText("Pending");
                    viewHolder.statusText.setBackgroundResource(R.drawable.pending_h);
                    break;
            }
        }


        // The "icon" value is loaded as an image address by Picasso, resized to 100 by 100 pixels
        // and center-cropped to fill that box, which Picasso requires resize for.
        RequestCreator creator = Picasso.get().load(item.get("icon"));
        creator.resize(100, 100);
        creator.centerCrop();
        creator.into(viewHolder.iconImage);

        // Rows are recycled, so the checkbox is reset from the stored flag on every bind and its
        // listener is replaced each time.
        viewHolder.markCheckBox.setChecked(checkedStates.get(position));
        viewHolder.markCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle this row and rebuild the shared selection list
                boolean isChecked = !checkedStates.get(position);
                checkedStates.set(position, isChecked);
                // The shared list is cleared and refilled rather than patched, so it always
                // matches the flags in row order: if rows 0 and 2 are flagged it holds package 0,
                // then package 2.
                AppSettings.tempSelectedPackages.clear();
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        Map<String, String> selectedData = (Map<String, String>) packages.get(i);
                        AppSettings.tempSelectedPackages.add(selectedData);
                    }
                }

            }
        });

        // The context must be a VendorMainActivity, or this cast throws when delete is pressed.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((VendorMainActivity)context).startPrepareData("package");

            }
        });


        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the row's own map with the "edit" mode, so the popup works on the same
                // object that the list holds.
                VendorPopup.callVendorPackageDeatels(context,"edit",item);


            }
        });


    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Views are looked up once in onCreateViewHolder and stored in these public fields, and the
     * constructor only passes the row view on.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, statusText, priceText,typeText, commText, dateText, todaySaleText, totalSaleText;
        public TextView sallerProfitText;
        public ImageView iconImage;
        public LinearLayout editButton;
        public LinearLayout deleteButton;
        public CheckBox markCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
