/*
 * Lets the user pick one of their ticket, service order or appointment numbers and ask the server
 * for its status, or request a phone call back. onCreateView wires the views and then calls
 * getInquireIDS, which posts the user's ID and access token and fills the three spinners from the
 * reply, each list headed by a placeholder entry. Each icon's click handler checks that a real
 * entry is chosen before posting a status request. Replies are stored in static fields on
 * Constants, and then a status fragment is loaded to display them. Every network callback acts
 * only while the fragment is still added.
 */
package com.alrirex.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Adapter.EnquireNumbersAdapter;
import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnquireFragment extends Fragment{

    /**
     * Root of the inflated layout; initializeControls and the click handlers find views through
     * it, so it must be set before initializeControls runs.
     */
    private View view;

    private ImageView ivOrderStatus, ivServiceOrder, ivReqCallBack, ivWallet, ivAppointmentStatus;
    private TextView tvEnquireText;
    private EditText etOrderStatus, etServiceOrder, etReqCallBack, etWallet, etAppointmentStatus;
    private Spinner spnAppointment, spnServiceOrder, spnOrderStatus;

    /**
     * Each list backs one spinner and holds a placeholder at index 0, so a spinner position is
     * used directly as an index here and the click handlers can reject the placeholder by its
     * text.
     */
    private ArrayList<String> orderStatusNumbers;
    private ArrayList<String> serviceOrderNumbers;
    private ArrayList<String> appointmentNumbers;

    /**
     * These adapters are replaced with new ones each time getInquireIDS gets a successful reply.
     */
    private EnquireNumbersAdapter orderStatusAdapter;
    private EnquireNumbersAdapter serviceOrderAdapter;
    private EnquireNumbersAdapter appointmentAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enquire, container, false);
        MainActivity.headerTitle.setText("Enquire");
        MainActivity.headerImage.setImageResource(R.drawable.ic_enquire_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);

        // initializeControls sets the three lists to empty ones, so the placeholder lists below
        // must be assigned after it, not before.
        initializeControls();

        appointmentNumbers = new ArrayList<String>() {
            {
                add("Select Ticket Number");
            }
        };

        orderStatusNumbers = new ArrayList<String>() {
            {
                add("Select Ticket Number");
            }
        };

        serviceOrderNumbers = new ArrayList<String>() {
            {
                add("Select Service Order");
            }
        };

        // The spinners have no adapter until this request answers, which is why the click handlers
        // guard against a negative position.
        getInquireIDS();

        return view;
    }

    private void initializeControls() {

        tvEnquireText = view.findViewById(R.id.tv_enquire_text);
        tvEnquireText.setText(Html.fromHtml("For <font color='#963487'>Order Status </font>enter Order number, Service Number and Mobile number if you want to call back."));

        etOrderStatus = view.findViewById(R.id.et_order_status);
        etServiceOrder = view.findViewById(R.id.et_service_order);
        etReqCallBack = view.findViewById(R.id.et_req_call_back);
        etWallet = view.findViewById(R.id.et_wallet);
        etAppointmentStatus = view.findViewById(R.id.et_appointment_status);

        ivOrderStatus = view.findViewById(R.id.iv_order_status);
        ivServiceOrder = view.findViewById(R.id.iv_service_order);
        ivReqCallBack = view.findViewById(R.id.iv_req_call_back);
        ivWallet = view.findViewById(R.id.iv_wallet);
        ivAppointmentStatus = view.findViewById(R.id.iv_appointment_status);

        orderStatusNumbers = new ArrayList<>();
        serviceOrderNumbers = new ArrayList<>();
        appointmentNumbers = new ArrayList<>();

        spnAppointment = view.findViewById(R.id.spnAppointment);
        spnServiceOrder = view.findViewById(R.id.spnServiceOrder);
        spnOrderStatus = view.findViewById(R.id.spnOrderStatus);

        // The callback field is prefilled with the stored phone number, so the user can request a
        // call without typing.
        etReqCallBack.setText(UserInfo.getPhone());


        MainActivity.headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        ivAppointmentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter yet (IDs not loaded) gives position -1
                int position = spnAppointment.getSelectedItemPosition();
                // Position 0 holds the placeholder, so choosing it shows a toast instead of
                // sending a request; e.g. with the list [placeholder, "A1"], position 1 sends
                // "A1".
                if (position < 0 || appointmentNumbers.get(position).equals("Select Ticket Number")) {
                    Toast.makeText(getActivity(), "Please select Ticket Number.", Toast.LENGTH_SHORT).show();
                } else {
                    getAppointmentStatus();
                }
            }
        });

        ivOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = spnOrderStatus.getSelectedItemPosition();
                // Same check as for appointments; the order list uses the same placeholder text as
                // the appointment list.
                if (position < 0 || orderStatusNumbers.get(position).equals("Select Ticket Number")) {
                    Toast.makeText(getActivity(), "Please select Ticket Number.", Toast.LENGTH_SHORT).show();
                } else {
                    getOrderStatus();
                }
            }
        });

        ivServiceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = spnServiceOrder.getSelectedItemPosition();
                // The service list has its own placeholder text, so this comparison must match the
                // string added in onCreateView and getInquireIDS.
                if (position < 0 || serviceOrderNumbers.get(position).equals("Select Service Order")) {
                    Toast.makeText(getActivity(), "Please select Service Order.", Toast.LENGTH_SHORT).show();
                } else {
                    getServiceOrder();
                }
            }
        });

        ivReqCallBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and an exact length of 10 characters are checked here; e.g.
                // "12345" passes the first test, fails the length test and shows the second toast.
                if (etReqCallBack.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please enter Mobile Number.", Toast.LENGTH_SHORT).show();
                else if (etReqCallBack.getText().toString().length() != 10) {
                    Toast.makeText(getActivity(), "Please enter proper Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    requestCallBack();
                }
            }
        });
    }


    /**
     * Posts the user's ID and access token to the GETINQUIREIDS endpoint and, on success, expects
     * a "data" object holding "order_id", "service_id" and "appointment_id" arrays.
     */
    private void getInquireIDS() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());

        Log.d("Params", params.keySet().toString());

        new WebRequest().postMethod(getActivity(), Constants.GETINQUIREIDS, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean success, String response) {
                // isAdded stops a reply that arrives after the fragment has left its activity,
                // when getActivity would return null and the adapters could not be built.
                if (success && isAdded()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        jsonObject = jsonObject.getJSONObject("data");
                        // Fresh lists are built on each reply, each starting with its placeholder,
                        // so spinner positions line up with list indexes as the click handlers
                        // assume.
                        appointmentNumbers = new ArrayList<String>() {
                            {
                                add("Select Ticket Number");
                            }
                        };

                        orderStatusNumbers = new ArrayList<String>() {
                            {
                                add("Select Ticket Number");
                            }
                        };

                        serviceOrderNumbers = new ArrayList<String>() {
                            {
                                add("Select Service Order");
                            }
                        };

                        // getJSONArray throws if any of the three keys is missing, and the catch
                        // below then leaves every spinner with its previous adapter, or none.
                        JSONArray jsonArryOrder = jsonObject.getJSONArray("order_id");
                        JSONArray jsonArrayService = jsonObject.getJSONArray("service_id");
                        JSONArray jsonArrayAppointment = jsonObject.getJSONArray("appointment_id");

                        for (int i = 0; i < jsonArrayAppointment.length(); i++) {
                            appointmentNumbers.add(jsonArrayAppointment.getString(i));
                        }

                        for (int i = 0; i < jsonArryOrder.length(); i++) {
                            orderStatusNumbers.add(jsonArryOrder.getString(i));
                        }
                        for (int i = 0; i < jsonArrayService.length(); i++) {
                            serviceOrderNumbers.add(jsonArrayService.getString(i));
                        }

                        // Adapters are created and set only after all three lists are filled, so
                        // each spinner shows its complete list at once.
                        appointmentAdapter = new EnquireNumbersAdapter(getActivity(), appointmentNumbers);
                        orderStatusAdapter = new EnquireNumbersAdapter(getActivity(), orderStatusNumbers);
                        serviceOrderAdapter = new EnquireNumbersAdapter(getActivity(), serviceOrderNumbers);

                        spnAppointment.setAdapter(appointmentAdapter);
                        spnOrderStatus.setAdapter(orderStatusAdapter);
                        spnServiceOrder.setAdapter(serviceOrderAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Posts the typed number with country code "91" and type REQUESTCALLBACK; on success a toast
     * is shown and the response body is not read.
     */
    private void requestCallBack() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "REQUESTCALLBACK");
        params.put("country_code", "91");
        params.put("phone", etReqCallBack.getText().toString());

        new WebRequest().postMethod(getActivity(), Constants.REQUESTCALLBACK, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success && isAdded()) {
                    Toast.makeText(getActivity(), "Enquiry Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the selected order number with type "ITEM", stores the reply's "data" array in
     * Constants.deliveryStatus, and then loads OrderStatusFragment, which therefore finds it
     * already set.
     */
    private void getOrderStatus() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "ITEM");
        // The selected position is used as the list index directly, which holds because the click
        // handler has already rejected negative and placeholder positions.
        params.put("order_id", orderStatusNumbers.get(spnOrderStatus.getSelectedItemPosition()));

        new WebRequest().postMethod(getActivity(), Constants.GETORDERSTATUS, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Constants.deliveryStatus = jsonObject.getJSONArray("data");

                        // loadFragment is given the activity cast to MainActivity, so this
                        // fragment must be hosted by MainActivity.
                        Constants.loadFragment((MainActivity) getActivity(), new OrderStatusFragment(), "orderstatusfragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The appointment number is sent under the "order_id" key with type "appointment". The reply's
     * "data" object must contain an "Appointment status" object, or the JSONException is caught
     * and no screen is opened.
     */
    private void getAppointmentStatus() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "appointment");
        params.put("order_id", appointmentNumbers.get(spnAppointment.getSelectedItemPosition()));

        new WebRequest().postMethod(getActivity(), Constants.GETAPPOINTMENTSTATUS, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data");

                        // Both statics are written before loadFragment because
                        // AppointmentStatusFragment reads them while creating its view.
                        Constants.statusType = "appointment";

                        Constants.Appointmentstatus = jsonObject.getJSONObject("Appointment status");

                        Constants.loadFragment((MainActivity) getActivity(), new AppointmentStatusFragment(), "appointmentstatusfragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the same endpoint as getOrderStatus but with type "SERVICE", and shows the result in
     * AppointmentStatusFragment rather than OrderStatusFragment.
     */
    private void getServiceOrder() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "SERVICE");
        params.put("order_id", serviceOrderNumbers.get(spnServiceOrder.getSelectedItemPosition()));

        new WebRequest().postMethod(getActivity(), Constants.GETORDERSTATUS, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data");

                        // Any value other than "appointment" makes AppointmentStatusFragment show
                        // its service titles. The status lines themselves come from the "Service
                        // status" object, which must carry the same keys the appointment object
                        // does.
                        Constants.statusType = "SERVICE";

                        Constants.Appointmentstatus = jsonObject.getJSONObject("Service status");

                        Constants.loadFragment((MainActivity) getActivity(), new AppointmentStatusFragment(), "appointmentstatusfragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
