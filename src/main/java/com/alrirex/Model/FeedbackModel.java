/*
 * Holds a fixed question with the feedback typed for it; only the feedback can be replaced,
 * through setFeedback.
 */
package com.alrirex.Model;

/**
 * A feedback question and the answer typed for it.
 */
public class FeedbackModel {

    private String question;
    private String feedback;

    public FeedbackModel(String question, String feedback) {
        this.question = question;
        this.feedback = feedback;
    }

    public String getQuestion() {
        return question;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
