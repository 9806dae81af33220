/*
 * Checks question generation two ways. It goes through the screens for all 13 topics at levels 5,
 * 15 and 25, and calls QuestionBuilder and RandomHelper directly for distractors, ranges and the
 * grade-to-level mapping. Prompts are space-separated terms with one "?" in place of the answer,
 * so the tests fill the gap and recompute the sum or factorial.
 */
package com.welnovio.mathgames.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import app.questions.QuestionBuilder;

import helpers.RandomHelper;

import com.welnovio.mathgames.R;

import model.Question;
import model.Topic;

import utils.NumberFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizLoadTest {
    private final Player player = new Player();

    @Test
    public void everyTopicLoadsTwentyQuestionsWithOneGapAndTheAnswerOnceAmongFourChoices() {
        // All 39 quizzes share one Player, each reached through a fresh MainActivity and
        // LevelActivity.
        for (int topic = 0; topic < 13; topic++) {
            for (int level : new int[]{5, 15, 25}) {
                FindMissingActivity quiz = player.startQuiz(topic, level).get();
                assertEquals(20, quiz.quizList.size());
                for (Question question : quiz.quizList) {
                    String where = quiz.topic.name + " at level " + level + ": " + question.prompt + " " + question.choices;
                    // Counts "?" as the length lost when they are removed; exactly one must be
                    // there.
                    assertEquals(where, 1, question.prompt.length() - question.prompt.replace("?", "").length());
                    assertEquals(where, 4, new HashSet<>(question.choices).size());
                    assertEquals(where, 1, Collections.frequency(question.choices, question.answer));
                }
                Question first = quiz.quizList.get(0);
                // The first question is the one on screen, with its four choices on the buttons in
                // list order.
                assertEquals(first.prompt, quiz.questionText.getText().toString());
                int[] choices = {R.id.btn_op_1, R.id.btn_op_2, R.id.btn_op_3, R.id.btn_op_4};
                for (int i = 0; i < 4; i++) {
                    assertEquals(first.choices.get(i), ((TextView) quiz.findViewById(choices[i])).getText().toString());
                }
            }
        }
    }

    @Test
    public void factorialQuestionsHoldTheTrueFactorialOfTheirBase() {
        for (Question question : player.startQuiz(8, 25).get().quizList) {
            // With the gap filled, the first term is the base and the fourth the factorial; for
            // base 5 the loop gives 2·3·4·5 = 120. BigInteger keeps large bases from overflowing.
            String[] terms = question.prompt.replace("?", question.answer).split(" ");
            BigInteger factorial = BigInteger.ONE;
            for (int i = 2; i <= Integer.parseInt(terms[0]); i++) {
                factorial = factorial.multiply(BigInteger.valueOf(i));
            }
            assertEquals(question.prompt, factorial, new BigInteger(terms[3]));
        }
    }

    @Test
    public void aTopicThatMatchesNoLabelGetsAdditionQuestions() {
        Context context = RuntimeEnvironment.getApplication();
        // A topic whose label matches none is saved and the quiz opened directly, which reads the
        // saved topic; each filled prompt must read a + b = c.
        NumberFormatter.saveTopic(context, new Topic(R.string.app_name, "Unknown", "+"));
        FindMissingActivity quiz = player.open(FindMissingActivity.class, null).get();
        for (Question question : quiz.quizList) {
            String[] terms = question.prompt.replace("?", question.answer).split(" ");
            assertEquals(question.prompt, Integer.parseInt(terms[0]) + Integer.parseInt(terms[2]), Integer.parseInt(terms[4]));
        }
    }

    @Test
    public void randomInRangeGivesCountNumbersStartingAtFrom() {
        HashSet<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            // With arguments 10 and 21 exactly the ten values 21 to 30 appear; 2000 draws make
            // missing one of them very unlikely.
            seen.add(RandomHelper.randomInRange(10, 21));
        }
        assertEquals(new HashSet<>(Arrays.asList(21, 22, 23, 24, 25, 26, 27, 28, 29, 30)), seen);
    }

    @Test
    public void distractorsAreTenMoreTenLessAndTwentyMoreWithFifteenMoreForANegativeOne() {
        QuestionBuilder builder = builder(1);
        // Mode 5 picks the distractor rule under test: answer 12 gives 22, 2 and 32; answer 10
        // keeps 0; answer 4 would give -6, so 19 (4 + 15) is used instead.
        builder.mode = 5;
        builder.answer = 12;
        assertChoices(builder.buildChoicesFromAnswer(), "12", "22", "2", "32");
        builder.answer = 10;
        assertChoices(builder.buildChoicesFromAnswer(), "10", "20", "0", "30");
        builder.answer = 4;
        assertChoices(builder.buildChoicesFromAnswer(), "4", "14", "19", "24");
    }

    @Test
    public void gradesOneToTenTwentyAndThirtyMakeTheThreeLevelsAndOthersLevelOne() {
        // Pairs of grade and expected level: 0 to 10 give 1, 11 to 20 give 2, 21 to 30 give 3, and
        // 31 falls back to 1.
        int[][] gradeToLevel = {{0, 1}, {10, 1}, {11, 2}, {20, 2}, {21, 3}, {30, 3}, {31, 1}};
        for (int[] pair : gradeToLevel) {
            assertEquals("grade " + pair[0], pair[1], builder(pair[0]).level);
        }
    }

    private static QuestionBuilder builder(int grade) {
        Context context = RuntimeEnvironment.getApplication();
        return new QuestionBuilder(context, new Topic(R.string.addition_table, "Addition", "+"), grade);
    }

    private static void assertChoices(Question question, String answer, String... others) {
        assertEquals(answer, question.answer);
        List<String> expected = new ArrayList<>(Arrays.asList(others));
        expected.add(answer);
        // Compared as sets, so the order of the choices does not matter.
        assertEquals(new HashSet<>(expected), new HashSet<>(question.choices));
    }
}
