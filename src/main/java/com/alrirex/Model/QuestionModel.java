/*
 * Holds one question's fields as strings: id, text, type, option, order id and answer. They are
 * set once in the constructor and can only be read afterwards.
 */
package com.alrirex.Model;

/**
 * One question of the questionnaire or the feedback form, as the server sends it.
 */
public class QuestionModel {

    private String id;
    private String question;
    private String type;
    private String option;
    private String order_id;
    private String answer;

    public QuestionModel(String id, String question, String type, String option, String order_id, String answer) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.option = option;
        this.order_id = order_id;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public String getOption() {
        return option;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getAnswer() {
        return answer;
    }
}
