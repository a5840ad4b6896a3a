/*
 * Loads a questionnaire from the server, builds its answer widgets at run time and posts the
 * answers back. onCreate sets up the header and send button, then getQuestion posts the user id
 * and access token and, on success, resets all form state, fills QuestionModels and calls
 * setQuestion to add a label and one answer view per question. Tapping send starts
 * CollectAnswersTask, which walks allViews and QuestionModels together by index and builds a JSON
 * array of question_id, order_id and answer. If at least one answer is filled, sendFeedbacks posts
 * it, and a successful post calls getQuestion again, which rebuilds the form.
 */
package com.alrirex.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class QuestionActivity extends AppCompatActivity {
    /**
     * Every generated label and answer view is added to surveyLayout, and all of them share the
     * one params object set up in initializeControls.
     */
    LinearLayout surveyLayout;
    LinearLayout.LayoutParams params;
    /**
     * QuestionModels and allViews are read together by index in CollectAnswersTask. Input,
     * multipleoption and singleoption questions each add exactly one view, so index i points to
     * the same question in both lists.
     */
    ArrayList<QuestionModel> QuestionModels = new ArrayList<>();
    Button btnSendQuestion;
    /**
     * count is the position of the question being built. It drives the "Q.n)" numbering and
     * becomes the id of each EditText and RadioGroup; getQuestion resets it to 0 before each
     * rebuild.
     */
    int count = 0;
    TextView tv_feedback_text;
    TextView headerTitle;
    ImageView headerBack, headerImage;
    /**
     * Because this field is static, every instance of the activity shares it. It hands out ids to
     * question labels and is reset in getQuestion.
     */
    private static int viewsCount = 0;
    private List<View> allViews = new ArrayList<>();

    /**
     * Holds the most recently created instance; onCreate assigns it.
     */
    public static QuestionActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_question);
        instance=this;
        // The views must be found first, because the response listener in getQuestion uses
        // surveyLayout and btnSendQuestion.
        initializeControls();
        getQuestion();
    }
    private void initializeControls() {
        headerTitle = findViewById(R.id.header_title);
        headerBack = findViewById(R.id.header_back_image);
        headerImage = findViewById(R.id.header_image);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerImage.setVisibility(View.VISIBLE);
        headerTitle.setText("Questionnaire");
        headerImage.setImageResource(R.drawable.ic_question_answer_black_24dp);
        surveyLayout = findViewById(R.id.surveyLayout);
        btnSendQuestion = findViewById(R.id.btn_send_question);
        // The button stays hidden until getQuestion receives question objects, so no empty form
        // can be sent.
        btnSendQuestion.setVisibility(View.GONE);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each generated view gets 5 px on every side.
        params.setMargins(5, 5, 5, 5);

        tv_feedback_text = findViewById(R.id.tv_feedback_text);


        btnSendQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CollectAnswersTask constructor calls execute(), so creating it also starts
                // it. Each tap starts a new task.
                new CollectAnswersTask();
            }
        });
    }

    // Builds one answer view per question, in the same order as QuestionModels
    private void setQuestion() {
        // Numbering reads count rather than a loop index, so setQuestion depends on getQuestion
        // having reset count to 0. For example, count 2 gives the label "Q.3) ...".
        for (QuestionModel model : QuestionModels) {
            if (model.getType().equals("input")) {
                createTextView("Q." + (count + 1) + ") " + model.getQuestion());
                // The option string is used as the hint of the text field.
                createEditText(model.getOption(), count);
            } else if (model.getType().equals("multipleoption")) {
                createTextView("Q." + (count + 1) + ") " + model.getQuestion());
                // Options are split on commas, so "Red,Green,Blue" gives three checkboxes and a
                // string with no comma gives one.
                String[] checkboxText = model.getOption().split(",");
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                for (int j = 0; j < checkboxText.length; j++) {
                    CheckBox checkBox = new CheckBox(this);
                    // The checkbox ids restart at 0 for each question. Answers are later read by
                    // child position, not by id.
                    checkBox.setId(j);
                    checkBox.setText(checkboxText[j]);
                    linearLayout.addView(checkBox);
                }
                // The wrapping LinearLayout goes into allViews, not the checkboxes.
                // CollectAnswersTask recognises a multiple-choice answer by this class.
                allViews.add(linearLayout);
                surveyLayout.addView(linearLayout, params);
            } else if (model.getType().equals("singleoption")) {
                createTextView("Q." + (count + 1) + ") " + model.getQuestion());
                String[] radioGroupText = model.getOption().split(",");
                // createRadioGroup adds the group to allViews, which keeps the
                // one-view-per-question pairing.
                createRadioGroup(radioGroupText, count);
            } else {
                // No answer view fits another type. A blank View keeps allViews paired with
                // QuestionModels by position, so the answer is sent without an answer value.
                allViews.add(new View(this));
            }
            // count also advances for unknown types, so the numbering matches each question's
            // position in QuestionModels.
            count++;
        }
    }


    /**
     * Labels get ids from viewsCount and are never added to allViews, so they don't shift the
     * answer indexes.
     */
    public void createTextView(String question) {
        TextView textView = new TextView(this);
        textView.setId(viewsCount++);
        textView.setText(question);
        surveyLayout.addView(textView, params);
    }


    /**
     * The id is the question's position. The field goes into allViews as the answer view for that
     * question.
     */
    public void createEditText(String options, int i) {
        EditText editText = new EditText(this);
        editText.setId(i);
        editText.setHint(options);
        allViews.add(editText);
        surveyLayout.addView(editText, params);

    }

    /**
     * Builds a vertical single-choice group for one question, adds it to allViews and to the
     * layout.
     */
    public void createRadioGroup(String[] radioButtonText, int i) {
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setId(i);
        RadioButton[] myRadioButton = new RadioButton[radioButtonText.length];
        for (int j = 0; j < radioButtonText.length; j++) {
            myRadioButton[j] = new RadioButton(this);
            // RadioGroup tracks its checked button by id, so each button gets a distinct id: 100,
            // 101, 102 and so on for the first, second and third option.
            myRadioButton[j].setId(j + 100);
            myRadioButton[j].setText(radioButtonText[j]);
            radioGroup.addView(myRadioButton[j]);
        }
        allViews.add(radioGroup);
        surveyLayout.addView(radioGroup, params);
    }


    // Collects the answers from the generated views into a JSON array and sends them
    public class CollectAnswersTask extends AsyncTask<Void, Void, Void> {
        /**
         * Rebuilt on every run in doInBackground. onPostExecute compares its length with
         * QuestionModels to decide whether to send.
         */
        JSONArray jsonArray;
        /**
         * Stays true unless some text field is non-empty or some checkbox or radio button is
         * checked.
         */
        boolean isAllFeedbackEmpty=true;
        /**
         * The constructor starts the task itself. An AsyncTask can run only once, which is why
         * each tap creates a new instance.
         */
        private CollectAnswersTask() {
            execute();
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                jsonArray = new JSONArray();
                // Index i selects both the view and its question, so this relies on setQuestion
                // having added exactly one view per question, in order.
                for (int i = 0; i < allViews.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("question_id", QuestionModels.get(i).getId());
                    jsonObject.put("order_id", QuestionModels.get(i).getOrder_id());
                    // The match is on the exact runtime class name. A blank View matches no
                    // branch, so its object carries only question_id and order_id.
                    if(allViews.get(i).getClass().getName().equals("android.widget.EditText")) {
                        EditText editText = (EditText) allViews.get(i);
                        jsonObject.put("answer", editText.getText().toString());
                        // The text isn't trimmed, so a field holding only spaces counts as
                        // answered.
                        if(!editText.getText().toString().isEmpty())
                            isAllFeedbackEmpty=false;
                    }
                    if(allViews.get(i).getClass().getName().equals("android.widget.LinearLayout")) {
                        LinearLayout linearLayout = (LinearLayout) allViews.get(i);
                        String answer = "";
                        // Checked option texts are joined with commas: if "Red" and "Blue" are
                        // checked, the answer is "Red,Blue". Nothing checked leaves "".
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(k);
                            if (checkBox.isChecked()) {
                                isAllFeedbackEmpty=false;
                                if (answer.equals(""))
                                    answer = checkBox.getText().toString();
                                else
                                    answer = answer + "," + checkBox.getText().toString();
                            }
                        }
                        jsonObject.put("answer", answer);
                    }
                    if(allViews.get(i).getClass().getName().equals("android.widget.RadioGroup")) {
                        RadioGroup radioGroup = (RadioGroup) allViews.get(i);
                        String answer = "";
                        // A RadioGroup normally allows one checked button, so the answer is that
                        // option's text or "".
                        for (int k = 0; k < radioGroup.getChildCount(); k++) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(k);
                            if (radioButton.isChecked()) {
                                isAllFeedbackEmpty=false;
                                if (answer.equals(""))
                                    answer = radioButton.getText().toString();
                                else
                                    answer = answer + "," + radioButton.getText().toString();
                            }
                        }
                        jsonObject.put("answer", answer);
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
            // onPostExecute runs on the main thread, so it can show a Toast and start the network
            // call.
            if (isAllFeedbackEmpty)
                Toast.makeText(QuestionActivity.this, "Please fullfilled at least one Answer.", Toast.LENGTH_SHORT).show();
            else if (jsonArray.length() == QuestionModels.size()) {
                System.out.println("Posting data : " + jsonArray);
                sendFeedbacks(jsonArray.toString());
            }
        }
    }

    /**
     * Returns false at the first model with a non-empty answer. It returns true otherwise,
     * including when the list is empty.
     */
    private boolean isFeedbackEmpty() {
        for (QuestionModel model : QuestionModels){
            if (!model.getAnswer().isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Posts the user's id and access token to the question endpoint. The listener either rebuilds
     * the whole form or clears it.
     */
    private void getQuestion() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        new WebRequest().postMethod(this, Constants.GETQUESTION, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The data array holds question objects, or a single message string
                        if (jsonArray.get(0) instanceof JSONObject){
                            // All state is reset before rebuilding, so a reload after sending
                            // replaces the old form and numbering starts again at Q.1.
                            QuestionModels= new ArrayList<>();
                            allViews.clear();
                            surveyLayout.removeAllViews();
                            count = 0;
                            viewsCount = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Arguments go in the order id, question, type, option, order_id
                                // and an empty answer. A missing key throws and stops the parse
                                // before setQuestion runs.
                                QuestionModels.add(new QuestionModel(jsonObject1.getString("question_id"), jsonObject1.getString("question"), jsonObject1.getString("question_type"), jsonObject1.getString("question_option"), jsonObject1.getString("order_id"), ""));
                                Log.w("GET Question",response);
                            }
                            setQuestion();
                            btnSendQuestion.setVisibility(View.VISIBLE);
                        }else{
                            // The first element is shown as the server's message and the send
                            // button is hidden.
                            Toast.makeText(QuestionActivity.this, jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                            btnSendQuestion.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // On a failed request the state is cleared. setQuestion then loops over an
                    // empty list and adds nothing, leaving a blank form with no send button.
                    QuestionModels= new ArrayList<>();
                    allViews.clear();
                    btnSendQuestion.setVisibility(View.GONE);
                    surveyLayout.removeAllViews();
                    count = 0;
                    viewsCount = 0;
                    setQuestion();
                }
            }
        });
    }

    /**
     * The whole answer array goes as one string in the "answer" field, next to the user id and
     * access token.
     */
    private void sendFeedbacks(final String answers) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        hashMap.put("answer", answers);

        Log.d("Params",hashMap.toString());
        new WebRequest().postMethod(this, Constants.ANSWERQUESTION, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String strMessage = jsonArray.getString(0);
                        Toast.makeText(QuestionActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                        // After a successful post the questionnaire is fetched again, which
                        // rebuilds the form from scratch.
                        getQuestion();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
