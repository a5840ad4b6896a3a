/*
 * Shows a three-stage delivery timeline read directly from the JSON array in
 * Constants.deliveryStatus rather than fetched here. Each of the first three entries supplies a
 * status label and a time. The highest stage whose is_completed is "true" decides which labels are
 * coloured active and which dates are hidden. After layout, a posted task slides the truck image
 * along its track by a distance chosen from the same flags.
 */
package com.alrirex.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Constants.Constants;
import com.alrirex.R;

import org.json.JSONException;

public class OrderStatusFragment extends Fragment {

    View view;
    TextView tvOrderStatus, tvOrderStatusFooter, tv_status_1, tv_status_2, tv_status_3, tv_date_1, tv_date_2, tv_date_3;
    ImageView ivTruck;
    RelativeLayout rlTruck;
    /**
     * Horizontal distance in pixels the truck moves; reset to zero at the start of each posted
     * run, and zero means no animation.
     */
    int rlTruckBoundary = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_status, container, false);

        MainActivity.headerTitle.setText("Order Status");
        MainActivity.headerImage.setImageResource(R.drawable.ic_appointment_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);
        tv_status_1 = view.findViewById(R.id.tv_status_1);
        tv_status_2 = view.findViewById(R.id.tv_status_2);
        tv_status_3 = view.findViewById(R.id.tv_status_3);
        tv_date_1 = view.findViewById(R.id.tv_date_1);
        tv_date_2 = view.findViewById(R.id.tv_date_2);
        tv_date_3 = view.findViewById(R.id.tv_date_3);
        initializeControls();
        return view;
    }

    private void initializeControls() {
        ivTruck = view.findViewById(R.id.iv_truck);
        rlTruck = view.findViewById(R.id.rl_truck);
        tvOrderStatus = view.findViewById(R.id.tv_order_status);
        tvOrderStatusFooter = view.findViewById(R.id.tv_order_status_footer);
        tvOrderStatusFooter.setText(Html.fromHtml("<font color='#963487'>View Order Status</font> and make sure for your order is delivered on which date."));

        MainActivity.headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Expects at least three objects, each with status, time and is_completed. A missing entry
        // or key, or a null array, throws into the catch at the end, which skips every later step
        // including the truck animation, while any text already set stays.
        try {
            tv_status_1.setText(Constants.deliveryStatus.getJSONObject(0).getString("status"));
            tv_status_2.setText(Constants.deliveryStatus.getJSONObject(1).getString("status"));
            tv_status_3.setText(Constants.deliveryStatus.getJSONObject(2).getString("status"));

            tv_date_1.setText(Constants.deliveryStatus.getJSONObject(0).getString("time"));
            tv_date_2.setText(Constants.deliveryStatus.getJSONObject(1).getString("time"));
            tv_date_3.setText(Constants.deliveryStatus.getJSONObject(2).getString("time"));

            // Checked from the last stage back so the furthest completed stage wins. Stage 3 done
            // colours all three active; only stage 2 done keeps stage 3 inactive and hides its
            // date; only stage 1 done hides both later dates. If no stage is marked done, colours
            // and date visibility stay as the layout defines them. The flag is compared as text,
            // so only the exact value true matches.
            if (Constants.deliveryStatus.getJSONObject(2).getString("is_completed").equals("true")) {
                tv_status_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusActive));
                tv_status_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusActive));
                tv_status_3.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusActive));
            }
            else if (Constants.deliveryStatus.getJSONObject(1).getString("is_completed").equals("true")) {
                tv_status_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusActive));
                tv_status_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusActive));
                tv_status_3.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusDeactive));
                tv_date_3.setVisibility(View.GONE);
            }
            else if (Constants.deliveryStatus.getJSONObject(0).getString("is_completed").equals("true")) {
                tv_status_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusActive));
                tv_status_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusDeactive));
                tv_status_3.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusDeactive));
                tv_date_2.setVisibility(View.GONE);
                tv_date_3.setVisibility(View.GONE);
            }

            // run after layout so the widths are known
            rlTruck.post(new Runnable() {
                @Override
                public void run() {
                    rlTruckBoundary = 0;
                    int duration = 1000;
                    try {
                        // Full travel is the track width minus the truck width. For example, a 600
                        // px track and a 100 px truck give 500 px over 1500 ms when stage 3 is
                        // done, or half, 250 px over 1000 ms, when only stage 2 is done. Integer
                        // division drops an odd pixel.
                        if (Constants.deliveryStatus.getJSONObject(2).getString("is_completed").equals("true")) {
                            rlTruckBoundary = rlTruck.getWidth() - ivTruck.getWidth();
                            duration = 1500;
                        }
                        else if (Constants.deliveryStatus.getJSONObject(1).getString("is_completed").equals("true")) {
                            rlTruckBoundary = (rlTruck.getWidth() - ivTruck.getWidth())/2;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When only stage 1 is done, or no stage is, the boundary stays 0 and the
                    // truck stays at its start position; a JSON error above also leaves it there.
                    if (rlTruckBoundary != 0) {
                        TranslateAnimation animation = new TranslateAnimation(0.0f, rlTruckBoundary,
                                0.0f, 0.0f);
                        animation.setDuration(duration);
                        // Keeps the truck at its end position once the animation finishes; without
                        // it the image would jump back to the start.
                        animation.setFillAfter(true);
                        ivTruck.startAnimation(animation);
                    }
                }
            });

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
