/*
 * Holds one question for the quiz screen.
 */
package model;

import java.util.ArrayList;

/**
 * One quiz question: the prompt with "?" in place of the hidden value, the four choices and the
 * answer, which stands among the choices as the same string.
 */
public class Question {
    public String prompt;
    public String answer;
    public ArrayList<String> choices;
}
