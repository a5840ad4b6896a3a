/*
 * Offers two ways to ask for a home consultation: one row opens the phone dialer with a fixed
 * number and the other opens SendEmailActivity. onCreateView retitles MainActivity's shared
 * header, and initializeControls wires both rows and the header's back arrow, which returns to the
 * previous screen.
 */
package com.alrirex.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.SendEmailActivity;
import com.alrirex.R;

public class RequestAppointmentFragment extends Fragment {

    View view;
    RelativeLayout rlMakeCall, rlSendEmail;
    TextView tvRequestAppointmentFooter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_request_appointment, container, false);
        MainActivity.headerTitle.setText("Request Home Consultation");
        MainActivity.headerImage.setImageResource(R.drawable.ic_appointment_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);
        initializeControls();
        return view;
    }

    private void initializeControls() {
        rlMakeCall = view.findViewById(R.id.rl_make_call);
        rlSendEmail = view.findViewById(R.id.rl_send_email);
        tvRequestAppointmentFooter = view.findViewById(R.id.tv_request_appointment_footer);
        tvRequestAppointmentFooter.setText(Html.fromHtml("<font color='#963487'>Request Home Consultation </font>that you can send a mail or you can also make a call."));

        rlMakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and leaves placing the call to
                // the user, so no call permission is needed.
                Intent inCall = new Intent(Intent.ACTION_DIAL);
                inCall.setData(Uri.parse("tel:5550100123"));
                startActivity(inCall);
            }
        });

        rlSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SendEmailActivity.class);
                startActivity(intent);
            }
        });

        // Set again here because the back arrow is shared across fragments, and the last fragment
        // to set a listener decides what it does.
        MainActivity.headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
