/*
 * Binds invoice rows, each a HashMap of strings built by VendorInvoiceMain's loader, into
 * vendor_invoice_list views. onCreateViewHolder looks up each child view once and keeps it on the
 * ViewHolder. onBindViewHolder fills the texts, a paid or unpaid badge from the due amount, a
 * status colour and the approval icon. Each row's copy button puts a formatted text summary on the
 * clipboard, and tapping a row opens VendorInvoiceEdit with all the row's values as extras. items
 * and context are public fields that must be set before the adapter is attached.
 */
package com.seldevel.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import net.digital.flexiload.R;

public class VendorInvoiceMainAdafter extends RecyclerView.Adapter<VendorInvoiceMainAdafter.ViewHolder> {

    /**
     * List of HashMap<String, String> rows; the adapter reads it but never changes it.
     */
    public ArrayList items;
    /**
     * Used for colours, strings, the clipboard service and starting the edit screen.
     */
    public Context context;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        HashMap item = (HashMap) items.get(position);
        TextView numberTextView = viewHolder.numberText;
        ImageView approveImage = viewHolder.approveIcon;
        TextView statusTextView = viewHolder.statusText;

        // Holders are reused, so a skipped value clears the text a previously bound row set.
        setTextIfValid(numberTextView, (String) item.get("customer_mobile"));
        setTextIfValid(viewHolder.customerText, (String) item.get("customer_name"));
        setTextIfValid(viewHolder.totalText, "Total: " + (String) item.get("amount"));
        setTextIfValid(viewHolder.paidText, "Paid: " + (String) item.get("paid"));
        setTextIfValid(viewHolder.dueText, "Due: " + (String) item.get("due"));
        setTextIfValid(viewHolder.methodText, (String) item.get("pay_type"));
        setTextIfValid(viewHolder.idText, "#" + (String) item.get("id"));
        setTextIfValid(viewHolder.timeText, "Time: " + (String) item.get("time"));

        TextView paidTextView = viewHolder.paidStatusText;

        // Only the exact text "0" counts as paid; "0.00" or any other text shows Unpaid.
        if (((String) item.get("due")).equals("0")) {
            paidTextView.setText("Paid");
            paidTextView.setBackgroundResource(R.drawable.success_h);
        } else {
            paidTextView.setText("Unpaid");
            paidTextView.setBackgroundResource(R.drawable.cancel_h);
        }

        setTextIfValid(statusTextView, (String) item.get("cat_status"));

        // Lower-casing lets a value such as "Delivered" match its case; an unlisted status gets
        // the unknown colour.
        String status = (String) item.get("cat_status");
        status = status.toLowerCase();

        switch (status) {
            case "delivered":
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.deliveredColor, null));
                break;
            case "processing":
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.processingColor, null));
                break;
            case "cancelled":
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.cancelledColor, null));
                break;
            case "exception":
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.exceptionColor, null));
                break;
            case "out_for_delivery":
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.outForDeliveryColor, null));
                break;
            case "shipped":
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.shippedColor, null));
                break;
            default:
                statusTextView.setBackgroundColor(context.getResources().getColor(R.color.unknownStatusColor, null));
                break;
        }

        // The approval icon shows only when "approve" is "1".
        if ("1".equalsIgnoreCase((String) item.get("approve"))) {
            approveImage.setVisibility(View.VISIBLE);
        } else {
            approveImage.setVisibility(View.GONE);
        }

        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The item text is split on "<br/>". The first part heads the summary and the
                // total, paid, due and vendor pay lines follow it; each remaining part then gets
                // its own line. For example, "A<br/>B" puts A first and B after the vendor pay
                // line.
                String[] messageParts = ((String) item.get("item")).split("<br/>");
                String txt = "";
                txt += "" + '\u27b3' + '\u0020' + messageParts[0].replace("<br/>", "") + '\n' +
                        "  " + " " + '\u27a2' + '\u0020' + (context.getString(R.string.total_p) + " " + (String) item.get("amount") + " " + context.getString(R.string.user_c)) + '\n' +
                        "  " + " " + '\u27a2' + '\u0020' + (context.getString(R.string.paid_p) + " " + (String) item.get("paid") + " " + context.getString(R.string.user_c)) + '\n' +
                        "  " + " " + '\u27a2' + '\u0020' + (context.getString(R.string.due_p) + " " + (String) item.get("due") + " " + context.getString(R.string.user_c)) + '\n' +
                        "  " + " " + '\u27a2' + '\u0020' + (context.getString(R.string.vendor_pay_p) + " " + (String) item.get("vendor_pay") + " " + context.getString(R.string.user_c)) + '\n';

                for (int i = 1; i < messageParts.length; i++) {
                    txt += "" + '\u27b3' + '\u0020' + messageParts[i].replace("<br/>", "") + '\n';
                }

                txt += "" + '\u27b3' + '\u0020' + context.getString(R.string.delivery_p) + " " + (String) item.get("delivery_charge") + '\n';
                // The tracking value goes on the status line only when it is neither empty nor
                // "null".
                String tr = "";
                if (!((String) item.get("track")).isEmpty() && !((String) item.get("track")).equals("null")) {
                    tr = ((String) item.get("track"));
                }

                txt += "" + '\u27b3' + '\u0020' + (context.getString(R.string.cat_status_p) + " " + (String) item.get("cat_statusn") + " " + tr) + '\n';
                // Email and customer id are left out when they hold the text "null".
                txt += "" + '\u27b3' + '\u0020' + (context.getString(R.string.address_p) + " " + (String) item.get("address") + (item.get("email").equals("null") ? "" : "," + (String) item.get("email"))) + '\n';
                txt += "" + '\u27b3' + '\u0020' + (context.getString(R.string.customer_p) + " " + (String) item.get("customer_name") + " || " + (String) item.get("customer_mobile") + (item.get("customer_id").equals("null") ? "" : ("(" + (String) item.get("customer_id") + ")"))) + '\n';

                ClipData myClip;
                String text = txt;
                myClip = ClipData.newPlainText("text", text);
                assert myClipboard != null;
                // Replaces whatever was on the clipboard with the built summary.
                myClipboard.setPrimaryClip(myClip);

                Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invoice screen with this row's values.
                Intent intent = new Intent(context, VendorInvoiceEdit.class);
                // Every key of the row, such as "id", "due" or "item", becomes a string extra of
                // the same name.
                for (Object key : item.keySet()) intent.putExtra((String) key, (String) item.get(key));
                context.startActivity(intent);
            }
        });

    }

    /**
     * Holds the child views found once in onCreateViewHolder, so binding does not look them up
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText, paidStatusText, customerText, timeText, dueText, totalText, paidText, numberText, methodText, idText;
        public ImageView copyButton, approveIcon;

        public ViewHolder(View v) {
            super(v);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_invoice_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);

        viewHolder.numberText = (TextView) inflate.findViewById(R.id.number);
        viewHolder.statusText = inflate.findViewById(R.id.status);
        viewHolder.paidStatusText = inflate.findViewById(R.id.paid_status);
        viewHolder.customerText = (TextView) inflate.findViewById(R.id.customer);
        viewHolder.totalText = (TextView) inflate.findViewById(R.id.total);
        viewHolder.paidText = (TextView) inflate.findViewById(R.id.pay);
        viewHolder.dueText = (TextView) inflate.findViewById(R.id.due);
        viewHolder.timeText = (TextView) inflate.findViewById(R.id.time);
        viewHolder.idText = (TextView) inflate.findViewById(R.id.id);
        viewHolder.methodText = (TextView) inflate.findViewById(R.id.method);
        viewHolder.copyButton = (ImageView) inflate.findViewById(R.id.copy);
        viewHolder.approveIcon = (ImageView) inflate.findViewById(R.id.approve);

        return viewHolder;
    }

    /**
     * Shows the text only when it is non-null, non-empty and not "null"; otherwise sets an empty
     * string.
     */
    public static void setTextIfValid(TextView editText, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            editText.setText(text);
        } else {
            editText.setText("");
        }
    }
}
