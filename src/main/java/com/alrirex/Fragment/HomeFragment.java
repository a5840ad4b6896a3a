/*
 * Home screen: sets the shared header and connects five tiles. Four of them replace the screen
 * with another fragment through Constants.loadFragment, each with its own tag. The shop tile asks
 * the server for a redirect URL and opens it with an ACTION_VIEW intent.
 */
package com.alrirex.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    View view;
    RelativeLayout rlEnquire, rlRequestAppointment, rl_Invoice, rlReports, rlShopnow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        MainActivity.headerTitle.setText("Home");
        // INVISIBLE keeps the back arrow's space in the header, unlike GONE.
        MainActivity.headerBackImage.setVisibility(View.INVISIBLE);
        MainActivity.headerImage.setImageResource(R.drawable.home_footer_header);
        initializeControls();
        return view;
    }

    private void initializeControls() {
        rlEnquire = view.findViewById(R.id.rl_enquire);
        rlRequestAppointment = view.findViewById(R.id.rl_request_appointment);
        rlReports = view.findViewById(R.id.rl_reports);
        rlShopnow = view.findViewById(R.id.rl_shopnow);
        rl_Invoice = view.findViewById(R.id.rl_Invoice);

        rlEnquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag string is passed along with the fragment so loadFragment can identify
                // it.
                Constants.loadFragment((MainActivity) getActivity(),new EnquireFragment(),"enquirefragment");
            }
        });

        rlRequestAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.loadFragment((MainActivity) getActivity(),new RequestAppointmentFragment(),"requestappointmentfragment");
            }
        });

        rlReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.loadFragment((MainActivity) getActivity(),new ReportFragment(),"reportfragment");
            }
        });

        rl_Invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.loadFragment((MainActivity) getActivity(),new InvoiceFragment(),"invoiceragment");
            }
        });

        rlShopnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop tile opens nothing until the server returns a URL.
                fetchURL();
            }
        });

    }

    /**
     * Posts the platform, user id, token and type SHOP_VIEW_REDIRECT to TRACKREDIRECTION, and
     * expects {"data": {"url": ...}}. A failed request is ignored. A missing key throws
     * JSONException, which is caught, so nothing opens.
     */
    private void fetchURL() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_platform", "android");
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "SHOP_VIEW_REDIRECT");

        WebRequest webRequest = new WebRequest();
        webRequest.postMethod(getActivity(), Constants.TRACKREDIRECTION, params, new WebResponse.Listener<String>() {

            @Override
            public void onResponse(boolean isSuccess, String response) {
                // startActivity needs an attached fragment, so the response is used only while
                // isAdded() is true.
                if(isSuccess && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        // The URL is parsed as given; whatever app handles its scheme opens it.
                        myWebLink.setData(Uri.parse(dataObject.getString("url")));
                        startActivity(myWebLink);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
