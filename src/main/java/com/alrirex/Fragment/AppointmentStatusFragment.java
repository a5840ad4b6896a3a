/*
 * Shows the status of one home consultation or service request, using data that another screen
 * stored in static fields on Constants before opening this fragment. onCreateView inflates the
 * layout and points the shared header in MainActivity at this screen. initializeControls then
 * fills the texts. The status block is built as HTML from the Appointmentstatus JSON object, and
 * the titles and footer are chosen by statusType, so both fields must be set before this fragment
 * is created.
 */
package com.alrirex.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Constants.Constants;
import com.alrirex.R;

import org.json.JSONException;

public class AppointmentStatusFragment extends Fragment {

    View view;

    TextView tvAppointmentStatus, tvAppointmentStatusFooter , tv_title_one , tv_title_two;
    ImageView ivOrderStatus, ivServiceOrder, ivReqCallBack, ivWallet, ivAppointmentStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appointment_status, container, false);
        // The header views are static fields of MainActivity shared by every screen, so each
        // fragment rewrites the title, icon and back arrow when its view is created.
        MainActivity.headerTitle.setText("Status");
        MainActivity.headerImage.setImageResource(R.drawable.ic_appointment_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);
        initializeControls();
        return view;
    }

    private void initializeControls() {

        tv_title_one = view.findViewById(R.id.tv_title_one);
        tv_title_two = view.findViewById(R.id.tv_title_two);
        tvAppointmentStatus = view.findViewById(R.id.tv_appointment_status);
        tvAppointmentStatusFooter = view.findViewById(R.id.tv_appointment_status_footer);

        tv_title_one.setText("Home Consultation");
        tv_title_two.setText("View your Home Consultation status");
        tvAppointmentStatusFooter.setText(Html.fromHtml("<font color='#963487'>Home Consultation</font> that you can see the status of your request."));


        // getString throws JSONException for a missing key, and setText only runs after the whole
        // string has been built, so a missing field leaves the status view as the layout defines
        // it.
        try {
            // An empty date shows only the green status line. Otherwise the audiologist, then
            // "date, time", then the status are each followed by a blank line. For example, date
            // "" with status "Pending" gives just "Pending".
            if (Constants.Appointmentstatus.getString("date").equals("")) {
                tvAppointmentStatus.setText(Html.fromHtml("<font color='#008000'>" + Constants.Appointmentstatus.getString("status") + "</font>" + "<br><br>"));
            } else {
                tvAppointmentStatus.setText(Html.fromHtml("Audiologist: " + Constants.Appointmentstatus.getString("Audiologist") + "<br><br>" +
                        "Date: " + Constants.Appointmentstatus.getString("date") + ", " + Constants.Appointmentstatus.getString("time") + "<br><br>" + "<font color='#008000'>" + Constants.Appointmentstatus.getString("status") + "</font>" + "<br><br>"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the exact, case-sensitive string "appointment" selects the consultation texts; any
        // other value, such as "SERVICE", shows the service texts.
        if(Constants.statusType.equals("appointment")){
            tv_title_one.setText("Home Consultation");
            tv_title_two.setText("View your Home Consultation status");
            tvAppointmentStatusFooter.setText(Html.fromHtml("<font color='#963487'>Home Consultation</font> that you can see the status of your request."));
        }else{
            tv_title_one.setText("Service");
            tv_title_two.setText("View your service status");
            tvAppointmentStatusFooter.setText(Html.fromHtml("<font color='#963487'>Service</font> that you can see the status of your request."));
        }

        ivOrderStatus = view.findViewById(R.id.iv_order_status);
        ivServiceOrder = view.findViewById(R.id.iv_service_order);
        ivReqCallBack = view.findViewById(R.id.iv_req_call_back);
        ivWallet = view.findViewById(R.id.iv_wallet);
        ivAppointmentStatus = view.findViewById(R.id.iv_appointment_status);

        // The back arrow in the shared header hands off to the activity's back handling, and this
        // listener replaces whichever one the previous screen set.
        MainActivity.headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

}
