/*
 * Lists one topic's finished quizzes, stored as JSON under the topic's id.
 */
package model;

import java.util.ArrayList;

/**
 * The finished quizzes of one topic, oldest first.
 */
public class TestHistory {
    public ArrayList<TestResult> results = new ArrayList<>();
}
