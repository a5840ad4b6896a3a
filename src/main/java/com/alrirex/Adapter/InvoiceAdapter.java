/*
 * Lists invoice entries for tickets in alternating left and right row layouts, and each row has up
 * to three tappable links: one invoice and two receipts. A link is shown only when its URL string
 * is non-empty. Tapping it starts WebviewInvoiceActivity from the supplied activity, passing the
 * URL and a type of "Invoice" or "Receipt". getItemViewType and getViewTypeCount declare two
 * layouts keyed by position parity, which lets getView reuse a recycled row that already has the
 * right layout.
 */
package com.alrirex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrirex.Activity.WebviewInvoiceActivity;
import com.alrirex.Model.InvoiceModel;
import com.alrirex.R;

import java.util.ArrayList;

public class InvoiceAdapter extends ArrayAdapter<InvoiceModel> {
    private ArrayList<InvoiceModel>invoiceModels;
    /**
     * Used both to build each Intent and to start it; the adapter context is used only for
     * inflating.
     */
    private Activity activity;
    public InvoiceAdapter(Context context, ArrayList<InvoiceModel>invoiceModels,Activity activity) {
        super(context, 0, invoiceModels);
        this.invoiceModels = invoiceModels;
        this.activity=activity;
    }
    /**
     * Stored on the row view as its tag, so a recycled row brings its holder with it.
     */
    private class ViewHolder {
        LinearLayout llInvoice;
        LinearLayout llReceipt1;
        LinearLayout llReceipt2;
        TextView tv_ticket_no;
    }
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View itemView;
        ViewHolder holder;
        // A null convertView means a fresh row. The layout is chosen by view type, so positions 0,
        // 2 and 4 get the left layout and positions 1, 3 and 5 get the right one.
        if(convertView==null){
            holder=new ViewHolder();
            if(getItemViewType(position)==0){
                itemView=LayoutInflater.from(getContext()).inflate(R.layout.row_invoice_left,parent,false);
            }
            else {
                itemView=LayoutInflater.from(getContext()).inflate(R.layout.row_invoice_right,parent,false);
            }
            itemView.setTag(holder);
        }
        else{
            // Because two view types are declared, the list only hands back a row of the same
            // type, so the recycled layout already matches this position's parity.
            holder= (ViewHolder) convertView.getTag();
            itemView=convertView;
        }
        // The views are looked up on every bind, for new and recycled rows alike, so the holder
        // always points into itemView.
        holder.tv_ticket_no = itemView.findViewById(R.id.tv_ticket_no);
        holder.llInvoice=itemView.findViewById(R.id.llInvoice);
        holder.llReceipt1=itemView.findViewById(R.id.llReceipt1);
        holder.llReceipt2=itemView.findViewById(R.id.llReceipt2);

        final InvoiceModel data = invoiceModels.get(position);

        // Each section follows the same rule: an empty URL hides it, and a non-empty one shows it
        // and sets a listener that reads the URL from this row's model. A recycled row may keep an
        // earlier listener on a hidden section, but a GONE view receives no taps. Each URL must be
        // non-null, or equals throws here.
        if (data.getReceipt2_url().equals("")){
            holder.llReceipt2.setVisibility(View.GONE);
        }else{
            holder.llReceipt2.setVisibility(View.VISIBLE);
            holder.llReceipt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebviewInvoiceActivity.class);
                    intent.putExtra("url",data.getReceipt2_url());
                    intent.putExtra("type","Receipt");
                    activity.startActivity(intent);
                }
            });
        }

        if (data.getReceipt1_url().equals("")){
            holder.llReceipt1.setVisibility(View.GONE);
        }else{
            holder.llReceipt1.setVisibility(View.VISIBLE);

            holder.llReceipt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebviewInvoiceActivity.class);
                    intent.putExtra("url",data.getReceipt1_url());
                    intent.putExtra("type","Receipt");
                    activity.startActivity(intent);
                }
            });
        }
        if (data.getInvoice_url().equals("")){
            holder.llInvoice.setVisibility(View.GONE);
        }else{
            holder.llInvoice.setVisibility(View.VISIBLE);
            holder.llInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebviewInvoiceActivity.class);
                    intent.putExtra("url",data.getInvoice_url());
                    intent.putExtra("type","Invoice");
                    activity.startActivity(intent);
                }
            });
        }

        // The text is set on every bind, so it replaces whatever a recycled row showed before.
        holder.tv_ticket_no.setText("Ticket: "+data.getTicket());
        return itemView;
    }


    @Override
    public int getItemViewType(int position) {
        // Parity rule: even positions give 0 and odd positions give 1. For example, position 5
        // gives 1 and therefore the right layout.
        if (position % 2 == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
