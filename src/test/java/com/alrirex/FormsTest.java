/*
 * Checks the surveys that the app lays out from backend questions. One is the feedback form in the
 * main screen and the other is QuestionActivity, reached from Info; a third test exercises a
 * FeedbackAdapter row on its own. The answer helper relies on the seeded six-child layout, where a
 * question label precedes each of a radio group, a checkbox row and a text field. The feedback
 * test first sends with no answers to see the refusal. Both survey tests then answer and send, and
 * ask again to see that nothing is left pending.
 */
package com.alrirex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.QuestionActivity;
import com.alrirex.Adapter.FeedbackAdapter;
import com.alrirex.Model.FeedbackModel;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FormsTest extends AppTest {

    /** Answers the seeded singleoption, multipleoption and input questions laid out in a survey. */
    private static void answer(LinearLayout survey, String text) {
        // Only the label prefix is checked, so any question text fits; child 1 is the radio group,
        // child 3 a row whose child 1 is a checkbox, and child 5 the text field.
        assertEquals("Q.1) ", ((TextView) survey.getChildAt(0)).getText().toString().substring(0, 5));
        ((RadioButton) ((RadioGroup) survey.getChildAt(1)).getChildAt(0)).setChecked(true);
        ((CheckBox) ((LinearLayout) survey.getChildAt(3)).getChildAt(1)).setChecked(true);
        ((EditText) survey.getChildAt(5)).setText(text);
    }

    @Test
    public void feedbackFormIsBuiltAndSent() {
        signIn();
        // The first feedback screen is destroyed before its reply arrives, and a fresh main screen
        // then asks for the form again.
        ActivityController<MainActivity> left = mainScreen();
        tapAndLeave(left, left.get().findViewById(R.id.footer_feedback_image));

        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.footer_feedback_image));
        awaitReply();
        LinearLayout survey = main.findViewById(R.id.surveyLayout);
        // Six children means a label and an answer view for each of the three seeded questions.
        assertEquals(6, survey.getChildCount());
        View send = main.findViewById(R.id.btn_send_question);
        assertEquals(View.VISIBLE, send.getVisibility());

        tap(send);
        // The empty send is refused with a toast and no request, so no progress dialog appears and
        // awaitReply would time out; the wait is on the toast instead.
        waitFor(() -> "Please fullfilled at least one Answer.".equals(ShadowToast.getTextOfLatestToast()));
        answer(survey, "Friendly staff");
        tap(send);
        awaitReply();
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        // Once the form is answered, asking for it again finds nothing pending and only toasts.
        tap(main.findViewById(R.id.footer_feedback_image));
        awaitReply();
        assertEquals("No feedback pending.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionnaireFromInfoIsBuiltAndAnswered() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.footer_setting_image));
        // Info is shown by the footer tap without a request, so nothing is awaited between the two
        // taps.
        tap(main.findViewById(R.id.rl_Questionnaire));
        QuestionActivity questions = follow(main, QuestionActivity.class);
        awaitReply();
        LinearLayout survey = questions.findViewById(R.id.surveyLayout);
        assertEquals(6, survey.getChildCount());
        assertEquals("Q.3) Tell us about the fitting.", ((TextView) survey.getChildAt(4)).getText().toString());

        answer(survey, "Comfortable");
        tap(questions.findViewById(R.id.btn_send_question));
        awaitReply();
        assertEquals("Thank you for your answers.", ShadowToast.getTextOfLatestToast());
        // A fresh QuestionActivity asks for the questions again, and with none left it hides the
        // send button.
        QuestionActivity again = start(QuestionActivity.class);
        awaitReply();
        assertEquals("No pending questions.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.btn_send_question).getVisibility());
    }

    @Test
    public void feedbackRowExpandsAndKeepsTheTypedAnswer() {
        // No sign-in is needed because the adapter is fed a hand-made list and a throwaway parent,
        // and no request is sent.
        MainActivity main = start(MainActivity.class);
        ArrayList<FeedbackModel> rows = new ArrayList<>();
        // The spaces around the question show that the row trims them, and the empty answer makes
        // the row start collapsed.
        rows.add(new FeedbackModel(" Was the fitting comfortable? ", ""));
        ViewGroup parent = new FrameLayout(main);
        View row = new FeedbackAdapter(main, rows).getView(0, null, parent);
        assertEquals("Was the fitting comfortable?", text(row, R.id.tv_question));
        EditText answer = row.findViewById(R.id.et_feedback);
        assertEquals(View.GONE, answer.getVisibility());

        tap(row.findViewById(R.id.rl_feedback));
        assertEquals(View.VISIBLE, answer.getVisibility());
        // Typing writes through to the model at once, so the list holds the answer without any
        // save step.
        answer.setText("Yes");
        assertEquals("Yes", rows.get(0).getFeedback());
        tap(row.findViewById(R.id.rl_feedback));
        assertEquals(View.GONE, answer.getVisibility());
        // A row made again for an answered question starts expanded.
        assertEquals(View.VISIBLE, new FeedbackAdapter(main, rows).getView(0, null, parent).findViewById(R.id.et_feedback).getVisibility());
    }
}
