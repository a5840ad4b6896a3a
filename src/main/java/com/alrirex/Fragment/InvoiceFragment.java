/*
 * Shows the invoices and receipts for the user held in UserInfo, as a list fetched from the
 * server. onCreateView inflates the layout, retitles the shared header held in static fields of
 * MainActivity and wires its back arrow. onResume then posts the user id and access token to the
 * invoice endpoint each time the screen comes back into view, so the list reloads on every resume.
 * The reply's data array becomes InvoiceModel rows in the static invoiceList, which are handed to
 * a new InvoiceAdapter; when the array holds a message instead of records, the list is hidden and
 * the message is toasted.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Adapter.InvoiceAdapter;
import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.InvoiceModel;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends Fragment {

    View view;
    /**
     * Set in onCreate and never cleared here, so it points at the most recently created fragment;
     * being public and static, it lets code in other classes reach the live fragment and its list.
     */
    public static InvoiceFragment instance = null;
    public ListView lv_invoice_list;
    /**
     * Static, so it is shared by every instance and outlives the fragment; createInvoiceList swaps
     * in a new list on each successful reply.
     */
    static ArrayList<InvoiceModel> invoiceList = new ArrayList<>();
    TextView tv_invoice_text;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance of this object
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invoice, container, false);
        MainActivity.headerTitle.setText("Invoice and Receipt");
        MainActivity.headerImage.setImageResource(R.drawable.ic_report_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);
        initializeControls();
        return view;
    }

    private void initializeControls() {
        tv_invoice_text = view.findViewById(R.id.tv_invoice_text);
        tv_invoice_text.setText(Html.fromHtml("<font color='#963487'>View List Of Invoice and Receipt </font>"));
        // The back arrow belongs to MainActivity's shared header, so each fragment that shows it
        // sets its own listener, replacing whichever one was set before.
        MainActivity.headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        lv_invoice_list = view.findViewById(R.id.lv_invoice_list);
    }

    private void createInvoiceList() {
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", UserInfo.getId());
        data.put("access_token", UserInfo.getAccessToken());

        WebRequest webReq = new WebRequest();
        webReq.postMethod(getActivity(), Constants.GETALLINVOICEANDRECEIPT, data, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean status, String data) {
                // Skips failed requests and replies that arrive after the fragment was detached,
                // when getActivity and getContext would return null.
                if (status && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Replaced before the first element is checked, so an empty array or a
                        // record that fails to parse leaves invoiceList empty or partly filled
                        // while the ListView keeps its earlier adapter.
                        invoiceList = new ArrayList<InvoiceModel>();
                        // The first element decides the reply's shape: objects mean invoice
                        // records, anything else, such as a plain string, is a message to toast;
                        // an empty array throws here and ends in the catch below.
                        if (jsonArray.get(0) instanceof JSONObject) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // get json object every index
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // store value in model class every index
                                InvoiceModel model = new InvoiceModel();

                                // get ticket no
                                model.setTicket(obj.getString("ticket_no"));

                                // get invoice url
                                model.setInvoice_url(obj.getString("invoice_url"));

                                // get receipt url
                                JSONArray receiptJsonArray = obj.getJSONArray("receipt_url");

                                // receipt_url may hold any number of links but the model has two
                                // slots: two or more fill both and the rest are ignored, one fills
                                // the first and blanks the second, none blanks both. For example,
                                // three links keep only the first two.
                                if (receiptJsonArray.length() > 1) {
                                    model.setReceipt1_url(receiptJsonArray.getString(0));
                                    model.setReceipt2_url(receiptJsonArray.getString(1));
                                }

                                else if (receiptJsonArray.length() > 0) {
                                    model.setReceipt1_url(receiptJsonArray.getString(0));
                                    model.setReceipt2_url("");
                                }

                                else {
                                    model.setReceipt1_url("");
                                    model.setReceipt2_url("");
                                }

                                // add all the data in the model array
                                invoiceList.add(model);
                            }
                            // A fresh adapter is built on every reload instead of updating the old
                            // one.
                            InvoiceAdapter invoiceAdapter = new InvoiceAdapter(getContext(), invoiceList, getActivity());
                            lv_invoice_list.setAdapter(invoiceAdapter);
                            lv_invoice_list.setVisibility(View.VISIBLE);
                        }
                        else {
                            lv_invoice_list.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        createInvoiceList();
    }
}
