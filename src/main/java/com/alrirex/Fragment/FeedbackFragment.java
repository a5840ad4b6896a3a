/*
 * Builds a feedback survey at runtime from questions fetched from the server, then gathers the
 * answers and posts them back. onCreateView calls initializeControls and then getQuestion, whose
 * response fills QuestionModels and, through setQuestion, adds a label and an answer view for each
 * question to surveyLayout. Each answer view is stored in allViews at the same index as its
 * question. The send button starts CollectAnswersTask, which walks allViews by index, takes
 * question_id from QuestionModels.get(i) and builds a JSON array that sendFeedbacks posts; a
 * successful post reloads the questions. count and viewsCount number the questions and labels and
 * are reset before every rebuild.
 */
package com.alrirex.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.QuestionModel;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment{

    View view;
    /**
     * Static, and set in onCreate, so it refers to the most recently created instance.
     */
    public static FeedbackFragment instance;
    /**
     * Static, so it is shared by every instance; it supplies the ids of question labels and is
     * reset to 0 on each load.
     */
    private static int viewsCount = 0;
    LinearLayout surveyLayout;
    /**
     * Holds one answer view per question. Index i must match index i of QuestionModels, because
     * CollectAnswersTask pairs them by position.
     */
    private List<View> allViews = new ArrayList<View>();
    Button btnSendQuestion;
    ArrayList<QuestionModel> QuestionModels = new ArrayList<>();
    /**
     * Index of the question being built in setQuestion. It gives the 1-based "Q.n)" number and the
     * id of the EditText or RadioGroup. It must be reset before a rebuild, or numbering would
     * carry on from the previous load.
     */
    int count = 0;
    /**
     * The same parameters are used for every added view: full width, wrapped height and 5-pixel
     * margins.
     */
    LinearLayout.LayoutParams params;
    TextView tv_feedback_text;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The header views are static fields on MainActivity, so each fragment sets its own title
        // and icon and shows the back arrow.
        MainActivity.headerTitle.setText("Feedback");
        MainActivity.headerImage.setImageResource(R.drawable.ic_feedback_title);
        MainActivity.headerBackImage.setVisibility(View.VISIBLE);
        initializeControls();
        // Runs each time the view is created, so coming back to this screen reloads the questions.
        getQuestion();
        return view;
    }

    private void initializeControls() {
        surveyLayout = view.findViewById(R.id.surveyLayout);

        btnSendQuestion = view.findViewById(R.id.btn_send_question);
        // Stays hidden until a question list loads; getQuestion shows it again on success.
        btnSendQuestion.setVisibility(View.GONE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        tv_feedback_text = view.findViewById(R.id.tv_feedback_text);
        tv_feedback_text.setText(Html.fromHtml("<font color='#963487'>Register with </font>fill the form with your details."));
        btnSendQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task's constructor calls execute(), so creating it starts the work; no
                // reference is kept.
                new CollectAnswersTask();
            }
        });
    }

    /**
     * Adds a label and an answer view for each question, choosing the view by exact,
     * case-sensitive type. For example, "singleoption" with options "Yes,No" at count 2 gives the
     * label "Q.3) ..." and a RadioGroup with id 2, holding "Yes" (id 100) and "No" (id 101).
     */
    private void setQuestion() {

        for(QuestionModel ml : QuestionModels){
            if(ml.getType().equals("input")){
                createTextView("Q."+(count+1)+") "+ml.getQuestion());
                // For a free-text question, the option string is shown as the hint.
                createEditText(ml.getOption(),count);
            }else if(ml.getType().equals("multipleoption")){
                createTextView("Q."+(count+1)+") "+ml.getQuestion());
                // Options are split on commas without trimming, so "A, B" gives "A" and " B", and
                // an empty option string gives a single box with no text.
                String str[] = ml.getOption().split(",");
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                for(int j=0;j<str.length;j++){
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setId(j);
                    checkBox.setText(str[j]);
                    linearLayout.addView(checkBox);
                }
                // The wrapper LinearLayout, not the boxes, goes into allViews. doInBackground
                // recognises a multiple-choice answer by this exact class and reads its children
                // as CheckBoxes.
                allViews.add(linearLayout);
                surveyLayout.addView(linearLayout, params);

            }else if(ml.getType().equals("singleoption")){

                createTextView("Q."+(count+1)+") "+ml.getQuestion());
                createRadioGroup(ml.getOption().split(","),count);
            }else {
                // No answer view fits another type. A blank View keeps allViews paired with
                // QuestionModels by position, so the answer is sent without a feedback value.
                allViews.add(new View(getActivity()));
            }
            // count advances for every question, including unknown types that get no label.
            // Numbers stay tied to list position, so a skipped type leaves a gap in the visible
            // numbering.
            count++;
        }

    }

    public void createTextView(String str) {
        TextView tv = new TextView(getActivity());
        // The label id is the current viewsCount, which is then incremented.
        tv.setId(viewsCount++);
        tv.setText(str);
        surveyLayout.addView(tv, params);
    }

    public void createEditText(String hint, int i) {
        EditText edit = new EditText(getActivity());
        // The id is the question index.
        edit.setId(i);
        edit.setHint(hint);
        allViews.add(edit);
        surveyLayout.addView(edit, params);
    }

    public void createRadioGroup(String[] str, int i) {

        final RadioGroup radioGroup = new RadioGroup(getActivity());
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setId(i);

        RadioButton[] radiobtn = new RadioButton[str.length];
        for (int j = 0; j < str.length; j++) {
            radiobtn[j] = new RadioButton(getActivity());
            // Button ids start at 100, so each button in a group has its own id, which the
            // RadioGroup uses to track the single checked button.
            radiobtn[j].setId(j + 100);
            radiobtn[j].setText(str[j]);
            radioGroup.addView(radiobtn[j]);
        }
        allViews.add(radioGroup);
        surveyLayout.addView(radioGroup, params);
    }


    /**
     * Runs off the UI thread to turn the answer views into a JSON array of {question_id, feedback}
     * objects, one for each entry in allViews. onPostExecute then decides whether to send it.
     */
    public class CollectAnswersTask extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        /**
         * Starts true and is cleared by any non-empty text, checked box or checked radio button.
         */
        boolean isAllFeedbackEmpty = true;
        // Starts the task as soon as it is created
        private CollectAnswersTask() {
            this.execute();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                jsonArray = new JSONArray();
                for (int i = 0; i < allViews.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("question_id", QuestionModels.get(i).getId());

                    // The match is on the exact class name, so only plain EditText views built
                    // here are read as text answers.
                    if (allViews.get(i).getClass().getName().equals("android.widget.EditText")) {
                        EditText edit = ((EditText) allViews.get(i));
                        jsonObject.put("feedback", edit.getText().toString());
                        if(!edit.getText().toString().isEmpty()){
                            isAllFeedbackEmpty = false;
                        }
                    }

                    // Checked boxes are joined with commas in display order. For example, with
                    // "Red", "Green" and "Blue" and only Red and Blue checked, the value is
                    // "Red,Blue". With none checked, "" is still sent.
                    if (allViews.get(i).getClass().getName().equals("android.widget.LinearLayout")) {
                        LinearLayout linearLayout = (LinearLayout) allViews.get(i);
                        String selectedAllCheckBoxString = "";
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(k);
                            if (checkBox.isChecked()) {
                                isAllFeedbackEmpty = false;
                                if (selectedAllCheckBoxString.equals("")) {
                                    selectedAllCheckBoxString = checkBox.getText().toString();
                                } else {
                                    selectedAllCheckBoxString = selectedAllCheckBoxString + "," + checkBox.getText().toString();
                                }
                            }
                        }
                        jsonObject.put("feedback", selectedAllCheckBoxString);
                    }

                    // A RadioGroup lets only one button stay checked, so the value is that
                    // button's label, or "" if none is checked.
                    if (allViews.get(i).getClass().getName().equals("android.widget.RadioGroup")) {
                        RadioGroup radioGroup = (RadioGroup) allViews.get(i);
                        String selectedRadioString = "";
                        for (int k = 0; k < radioGroup.getChildCount(); k++) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(k);
                            if (radioButton.isChecked()) {
                                isAllFeedbackEmpty = false;
                                if (selectedRadioString.equals("")) {
                                    selectedRadioString = radioButton.getText().toString();
                                } else {
                                    selectedRadioString = selectedRadioString + "," + radioButton.getText().toString();
                                }
                            }
                        }
                        jsonObject.put("feedback", selectedRadioString);
                    }
                    jsonArray.put(jsonObject);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // If nothing was answered anywhere, only a toast is shown and no request is made.
            if(isAllFeedbackEmpty){
                Toast.makeText(getActivity(), "Please fullfilled at least one Answer.", Toast.LENGTH_SHORT).show();
            }else {
                // A short array, from an exception, is dropped without sending.
                if (jsonArray.length() == QuestionModels.size()) {
                    System.out.println("Posting data : " + jsonArray);

                    sendFeedbacks(jsonArray.toString());
                }
            }
        }
    }


    /**
     * Posts the user id and access token to GETFEEDBACK and expects {"data": [...]}. If the first
     * element is an object, the array is read as questions; otherwise that element is a message
     * that is shown while the button is hidden. An empty data array makes get(0) throw
     * JSONException, which is caught and leaves the screen as it was.
     */
    private void getQuestion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());

        WebRequest webRequest = new WebRequest();
        webRequest.postMethod(getActivity(), Constants.GETFEEDBACK, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                // The callback touches views and the activity, so it is handled here only while
                // the fragment is attached.
                if (isSuccess && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if(dataArray.get(0) instanceof JSONObject){
                            // Clearing the list, views and both counters before rebuilding keeps
                            // repeated loads, such as the one after sending, from stacking
                            // duplicate questions.
                            QuestionModels = new ArrayList<>();
                            allViews.clear();
                            surveyLayout.removeAllViews();
                            count = 0;
                            viewsCount = 0;
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                // getString throws if any of the four keys is missing, which
                                // aborts the whole load before setQuestion runs.
                                QuestionModel feedBackQuestionModel = new QuestionModel(object.getString("question_id"), object.getString("question"), object.getString("question_type"), object.getString("question_option"), "", "");
                                QuestionModels.add(feedBackQuestionModel);
                                Log.w("GET Question", response);
                            }
                            setQuestion();
                            btnSendQuestion.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(getActivity(), dataArray.getString(0), Toast.LENGTH_SHORT).show();
                            btnSendQuestion.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Reached on a failed request or when the fragment is detached. The survey is
                    // cleared and the button hidden; setQuestion then runs over an empty list and
                    // adds nothing.
                    QuestionModels = new ArrayList<>();
                    allViews.clear();
                    surveyLayout.removeAllViews();
                    btnSendQuestion.setVisibility(View.GONE);
                    count = 0;
                    viewsCount = 0;
                    setQuestion();
                }
            }
        });
    }

    /**
     * Posts the answer array as the string parameter "feedbacks", together with the user id and
     * token, to ANSWERFEEDBACK.
     */
    private void sendFeedbacks(String responseArray) {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("feedbacks", responseArray);

        // The log uses a copy without the access token.
        HashMap<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("access_token");
        Log.d("Params", loggedParams.toString());

        WebRequest webRequest = new WebRequest();
        webRequest.postMethod(getActivity(), Constants.ANSWERFEEDBACK, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray dataObject = jsonObject.getJSONArray("data");

                        // The first element of data is the server's message; after showing it, the
                        // form is reloaded.
                        String msgString = dataObject.getString(0);
                        Toast.makeText(getActivity(), msgString, Toast.LENGTH_SHORT).show();
                        getQuestion();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    private boolean isFeedbackEmpty() {

        return true;
    }
}
