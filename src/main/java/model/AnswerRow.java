/*
 * Holds the three texts of one review row: the question, the right answer and the player's answer.
 */
package model;

/**
 * One answered question as the review lists show it; the lists' header row is one too.
 */
public class AnswerRow {
    public String question;
    public String answer;
    public String yourAnswer;

    public AnswerRow(String question, String answer, String yourAnswer) {
        this.question = question;
        this.answer = answer;
        this.yourAnswer = yourAnswer;
    }
}
