/*
 * Shows the user's saved reports as rows that alternate between two layouts. Tapping a row asks
 * ReportFragment to display the report at that position, and tapping the remove icon asks for
 * confirmation before deleting it. A confirmed delete posts the user id, access token and report
 * id to the delete endpoint. Only on a successful reply is the model taken out of the shared list
 * and the list refreshed; a failed request changes nothing locally.
 */
package com.alrirex.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Constants.Constants;
import com.alrirex.Fragment.ReportFragment;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.ReportModel;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportAdapter extends ArrayAdapter<ReportModel> {
    private ArrayList<ReportModel> reportModels;
    /**
     * Serves as the context for the dialog, the web request and the toast.
     */
    private Activity activity;
    public ReportAdapter(Context context, ArrayList<ReportModel> reportModels, Activity activity) {
        super(context, 0, reportModels);
        this.reportModels=reportModels;
        this.activity = activity;
    }
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View itemView;
        // Even positions use the first layout and odd positions the second. No view types are
        // declared and convertView is ignored, so every row is inflated fresh.
        if (position % 2 == 0) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.report_item_1, parent, false);
        } else {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.report_item_2, parent, false);
        }
        final ReportModel reportDetail = reportModels.get(position);
        TextView reportName = itemView.findViewById(R.id.tv_report_name);
        ImageView ivRemove = itemView.findViewById(R.id.iv_remove);

        reportName.setText(reportDetail.getReportName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static instance on ReportFragment, so that field must be set
                // before any row is tapped. The position is the one captured at bind time; after a
                // delete, notifyDataSetChanged rebinds the rows and refreshes these values.
                ReportFragment.instance.displayReport(position);
            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so it closes only through Yes or No. Yes starts
                // the delete and No only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.app_name))
                        .setMessage("Are you sure want to delete this image?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteReport(reportDetail);
                                    }
                                })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        return itemView;
    }
    /**
     * The row stays in the list until the server confirms the delete, and it can still be tapped
     * while the request is running.
     */
    private void deleteReport(final ReportModel reportDetail) {
        HashMap<String, String> request = new HashMap<>();
        request.put("user_id", UserInfo.getId());
        request.put("access_token", UserInfo.getAccessToken());
        request.put("report_id", reportDetail.getReportID());

        WebRequest webRequest = new WebRequest();
        webRequest.postMethod(activity, Constants.DELETEREPORT, request, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean result, String response) {
                if (result) {
                    Toast.makeText(activity,"Report Deleted Successfully",Toast.LENGTH_SHORT).show();
                    // reportModels is the same list that was handed to ArrayAdapter, so removing
                    // the object here also drops it from the adapter's data. notifyDataSetChanged
                    // then redraws the rows with their new positions.
                    reportModels.remove(reportDetail);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
