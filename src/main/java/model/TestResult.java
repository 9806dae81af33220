/*
 * Holds one finished quiz with its counts, filled in by NumberFormatter.saveHistory.
 */
package model;

import java.util.ArrayList;

/**
 * One finished quiz of a topic: its answers and how many of them were right and wrong.
 */
public class TestResult {
    public int topicId;
    public ArrayList<AnswerRow> answers;
    /**
     * Both counts start at 0 and are raised by the caller.
     */
    public int rightCount;
    public int wrongCount;

    public TestResult(int topicId, ArrayList<AnswerRow> answers) {
        this.topicId = topicId;
        this.answers = answers;
    }
}
