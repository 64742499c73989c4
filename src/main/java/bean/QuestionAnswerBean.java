/*
 * Serializable holder for one answer text, null until set and read through getAnswer.
 */
package bean;

import java.io.Serializable;

/**
 * 问题下的最新回答 (AnswerListBean.newAnswer 的元素)
 */
public class QuestionAnswerBean implements Serializable {
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
