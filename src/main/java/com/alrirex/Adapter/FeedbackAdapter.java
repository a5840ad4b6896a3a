/*
 * Shows a list of feedback questions in which each row has a question label, a drop-down arrow and
 * an answer field that opens or closes when the row header is tapped. The adapter keeps the same
 * list that it hands to ArrayAdapter, and each row copies its typed text straight back into its
 * FeedbackModel, so the list itself carries the answers for whoever reads it later. Opening a row
 * focuses the field and shows the keyboard through Constants; closing it clears focus and hides
 * the keyboard.
 */
package com.alrirex.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrirex.Constants.Constants;
import com.alrirex.Model.FeedbackModel;
import com.alrirex.R;

import java.util.ArrayList;

public class FeedbackAdapter extends ArrayAdapter<FeedbackModel> {
    /**
     * The same list object given to the superclass; getView reads entries from it by position and
     * edits them in place.
     */
    private ArrayList<FeedbackModel> feedbackModels;

    public FeedbackAdapter(Context context, ArrayList<FeedbackModel> feedbackModels) {
        super(context, 0, feedbackModels);
        this.feedbackModels=feedbackModels;
    }
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's own visibility for the answer field and gets fresh listeners.
        View itemView=LayoutInflater.from(getContext()).inflate(R.layout.feedback_list_item, parent, false);
        final FeedbackModel feedbackDetails=feedbackModels.get(position);
        final EditText etFeedback = itemView.findViewById(R.id.et_feedback);
        final RelativeLayout layout = itemView.findViewById(R.id.rl_feedback);
        final ImageView ivDropDown = itemView.findViewById(R.id.iv_drop_down);
        TextView tvQuestion = itemView.findViewById(R.id.tv_question);
        tvQuestion.setText(feedbackDetails.getQuestion().trim());
        etFeedback.setText(feedbackDetails.getFeedback());
        // A stored answer forces the field open; an empty one leaves whatever visibility the
        // layout defines.
        if (!etFeedback.getText().toString().isEmpty())
            etFeedback.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's visibility is the toggle state: visible means open, so this branch
                // closes it. The arrow turns from -90 back to 0 over 400 ms, and setFillAfter
                // keeps the end angle once the animation ends instead of letting the arrow snap
                // back.
                if (etFeedback.getVisibility() == View.VISIBLE) {
                    RotateAnimation rotate = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(400);
                    rotate.setInterpolator(new LinearInterpolator());
                    ivDropDown.startAnimation(rotate);
                    rotate.setFillAfter(true);
                    etFeedback.setVisibility(View.GONE);
                    etFeedback.clearFocus();
                    Constants.hideKeyboard(getContext(),etFeedback);
                } else {
                    // Opening turns the arrow from 0 to -90 degrees, then shows the field and
                    // requests focus before asking for the keyboard, so the keyboard attaches to
                    // this field.
                    RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(400);
                    rotate.setInterpolator(new LinearInterpolator());
                    ivDropDown.startAnimation(rotate);
                    rotate.setFillAfter(true);
                    etFeedback.setVisibility(View.VISIBLE);
                    etFeedback.requestFocus();
                    Constants.showKeyboard(getContext(),etFeedback);
                }
            }
        });
        // The watcher is added after the setText above, so filling in the stored answer does not
        // fire it. From then on every edit is copied into the model, which keeps the answer after
        // this row is thrown away and rebuilt.
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                feedbackDetails.setFeedback(s.toString());
            }
        });
        return itemView;
    }

    /**
     * Both overrides only call the superclass, so ArrayAdapter's defaults apply: one id per
     * position and a single view type for all rows.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
