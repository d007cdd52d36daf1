/*
 * A serializable answer for one topic, holding the topic id, the text answer and a list of images.
 * It is filled only through setters and has no getters.
 */
package com.mivebex.nurse.activity.Subjective;

import java.io.Serializable;
import java.util.List;

public class SubmitAns implements Serializable {
    private String topic_id;
    private String answer;
    private List<String> answer_img;

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswer_img(List<String> answer_img) {
        this.answer_img = answer_img;
    }
}
