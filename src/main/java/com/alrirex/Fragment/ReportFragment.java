/*
 * Lists the user's reports fetched from the server and can show one report's image in an overlay.
 * onCreateView inflates the layout, retitles MainActivity's shared header, and wires the add
 * button, back arrow and overlay controls. onResume posts the user id and access token to the
 * reports endpoint, so the list reloads every time the screen returns, including after
 * AddReportActivity closes. Parsed rows go into the static reportsList, which displayReport reads
 * when asked to open a row's image.
 */
package com.alrirex.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Activity.AddReportActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Adapter.ReportAdapter;
import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.ReportModel;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {

    View view;
    /**
     * Set in onCreate and not cleared here; being public and static, it lets code in other classes
     * reach the live fragment, for example to call displayReport.
     */
    public static ReportFragment instance = null;
    ImageView ivAddReport, ivClose, ivReport;
    TextView tvReportText;
    public ListView lvReportList;
    /**
     * Static and shared by all instances. It is replaced only after a whole reply has parsed, so a
     * failed parse leaves it matching the rows still on screen.
     */
    static ArrayList<ReportModel> reportsList = new ArrayList<>();
    RelativeLayout rlReport;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance of this object
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        MainActivity.headerTitle.setText("List of Reports");
        MainActivity.headerImage.setImageResource(R.drawable.ic_report_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);
        initializeControls();
        return view;
    }

    private void initializeControls() {
        tvReportText = view.findViewById(R.id.tv_report_text);
        tvReportText.setText(Html.fromHtml("<font color='#963487'>View List Of Report </font>and if you want to add more then go to add more."));
        ivAddReport = view.findViewById(R.id.iv_add_report);
        ivAddReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is refreshed here; returning from that activity runs onResume, which
                // fetches the list again.
                startActivity(new Intent(getActivity(), AddReportActivity.class));
            }
        });

        MainActivity.headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        lvReportList = view.findViewById(R.id.lv_report_list);
        rlReport = view.findViewById(R.id.rl_report);
        ivClose = view.findViewById(R.id.iv_close);
        ivReport = view.findViewById(R.id.iv_report);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlReport.setVisibility(View.GONE);
                // Resource id 0 removes the image from ivReport, leaving it blank until
                // displayReport loads another.
                ivReport.setImageResource(0);
            }
        });

        // consume clicks so they don't reach the views underneath
        rlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void createReportList() {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", UserInfo.getId());
        data.put("access_token", UserInfo.getAccessToken());

        WebRequest webReq = new WebRequest();
        webReq.postMethod(getActivity(), Constants.GETALLREPORTS, data, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean status, String data) {
                // Skips failed requests and replies that arrive after the fragment was detached,
                // when getActivity and getContext would return null.
                if (status && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<ReportModel> reports = new ArrayList<ReportModel>();
                        // Same reply shape as the invoice list. Objects are records, and anything
                        // else is a message shown as a toast. An empty array throws at get(0),
                        // which is caught below, and reportsList keeps the rows still shown.
                        if (jsonArray.get(0) instanceof JSONObject) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // get json object every index
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // store value in model class every index
                                ReportModel model = new ReportModel(obj.getString("report_name"),
                                        obj.getString("report_image"), obj.getString("report_id"));
                                // add all the data in the model array
                                reports.add(model);
                            }
                            // Reached only after every record has parsed; a failure midway leaves
                            // the previous list and adapter in place.
                            reportsList = reports;
                            ReportAdapter reportAdapter = new ReportAdapter(getContext(), reportsList, getActivity());
                            lvReportList.setAdapter(reportAdapter);
                            lvReportList.setVisibility(View.VISIBLE);
                        }
                        else {
                            lvReportList.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Takes a list position and only checks that the list is non-empty, so position must lie
     * between 0 and size minus 1 or get throws. A report with an empty image link gets a toast
     * instead of the overlay; otherwise the overlay is shown first and Picasso fills ivReport once
     * the image has loaded.
     */
    public void displayReport(int position) {
        if (reportsList.size() > 0) {
            if (reportsList.get(position).getReportImage().isEmpty()) {
                Toast.makeText(getActivity(), "Ooops!.. There is no image for this Report", Toast.LENGTH_SHORT).show();
            }
            else {
                rlReport.setVisibility(View.VISIBLE);
                Picasso.get().load(reportsList.get(position).getReportImage()).into(ivReport);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        createReportList();
    }
}
