/*
 * Runs a timed quiz in which each question hides one operand or the result of an expression behind
 * "?" and the player picks it from four answer cards. onCreate starts QuizLoadTask, which builds
 * 20 questions off the main thread and then shows the first. Each question gets a 25-second
 * CountDownTimer that drives the seconds shown, the progress bar and the points a right pick
 * earns. checkAnswer and the timer's onFinish update the counters, score, coins, hearts and answer
 * history, then post advanceRunnable. The shared flags answerEnabled, answerLocked and roundActive
 * decide when picks count and when onRestart or onTimerResume may restart the countdown. A fourth
 * mistake opens a game-over dialog whose callbacks can show a rewarded video, give a second chance
 * or end the quiz through an interstitial and ScoreActivity.
 */
package com.welnovio.mathgames.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import a3.AdEventListener;

import helpers.ActionClickListener;
import helpers.ElementAnimator;
import helpers.RandomHelper;
import helpers.TextHelper;
import helpers.ToolClickListener;

import app.questions.ExpressionAppender;
import app.questions.ExpressionStarter;
import app.questions.ExpressionWrapper;
import app.questions.FactorialHelper;
import app.questions.QuestionBuilder;

import com.welnovio.mathgames.R;
import com.welnovio.mathgames.utils.CenterLineTextView;
import com.welnovio.mathgames.utils.CenteredToolbar;
import com.ogaclejapan.arclayout.ArcLayout;

import model.AnswerCell;
import model.AnswerRow;
import model.Question;
import model.Topic;
import model.UserProfile;

import utils.AdManager;
import utils.NumberFormatter;
import utils.ProgressTracker;
import utils.QuizCallback;
import utils.QuizDialogs;
import utils.ResultCallback;

import j3.InterstitialAdLoader;

import p3.RewardedAdLoader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener for the four answer rows. The other overridden callbacks
 * (onVideoRequested, onSkipRequested, onAdFinishRequested, onTimerResume, onExitToLevels) are what
 * the exit and game-over dialogs receive when they are given this activity.
 */
public class FindMissingActivity extends BaseQuizActivity implements View.OnClickListener, QuizCallback, ResultCallback {

    public CenteredToolbar toolbar;
    public LinearLayout answerLayout1, answerLayout2, answerLayout3, answerLayout4, helpLineContainer;
    public TextView btnOp1, btnOp2, btnOp3, btnOp4, scoreText, plusScoreText, wrongCountText, rightCountText, timerText, setLabel, coinText, totalCountText
            , questionCountText, audienceOp1, audienceOp2, audienceOp3, audienceOp4;
    /**
     * Its setColor is set to red on a wrong pick and back to transparent whenever a question is
     * shown or answered correctly.
     */
    public CenterLineTextView questionText;
    public ProgressBar progressBar;
    public CardView card1, card2, card3, card4;
    /**
     * Goes up by pointsValue on a right pick and down by 250 on a wrong one, but a wrong pick
     * never takes it to zero or below.
     */
    public int score;
    public int rightTotal;
    public int wrongTotal;

    public ProgressDialog loadingDialog;

    /**
     * Filled by QuizLoadTask with 20 questions and emptied by finishQuiz and onExitToLevels.
     * onTimerResume reads an empty list as a finished quiz and then restarts nothing.
     */
    public ArrayList<Question> quizList = new ArrayList<>();
    /**
     * Index of the shown question in quizList. It starts at 0 and only nextQuestion moves it.
     */
    public int quizIndex;
    /**
     * Rebuilt by showQuestion for every question. Position i pairs the option text, card and
     * audience hint that onClick index i and currentQuiz.choices index i refer to.
     */
    public ArrayList<AnswerCell> answerCells = new ArrayList<>();
    public Handler handler = new Handler();
    public Question currentQuiz;
    public Topic topic;
    public CountDownTimer countDownTimer;
    /**
     * timerRunning is true from the first tick until onFinish. answerLocked marks the current
     * question as already counted. roundActive is false while the exit or game-over dialog is up
     * or the quiz has ended.
     */
    public boolean timerRunning, answerLocked, roundActive;
    /**
     * Whole seconds left on the countdown, kept so that onTimerResume can restart from where the
     * pause stopped it.
     */
    public int secondsLeft;
    /**
     * Points a right pick adds. showQuestion sets it to 500, and then each tick recomputes it from
     * the seconds left.
     */
    public int pointsValue;
    /**
     * Cached copy of the stored coin total, refreshed by updateCoinDisplay. checkAnswer saves this
     * value plus 2, so it must be loaded before the first right pick.
     */
    public int coinCount;
    /**
     * Incremented once per question that gets a counted pick. Timeouts do not add to it.
     */
    public int answeredCount = 0;
    /**
     * Prompt and correct answer of the shown question, copied into each AnswerRow so the history
     * keeps the exact text that was on screen.
     */
    public String currentPrompt, currentAnswer;
    public ArrayList<AnswerRow> extraList = new ArrayList<>();
    /**
     * One row per question that got a pick, in the order answered. finishQuiz saves the list as
     * the quiz history.
     */
    public ArrayList<AnswerRow> answerRecords = new ArrayList<>();
    /**
     * Both loaders may be null. showAdThenFinish and onVideoRequested check for null before using
     * them.
     */
    public InterstitialAdLoader interstitialAds;
    public RewardedAdLoader videoAds;
    /**
     * Once true, the next game over skips the dialog and ends the quiz, so the second chance can
     * only be given once per quiz.
     */
    public boolean extraLifeGranted = false;
    public View menuLayout;
    public ImageView helpLineButton, fiftyButton, timerButton, audienceButton;
    /**
     * Count of wrong picks plus timeouts. refreshHelpLines shows three minus this many full
     * hearts, and a value above 3 ends the round.
     */
    public int mistakes = 0;
    public UserProfile userProfile;
    public ArcLayout arcLayout;
    public Vibrator vibrator;
    /**
     * Lets exactly one pick through per question. It is cleared on the first pick or on timeout
     * and set again only by showQuestion.
     */
    public boolean answerEnabled = true;
    public Intent nextIntent;
    /**
     * Cleared just before a rewarded video is shown.
     */
    public boolean rewardPending = false;
    /**
     * One final instance, so handler.removeCallbacks(advanceRunnable) in cancelTimers removes
     * every pending post of it, whichever path posted it.
     */
    public final AdvanceRunnable advanceRunnable = new AdvanceRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_missing);
        // Profile and topic are read before the views because the level label, the toolbar title
        // and QuizLoadTask all depend on them.
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        userProfile = NumberFormatter.loadProfile(this);
        topic = NumberFormatter.loadTopic(this);
        loadingDialog = new ProgressDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, 0));
        answerLayout1 = findViewById(R.id.linear_1);
        answerLayout2 = findViewById(R.id.linear_2);
        answerLayout3 = findViewById(R.id.linear_3);
        answerLayout4 = findViewById(R.id.linear_4);
        questionCountText = findViewById(R.id.tv_question_count);
        rightCountText = findViewById(R.id.tv_right_count);
        scoreText = findViewById(R.id.tv_score);
        plusScoreText = findViewById(R.id.tv_plus_score);
        wrongCountText = findViewById(R.id.tv_wrong_count);
        setLabel = findViewById(R.id.tv_set);
        RelativeLayout layout = findViewById(R.id.layout_cell);
        coinText = findViewById(R.id.tv_coin);
        helpLineContainer = findViewById(R.id.helpLineView);
        totalCountText = findViewById(R.id.tv_total_count);
        questionText = findViewById(R.id.textView1);
        card1 = findViewById(R.id.card_1);
        card2 = findViewById(R.id.card_2);
        helpLineButton = findViewById(R.id.btn_help_line);
        card3 = findViewById(R.id.card_3);
        card4 = findViewById(R.id.card_4);
        btnOp1 = findViewById(R.id.btn_op_1);
        arcLayout = findViewById(R.id.arc_layout);
        btnOp2 = findViewById(R.id.btn_op_2);
        btnOp3 = findViewById(R.id.btn_op_3);
        btnOp4 = findViewById(R.id.btn_op_4);
        progressBar = findViewById(R.id.progress_bar);
        timerText = findViewById(R.id.tv_timer);
        menuLayout = findViewById(R.id.menu_layout);
        fiftyButton = findViewById(R.id.btn_fifty);
        timerButton = findViewById(R.id.btn_timer);
        audienceButton = findViewById(R.id.btn_audiance);
        audienceOp1 = findViewById(R.id.audience_op_1);
        audienceOp2 = findViewById(R.id.audience_op_2);
        audienceOp3 = findViewById(R.id.audience_op_3);
        audienceOp4 = findViewById(R.id.audience_op_4);
        // 25 matches the 25-second countdown, so onTick can set the progress directly to
        // secondsLeft.
        progressBar.setMax(25);
        setLabel.setText(getString(R.string.level) + ": " + userProfile.level);
        getSupportActionBar().setTitle(topic.id);
        updateCoinDisplay();
        // Empties the list before QuizLoadTask appends its 20 questions, so the list holds only
        // this quiz.
        quizList.clear();
        View[] answerLayout = {answerLayout1, answerLayout2, answerLayout3, answerLayout4};
        ArrayList<ElementAnimator> inAnimators = new ArrayList<>();

        // Each of the four answer rows gets its own ElementAnimator, prepared before the shared
        // settings are applied. All four get the same scale arguments, a 50 ms start delay and a
        // 125 ms duration, and then start.
        for (int i = 0; i < 4; i++) {
            ElementAnimator buildAnimator = ElementAnimator.animate(answerLayout[i]);
            buildAnimator.prepare();
            inAnimators.add(buildAnimator);
        }

        for (ElementAnimator inAnimator : inAnimators) {
            inAnimator.setScale(0, 0.89f);
        }

        for (ElementAnimator inAnimator : inAnimators) {
            inAnimator.startDelay = 50;
        }
        for (ElementAnimator inAnimator : inAnimators) {
            inAnimator.duration = 125;
            inAnimator.start();
        }

        // All four rows share this activity as their listener. onClick turns the view id into a
        // cell index.
        answerLayout1.setOnClickListener(this);
        answerLayout2.setOnClickListener(this);
        answerLayout3.setOnClickListener(this);
        answerLayout4.setOnClickListener(this);
        helpLineButton.setOnClickListener(new ActionClickListener(this, 1));
        fiftyButton.setOnClickListener(new FiftyClickListener(this));
        audienceButton.setOnClickListener(new ToolClickListener(this, 1));
        timerButton.setOnClickListener(new TimerClickListener(this, 0));
        // With mistakes still 0, this draws three full hearts.
        refreshHelpLines();
        updateScoreViews();
        // Questions are built off the main thread. The first question only appears in
        // onPostExecute, after all 20 exist.
        new QuizLoadTask().execute();
    }

    /**
     * Loads a banner only when the GAME_OVER_ADS_VISIBILITY string resource is exactly "YES" and
     * at least one network reports CONNECTED. An interstitial load is requested on every resume,
     * whatever that setting or the connection state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String adsVisibility = this.getResources().getString(R.string.GAME_OVER_ADS_VISIBILITY);
        if (adsVisibility.equals("YES")) {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            if (cm != null) {
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                // Stops at the first connected network. If the ConnectivityManager is null,
                // isConnected stays false and no banner is requested.
                for (NetworkInfo network : networks) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }

            if (isConnected) {
                AdManager.loadBanner(this, new AdLoadedCallback(this));
            }
        }
        AdManager.loadInterstitial(this, new AdDismissCallback(this));
    }

    /**
     * With a loaded rewarded video, this shows it with reward and close listeners and dismisses
     * the calling dialog. Without one, it asks for a new interstitial and shows an error toast,
     * leaving the dialog open.
     */
    @Override
    public void onVideoRequested(Dialog dialog) {
        if (videoAds != null) {

            rewardPending = false;
            videoAds.show(this, new VideoRewardListener(this));
            videoAds.setCloseCallback(new VideoCloseCallback(this));
            dialog.dismiss();
        } else {
            AdManager.loadInterstitial(this, new AdDismissCallback(this));
            Toast.makeText(this, "" + getString(R.string.str_video_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the second chance. Taking 2 from mistakes turns 4 into 2, which leaves one full heart,
     * so the player can make two more mistakes before mistakes exceeds 3 again. extraLifeGranted
     * then sends that later game over straight to showAdThenFinish.
     */
    @Override
    public void onSkipRequested() {
        extraLifeGranted = true;
        mistakes = mistakes - 2;
        refreshHelpLines();
        nextQuestion();
    }

    /**
     * Ends the quiz the same way as running out of questions: through the interstitial when one is
     * loaded, then finishQuiz.
     */
    @Override
    public void onAdFinishRequested() {
        showAdThenFinish();
    }

    /**
     * Builds the whole question list in doInBackground and shows the first question in
     * onPostExecute. quizList is only written on the background thread, and the main thread only
     * reads it after onPostExecute.
     */
    class QuizLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog stays up until onPostExecute dismisses it, so no answer row can
            // be tapped before questions exist.
            loadingDialog.setMessage(getString(R.string.please_wait));
            loadingDialog.show();
        }

        // gen.mode selects which operand of the expression is replaced by "?"
        @Override
        protected String doInBackground(Void... voids) {
            // A single generator is reused for all 20 questions. Each branch overwrites its
            // operand, result, answer and question fields before reading them.
            QuestionBuilder gen = new QuestionBuilder(FindMissingActivity.this, topic, userProfile.level);
            for (int i = 0; i < 20; i++) {
                Question quiz;

                // The branch is chosen by comparing the generator's topic label with localized
                // string resources. A label that matches none of them falls through to a plain sum
                // question.
                if (gen.topicLabel.equals(gen.context.getString(R.string.addition_table))) {
                    quiz = gen.buildSumQuestion();
                } else if (gen.topicLabel.equals(gen.context.getString(R.string.subtraction_table))) {

                    // The level sets the operand sizes. At levels 2 and 3 the second operand is
                    // nextInt(401) + 100, which gives 100 to 500 inclusive.
                    if (gen.level == 1) {
                        gen.firstValue = RandomHelper.randomInRange(100, 50);
                        gen.secondValue = RandomHelper.randomInRange(50, 10);
                    } else if (gen.level == 2) {
                        gen.firstValue = RandomHelper.randomInRange(501, 500);
                        gen.secondValue = new Random().nextInt(401) + 100;
                    } else {
                        gen.firstValue = RandomHelper.randomInRange(1001, 1000);
                        gen.secondValue = new Random().nextInt(401) + 100;
                    }

                    // The choices come from buildIntChoices after result is set. The prompt is
                    // then built here, so whatever prompt the generator held is replaced by the
                    // one assigned below.
                    gen.result = (gen.firstValue - gen.secondValue);
                    gen.buildIntChoices();
                    // Mode 1 hides the first operand, mode 2 hides the second, and any other mode
                    // hides the difference. For example, with 80 and 30, mode 1 reads "? <symbol>
                    // 30 = 50".
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder("? ").append(gen.topic.symbol).append(" ")
                                .append(gen.secondValue).append(" = ")
                                .append(gen.firstValue - gen.secondValue)
                                .toString();
                    } else if (gen.mode == 2) {
                        gen.questionText = new StringBuilder().append(gen.firstValue).append(" ")
                                .append(gen.topic.symbol)
                                .append(" ? = ")
                                .append(gen.firstValue - gen.secondValue)
                                .toString();
                    } else {
                        gen.questionText = new StringBuilder().append(gen.firstValue).append(" ")
                                .append(gen.topic.symbol).append(" ")
                                .append(gen.secondValue).append(" = ?")
                                .toString();
                    }
                    // Reuses the question object that buildIntChoices filled and attaches the
                    // prompt built above.
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.multiplication_table))) {

                    // Same levels scheme as subtraction, with the product as the result. Mode 1
                    // shows "? <symbol> b = a*b", mode 2 shows "a <symbol> ? = a*b", and any other
                    // mode asks for the product.
                    if (gen.level == 1) {
                        gen.firstValue = RandomHelper.randomInRange(10, 1);
                        gen.secondValue = RandomHelper.randomInRange(10, 1);
                    } else if (gen.level == 2) {
                        gen.firstValue = RandomHelper.randomInRange(10, 21);
                        gen.secondValue = RandomHelper.randomInRange(10, 21);
                    } else {
                        gen.firstValue = RandomHelper.randomInRange(1000, 10);
                        gen.secondValue = RandomHelper.randomInRange(50, 10);
                    }

                    // At level 3, the product of two ints in the ranges drawn here stays far
                    // inside int range.
                    gen.result = (gen.firstValue * gen.secondValue);
                    gen.buildIntChoices();
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder("? ").append(gen.topic.symbol).append(" ")
                                .append(gen.secondValue).append(" = ")
                                .append(gen.firstValue * gen.secondValue)
                                .toString();
                    } else if (gen.mode == 2) {
                        gen.questionText = new StringBuilder().append(gen.firstValue).append(" ")
                                .append(gen.topic.symbol)
                                .append(" ? = ")
                                .append(gen.firstValue * gen.secondValue)
                                .toString();
                    } else {
                        gen.questionText = new StringBuilder().append(gen.firstValue).append(" ")
                                .append(gen.topic.symbol).append(" ")
                                .append(gen.secondValue).append(" = ?")
                                .toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.division_table))) {

                    // Division works on doubles so the quotient can be fractional. At levels 1 and
                    // 2 the divisor is nextInt(6) + 5, which gives 5 to 10 inclusive, so it is
                    // never zero.
                    double firstNumber, secondNumber;

                    if (gen.level == 1) {
                        firstNumber = RandomHelper.randomInRange(90, 10);
                        secondNumber = new Random().nextInt(6) + 5;
                    } else if (gen.level == 2) {
                        firstNumber = RandomHelper.randomInRange(900, 100);
                        secondNumber = new Random().nextInt(6) + 5;
                    } else {
                        firstNumber = RandomHelper.randomInRange(9500, 500);
                        secondNumber = RandomHelper.randomInRange(51, 50);
                    }

                    // answer first holds the quotient. Modes 1 and 2 replace it with the
                    // hidden operand, and mode 3 keeps the quotient as the answer.
                    gen.answer = firstNumber / secondNumber;
                    // The dividend and divisor are stored on the generator because the prompt
                    // below reads them again, after answer may have been replaced.
                    gen.decimalValue = firstNumber;
                    gen.extraValue = secondNumber;

                    // Unlike subtraction and multiplication, this branch draws its own mode, and
                    // the three cases below cover every value it can take.
                    gen.mode = RandomHelper.randomInRange(3, 1);
                    if (gen.mode == 1) {
                        gen.answer = gen.decimalValue;
                    } else if (gen.mode == 2) {
                        gen.answer = gen.extraValue;
                    }

                    // Distractors are answer + 10, answer + 15 (used only when answer - 10 is
                    // negative) and answer + 20. For example, with 50 divided by 8 in mode 2, the
                    // answer is 8, and the choices are 18, 23, 28 and 8 in shuffled order.
                    double hint1 = gen.answer + 10.0;
                    double hint2 = gen.answer - 10.0;
                    double hint3 = gen.answer + 20.0;

                    if (hint2 < 0)
                        hint2 = 15.0 + gen.answer;

                    // The correct choice goes through the same NumberFormatter.format call as
                    // question.answer. That keeps the string-equality check in checkAnswer true
                    // for the right card.
                    ArrayList<String> choices = new ArrayList<>();
                    choices.add(NumberFormatter.format(hint1));
                    choices.add(NumberFormatter.format(hint2));
                    choices.add(NumberFormatter.format(hint3));
                    choices.add(NumberFormatter.format(gen.answer));

                    gen.question = new Question();
                    gen.question.answer = NumberFormatter.format(gen.answer);
                    Collections.shuffle(choices);
                    gen.question.choices = choices;

                    // The operands are printed as ints because they were drawn as whole numbers,
                    // while the quotient is formatted. Continuing the example, mode 2 reads "50
                    // <symbol> ? = " followed by the formatted 6.25.
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder("? ").append(gen.topic.symbol)
                                .append(" ").append((int) gen.extraValue)
                                .append(" = ")
                                .append(NumberFormatter.format(gen.decimalValue / gen.extraValue))
                                .toString();
                    } else if (gen.mode == 2) {
                        gen.questionText = new StringBuilder().append((int) gen.decimalValue).append(" ")
                                .append(gen.topic.symbol)
                                .append(" ? = ")
                                .append(NumberFormatter.format(gen.decimalValue / gen.extraValue))
                                .toString();
                    } else {
                        gen.questionText = new StringBuilder().append((int) gen.decimalValue).append(" ")
                                .append(gen.topic.symbol).append(" ")
                                .append((int) gen.extraValue)
                                .append(" = ?")
                                .toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.square_table))) {

                    // The base is 1 to 100 at level 1, 100 to 599 at level 2 and 900 to 1899 at
                    // level 3. At most the square is 1899 * 1899 = 3,606,201, which fits in an
                    // int.
                    int value;
                    Random rand = new Random();
                    if (gen.level == 1) {
                        value = rand.nextInt(100) + 1;
                    } else if (gen.level == 2) {
                        value = rand.nextInt(500) + 100;
                    } else {
                        value = rand.nextInt(1000) + 900;
                    }

                    gen.firstValue = value;
                    gen.result = value * value;
                    gen.questionText = gen.firstValue + gen.context.getString(R.string.space) + gen.topic.symbol;
                    // Choices are built from the square held as a BigInteger. The text assigned
                    // just before is then replaced by the mode-specific prompt below.
                    gen.buildChoicesFromResult(BigInteger.valueOf(gen.result));
                    // Mode 1 hides the base and shows the square. Any other mode shows the base
                    // and hides the square.
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder("? ").append(gen.topic.symbol).append(" = ")
                                .append(gen.firstValue * gen.firstValue).toString();
                    } else {
                        gen.questionText = new StringBuilder().append(gen.firstValue).append(" ").append(gen.topic.symbol)
                                .append(" = ?").toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.square_root_table))) {

                    // The radicand is 1 to 100, 500 to 2499 or 2000 to 5999 by level. Most of
                    // these are not perfect squares, so the root is a fractional double that
                    // buildDecimalChoices turns into choices.
                    Random rand = new Random();
                    if (gen.level == 1) {
                        gen.decimalValue = rand.nextInt(100) + 1;
                    } else if (gen.level == 2) {
                        gen.decimalValue = rand.nextInt(2000) + 500;
                    } else {
                        gen.decimalValue = rand.nextInt(4000) + 2000;
                    }

                    gen.answer = Math.sqrt(gen.decimalValue);
                    gen.questionText = gen.topic.symbol + (int) gen.decimalValue;
                    gen.buildDecimalChoices();
                    // Mode 1 hides the radicand and shows the formatted root. Otherwise the prompt
                    // shows the radicand and hides the root.
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder().append(gen.topic.symbol)
                                .append(" ? = ")
                                .append(NumberFormatter.format(Math.sqrt(gen.decimalValue))).toString();
                    } else {
                        gen.questionText = new StringBuilder().append(gen.topic.symbol)
                                .append((int) gen.decimalValue)
                                .append(" = ?").toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.cube_table))) {

                    // The base is 1 to 100, 100 to 599 or 500 to 1199 by level. The cube is
                    // computed as a double with Math.pow, and buildDecimalChoices turns it into
                    // choices.
                    Random rand = new Random();
                    if (gen.level == 1) {
                        gen.decimalValue = rand.nextInt(100) + 1;
                    } else if (gen.level == 2) {
                        gen.decimalValue = rand.nextInt(500) + 100;
                    } else {
                        gen.decimalValue = rand.nextInt(700) + 500;
                    }

                    gen.answer = Math.pow(gen.decimalValue, 3);
                    gen.questionText = (int) gen.decimalValue + gen.context.getString(R.string.space) + gen.topic.symbol;
                    gen.buildDecimalChoices();
                    // Mode 1 hides the base and shows the formatted cube. Otherwise the prompt
                    // shows the base and hides the cube.
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder("? ")
                                .append(gen.topic.symbol).append(" = ")
                                .append(NumberFormatter.format(Math.pow(gen.decimalValue, 3))).toString();
                    } else {
                        gen.questionText = new StringBuilder().append((int) gen.decimalValue).append(gen.topic.symbol)
                                .append(" = ?").toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.cube_root_table))) {

                    // The radicand is 2 to 101, 500 to 2499 or 2000 to 5999 by level. The cube
                    // root is a fractional double unless the radicand is a perfect cube.
                    Random rand = new Random();
                    if (gen.level == 1) {
                        gen.decimalValue = rand.nextInt(100) + 2;
                    } else if (gen.level == 2) {
                        gen.decimalValue = rand.nextInt(2000) + 500;
                    } else {
                        gen.decimalValue = rand.nextInt(4000) + 2000;
                    }

                    gen.answer = Math.cbrt(gen.decimalValue);
                    gen.questionText = gen.topic.symbol + (int) gen.decimalValue;
                    gen.buildDecimalChoices();
                    // Mode 1 hides the radicand and shows the formatted cube root. Otherwise the
                    // prompt shows the radicand and hides the root.
                    if (gen.mode == 1) {
                        gen.questionText = new StringBuilder().append(gen.topic.symbol)
                                .append(" ? = ")
                                .append(NumberFormatter.format(Math.cbrt(gen.decimalValue))).toString();
                    } else {
                        gen.questionText = new StringBuilder().append(gen.topic.symbol)
                                .append((int) gen.decimalValue)
                                .append(" = ?").toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.factorial_table))) {

                    // The factorial is held as a BigInteger because even the level-1 range soon
                    // exceeds long.
                    int baseValue;
                    if (gen.level == 1) {
                        baseValue = RandomHelper.randomInRange(16, 5);
                    } else if (gen.level == 2) {
                        baseValue = RandomHelper.randomInRange(21, 20);
                    } else {
                        baseValue = RandomHelper.randomInRange(61, 40);
                    }

                    gen.firstValue = baseValue;
                    BigInteger factorial = FactorialHelper.factorial(gen.firstValue);
                    gen.questionText = gen.firstValue + gen.topic.symbol;
                    Log.e("doubleAnswer", new StringBuilder().append(factorial).append("===")
                            .append(gen.topic.symbol).append("====").append(gen.questionText).toString());
                    gen.buildChoicesFromResult(factorial);
                    // Both sign branches pick the prompt the same way: mode 1 shows "? <symbol> =
                    // n!" and any other mode shows n and hides the factorial.
                    if (factorial.signum() < 0) {
                        if (gen.mode != 1) {
                            gen.questionText = TextHelper.join(new StringBuilder().append(gen.firstValue).append(" "),
                                    gen.topic.symbol, " = ?");
                        } else {
                            gen.questionText = new StringBuilder().append("? ").append(gen.topic.symbol)
                                    .append(" = ").append(factorial).toString();
                        }
                    } else if (gen.mode != 1) {
                        gen.questionText = TextHelper.join(new StringBuilder().append(gen.firstValue).append(" "),
                                gen.topic.symbol, " = ?");
                    } else {
                        gen.questionText = new StringBuilder().append("? ").append(gen.topic.symbol)
                                .append(" = ").append(factorial).toString();
                    }
                    quiz = gen.question;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.mixed_table))) {
                    quiz = gen.buildMultiStepQuestion();
                } else if (gen.topicLabel.equals(gen.context.getString(R.string.addition_subtraction_table))) {

                    Random rand = new Random();
                    // Math.random() * 2 + 1 lies in [1, 3), so the int cast yields 1 or 2. Each of
                    // the two flags below is therefore true about half the time.
                    int randotNumber1 = (int) ((Math.random() * 2) + 1);
                    int randotNumber2 = (int) ((Math.random() * 2) + 1);
                    boolean plusPlus = randotNumber1 == 1;
                    boolean minusPlus = randotNumber2 == 1;

                    // Level 1 draws value1 and value2 from 1 to 100 and value3 from 1 to 20. Level
                    // 2 uses 1 to 1000, 1 to 1000 and 1 to 500, and level 3 uses 1 to 9999, 1 to
                    // 9999 and 1 to 500.
                    int value1, value2, value3;
                    if (gen.level == 1) {
                        value1 = rand.nextInt(100) + 1;
                        value2 = rand.nextInt(100) + 1;
                        value3 = rand.nextInt(20) + 1;
                    } else if (gen.level == 2) {
                        value1 = rand.nextInt(1000) + 1;
                        value2 = rand.nextInt(1000) + 1;
                        value3 = rand.nextInt(500) + 1;
                    } else {
                        value1 = rand.nextInt(9999) + 1;
                        value2 = rand.nextInt(9999) + 1;
                        value3 = rand.nextInt(500) + 1;
                    }

                    // This branch draws its own mode. Modes 1, 2 and 3 hide value1, value2 or
                    // value3, and the remaining case hides the total.
                    gen.mode = RandomHelper.randomInRange(4, 1);
                    StringBuilder builder;
                    // The two flags give four sign patterns: v1 + v2 - v3, v1 - v2 - v3, v1 - v2 +
                    // v3 and v1 + v2 + v3. Each subtracted term is printed as a bracketed
                    // minusSign term after a plusSign.
                    if (plusPlus) {

                        if (minusPlus) {
                            // Example: v1 = 40, v2 = 25 and v3 = 7 give 58. Mode 3 prints 40,
                            // plusSign, 25, plusSign, "(", minusSign, " ? ) = 58".
                            gen.result = value1 + value2 + -value3;

                            if (gen.mode == 1) {
                                builder = new StringBuilder("? ");
                                builder.append(gen.plusSign);
                                builder.append(value2);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value3, ") = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 2) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append(" ? ");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value3, ") = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 3) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append(value2);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                builder.append(gen.minusSign);
                                builder.append(" ? ) = ");
                                builder.append(gen.result);
                            } else {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append(value2);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value3, ") = ?");
                            }

                        } else {

                            // Both later terms are subtracted here, so the total can be negative.
                            // Mode 4 then uses it as the answer unchanged.
                            gen.result = -value2 + value1 + -value3;

                            if (gen.mode == 1) {
                                builder = new StringBuilder("? ");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value3, ") = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 2) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                builder.append(gen.minusSign);
                                builder.append(" ? )");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value3, ") = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 3) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                builder.append(gen.minusSign);
                                builder.append(" ? ) = ");
                                builder.append(gen.result);
                            } else {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value3, ") = ?");
                            }
                        }

                    } else {
                        if (minusPlus) {

                            // The text assigned to questionText in this branch and the next is
                            // replaced after the branch by the builder's text.
                            gen.result = -value2 + value1 + value3;

                            StringBuilder expression = ExpressionStarter.start(value1);
                            expression.append(gen.plusSign);
                            expression.append("(");
                            ExpressionAppender.append(expression, gen.minusSign, value2, ")");
                            gen.questionText = expression.append(gen.plusSign).append(value3).toString();

                            if (gen.mode == 1) {
                                builder = new StringBuilder("? ");
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                                ExpressionAppender.append(builder, gen.plusSign, value3, " = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 2) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                builder.append(gen.minusSign);
                                builder.append(" ? )");
                                ExpressionAppender.append(builder, gen.plusSign, value3, " = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 3) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                                builder.append(gen.plusSign);
                                builder.append(" ?  = ");
                                builder.append(gen.result);
                            } else {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append("(");
                                ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                                ExpressionAppender.append(builder, gen.plusSign, value3, " = ?");
                            }

                        } else {
                            gen.result = value1 + value2 + value3;

                            gen.questionText = ExpressionStarter.start(value1).append(gen.plusSign)
                                    .append(value2).append(gen.plusSign)
                                    .append(value3).toString();

                            if (gen.mode == 1) {
                                builder = new StringBuilder("? ");
                                builder.append(gen.plusSign);
                                builder.append(value2);
                                ExpressionAppender.append(builder, gen.plusSign, value3, " = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 2) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append(" ? ");
                                ExpressionAppender.append(builder, gen.plusSign, value3, " = ");
                                builder.append(gen.result);
                            } else if (gen.mode == 3) {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append(value2);
                                builder.append(gen.plusSign);
                                builder.append(" ?  = ");
                                builder.append(gen.result);
                            } else {
                                builder = ExpressionStarter.start(value1);
                                builder.append(gen.plusSign);
                                builder.append(value2);
                                ExpressionAppender.append(builder, gen.plusSign, value3, " = ?");
                            }
                        }
                    }
                    // Whichever of the eight sign and mode cases ran, its builder text becomes the
                    // prompt.
                    gen.questionText = builder.toString();

                    // After the prompt is printed with the total, result switches to the hidden
                    // operand. That operand is always the positive value, because any minus sign
                    // stays visible in the prompt. Mode 4 keeps the total.
                    if (gen.mode == 1) {
                        gen.result = value1;
                    } else if (gen.mode == 2) {
                        gen.result = value2;
                    } else if (gen.mode == 3) {
                        gen.result = value3;
                    }

                    // The distractors follow the same scheme as division. For example, an answer
                    // of 7 gives 17, then 22 because 7 - 10 is negative, then 27 and 7. A negative
                    // total of -30 gives -20, -15, -10 and -30.
                    int anotherChoice = gen.result + 10;
                    int betweenChoice = gen.result - 10;
                    int anotherChoice2 = gen.result + 20;

                    if (betweenChoice < 0)
                        betweenChoice = gen.result + 15;

                    ArrayList<String> choices = new ArrayList<>();
                    choices.add(String.valueOf(anotherChoice));
                    choices.add(String.valueOf(betweenChoice));
                    choices.add(String.valueOf(anotherChoice2));
                    choices.add(String.valueOf(gen.result));

                    // Starts a fresh Question so that no choices from an earlier branch carry
                    // over. The answer string is made with String.valueOf, the same way as the
                    // choices.
                    gen.question = new Question();
                    gen.question.answer = String.valueOf(gen.result);
                    Collections.shuffle(choices);
                    quiz = gen.question;
                    quiz.choices = choices;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.complicated_multiplication_table))) {

                    Random rand = new Random();
                    // Same 50/50 flag trick as above. One pattern computes value1 - value2 *
                    // value3 and the other value1 + value2 * value3.
                    int randotNumber1 = (int) ((Math.random() * 2) + 1);
                    boolean plusMinus = randotNumber1 == 1;

                    // Level 1 draws value1 from 1 to 100, value2 from 1 to 50 and value3 from 1 to
                    // 20. Level 2 uses 1 to 1000, 1 to 100 and 1 to 50, and level 3 uses 1 to
                    // 9999, 1 to 1000 and 1 to 500.
                    int value1, value2, value3;
                    if (gen.level == 1) {
                        value1 = rand.nextInt(100) + 1;
                        value2 = rand.nextInt(50) + 1;
                        value3 = rand.nextInt(20) + 1;
                    } else if (gen.level == 2) {
                        value1 = rand.nextInt(1000) + 1;
                        value2 = rand.nextInt(100) + 1;
                        value3 = rand.nextInt(50) + 1;
                    } else {
                        value1 = rand.nextInt(9999) + 1;
                        value2 = rand.nextInt(1000) + 1;
                        value3 = rand.nextInt(500) + 1;
                    }

                    // Modes 1, 2 and 3 hide value1, value2 or value3, and the remaining case hides
                    // the total.
                    gen.mode = RandomHelper.randomInRange(4, 1);
                    StringBuilder builder;
                    if (plusMinus) {
                        // Example: 100 - 4 * 6 = 76. Mode 2 prints 100, plusSign, "((", minusSign,
                        // " ? )", timesSign, "6) = 76", and the answer becomes 4.
                        gen.result = -value2 * value3 + value1;

                        if (gen.mode == 1) {
                            builder = new StringBuilder("? ");
                            builder.append(gen.plusSign);
                            builder.append("((");
                            ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                            ExpressionAppender.append(builder, gen.timesSign, value3, ") = ");
                            builder.append(gen.result);
                        } else if (gen.mode == 2) {
                            builder = ExpressionStarter.start(value1);
                            builder.append(gen.plusSign);
                            builder.append("((");
                            builder.append(gen.minusSign);
                            builder.append(" ? )");
                            ExpressionAppender.append(builder, gen.timesSign, value3, ") = ");
                            builder.append(gen.result);
                        } else if (gen.mode == 3) {
                            builder = ExpressionStarter.start(value1);
                            builder.append(gen.plusSign);
                            builder.append("((");
                            ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                            builder.append(gen.timesSign);
                            builder.append(" ? ) = ");
                            builder.append(gen.result);
                        } else {
                            builder = ExpressionStarter.start(value1);
                            builder.append(gen.plusSign);
                            builder.append("((");
                            ExpressionAppender.append(builder, gen.minusSign, value2, ")");
                            ExpressionAppender.append(builder, gen.timesSign, value3, ") = ?");
                        }

                    } else {
                        // At level 3, the product is at most 1000 * 500 plus a value under 10000,
                        // which stays inside int range.
                        gen.result = value2 * value3 + value1;

                        StringBuilder expression = ExpressionStarter.start(value1);
                        ExpressionWrapper.append(expression, gen.plusSign, "(", value2);
                        gen.questionText = expression.append(gen.timesSign).append(value3).append(")").toString();

                        if (gen.mode == 1) {
                            builder = new StringBuilder("? ");
                            ExpressionWrapper.append(builder, gen.plusSign, "(", value2);
                            ExpressionAppender.append(builder, gen.timesSign, value3, ") = ");
                            builder.append(gen.result);
                        } else if (gen.mode == 2) {
                            builder = ExpressionStarter.start(value1);
                            builder.append(gen.plusSign);
                            builder.append("( ? ");
                            ExpressionAppender.append(builder, gen.timesSign, value3, ") = ");
                            builder.append(gen.result);
                        } else if (gen.mode == 3) {
                            builder = ExpressionStarter.start(value1);
                            ExpressionWrapper.append(builder, gen.plusSign, "(", value2);
                            builder.append(gen.timesSign);
                            builder.append(" ? )  = ");
                            builder.append(gen.result);
                        } else {
                            builder = ExpressionStarter.start(value1);
                            ExpressionWrapper.append(builder, gen.plusSign, "(", value2);
                            ExpressionAppender.append(builder, gen.timesSign, value3, ") = ?");
                        }
                    }
                    // The builder text for the chosen sign pattern and mode replaces the
                    // provisional prompt.
                    gen.questionText = builder.toString();

                    // As in the addition and subtraction topic, the answer switches to the hidden
                    // operand's positive value. Mode 4 keeps the total.
                    if (gen.mode == 1) {
                        gen.result = value1;
                    } else if (gen.mode == 2) {
                        gen.result = value2;
                    } else if (gen.mode == 3) {
                        gen.result = value3;
                    }

                    // Distractors are +10, -10 (or +15 when that is negative) and +20. For
                    // example, a hidden 4 gives 14, 19, 24 and 4.
                    int anotherChoice = gen.result + 10;
                    int betweenChoice = gen.result - 10;
                    int anotherChoice2 = gen.result + 20;

                    if (betweenChoice < 0)
                        betweenChoice = gen.result + 15;

                    ArrayList<String> choices = new ArrayList<>();
                    choices.add(String.valueOf(anotherChoice));
                    choices.add(String.valueOf(betweenChoice));
                    choices.add(String.valueOf(anotherChoice2));
                    choices.add(String.valueOf(gen.result));

                    gen.question = new Question();
                    gen.question.answer = String.valueOf(gen.result);
                    Collections.shuffle(choices);
                    quiz = gen.question;
                    quiz.choices = choices;
                    quiz.prompt = gen.questionText;

                } else if (gen.topicLabel.equals(gen.context.getString(R.string.complicated_division_table))) {
                    // The generator's own method builds the complicated division questions, and no
                    // prompt is added here.
                    quiz = gen.buildDivisionQuestion();
                } else {
                    // Any topic label that matches none of the resources above still yields a sum
                    // question, so every loop pass adds one question.
                    quiz = gen.buildSumQuestion();
                }
                Log.e("quizModel===", new StringBuilder().append(quiz.choices.size()).toString());
                // Exactly one question is added per pass, so the list ends with 20 questions.
                quizList.add(quiz);
            }

            // The result string is unused. onPostExecute reads quizList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("quizModelList", new StringBuilder().append(quizList.size()).toString());
            // Dismisses the loading dialog before the first question appears.
            loadingDialog.dismiss();
            // Shows the total after a slash, for example "/20", next to the current question
            // number.
            totalCountText.setText(getString(R.string.slash) + quizList.size());
            // If the list were empty, no question and no countdown would start.
            if (quizList.size() > 0) {
                showQuestion(quizIndex);
            }
        }
    }

    public final void showQuestion(int index) {
        // Re-enables picks for the new question. A pick or timeout on the previous question had
        // disabled them.
        answerEnabled = true;
        // Stops the previous countdown and any pending advance before the new 25-second countdown
        // starts, so that no two timers drive the same views.
        cancelTimers();
        // These two values hold until the first tick of the new timer. A pick in that gap earns
        // 500 points.
        pointsValue = 500;
        secondsLeft = 25;
        startCountdown(25);
        answerLocked = false;
        roundActive = true;
        // Builds four new cells on every call, so a card hidden by the fifty-fifty tool or
        // recoloured by a pick comes back visible and in theme colours.
        answerCells.clear();
        answerCells.add(new AnswerCell(btnOp1, card1, audienceOp1));
        answerCells.add(new AnswerCell(btnOp2, card2, audienceOp2));
        answerCells.add(new AnswerCell(btnOp3, card3, audienceOp3));
        answerCells.add(new AnswerCell(btnOp4, card4, audienceOp4));

        for (int i = 0; i < answerCells.size(); i++) {
            answerCells.get(i).card.setVisibility(View.VISIBLE);
            answerCells.get(i).card.setCardBackgroundColor(NumberFormatter.resolveColor(this, R.attr.theme_cell_color));
            answerCells.get(i).label.setTextColor(NumberFormatter.resolveColor(this, R.attr.theme_text_color));
            answerCells.get(i).hint.setTextColor(NumberFormatter.resolveColor(this, R.attr.theme_text_color));
            // Audience percentages from a previous question are hidden until that tool is used
            // again.
            answerCells.get(i).hint.setVisibility(View.GONE);
        }
        currentQuiz = quizList.get(index);
        // Clears the red set by a wrong pick, and the text colour below resets the question to the
        // theme colour.
        questionText.setColor(Color.TRANSPARENT);
        questionCountText.setText(String.valueOf(index + 1));
        questionText.setTextColor(NumberFormatter.resolveColor(this, R.attr.theme_text_color));

        // An empty prompt leaves the previous text and currentPrompt in place, so the history row
        // would repeat the last prompt.
        if (!TextUtils.isEmpty(currentQuiz.prompt)) {
            questionText.setText(String.valueOf(currentQuiz.prompt));
            currentPrompt = questionText.getText().toString();
        }
        currentAnswer = currentQuiz.answer;
        Log.e("quizModel", new StringBuilder().append(currentQuiz.answer).toString());
        // Long answers get a smaller font. For example, "12345" (5 characters) uses size 20 and
        // "1234" uses size 30.
        int size = (currentQuiz.answer.length() >= 5) ? 20 : 30;

        // Needs at least four choices in the question. Each cell keeps its raw option string in
        // value, and checkAnswer compares that string with the answer.
        for (int i = 0; i < answerCells.size(); i++) {
            AnswerCell cell = answerCells.get(i);
            String option = currentQuiz.choices.get(i);
            cell.label.setTextSize(size);
            cell.label.setText(option);
            answerCells.get(i).value = option;
        }
    }

    @Override
    public void onClick(View view) {
        // Maps the four rows to cell indices 0 to 3 in the order of answerCells.
        if (view.getId() == R.id.linear_1) {
            checkAnswer(0);
        } else if (view.getId() == R.id.linear_2) {
            checkAnswer(1);
        } else if (view.getId() == R.id.linear_3) {
            checkAnswer(2);
        } else if (view.getId() == R.id.linear_4) {
            checkAnswer(3);
        }
    }

    public final void checkAnswer(int index) {

        // Only the first pick of a question passes this guard, and none passes after the timer ran
        // out.
        if (!answerEnabled) return;
        answerEnabled = false;
        CardView card = answerCells.get(index).card;
        TextView label = answerCells.get(index).label;
        String selectedChoice = answerCells.get(index).value;
        if (currentQuiz != null) {
            // Counts and records the pick once per question, with the prompt and answer captured
            // in showQuestion.
            if (!answerLocked) {
                answeredCount++;
                answerRecords.add(new AnswerRow(currentPrompt, currentAnswer, selectedChoice));
            }

            Log.e("checkAnswer==", selectedChoice + "==" + currentQuiz.answer);

            label.setTextColor(Color.WHITE);
            // The comparison is exact string equality, so a choice and the answer must be
            // formatted the same way.
            if (selectedChoice.equals(currentQuiz.answer)) {
                if (!answerLocked) {
                    answerLocked = true;
                    rightTotal++;
                    // Saves the cached total plus 2 and then reloads it. coinCount is therefore
                    // always read back from storage rather than only incremented in memory.
                    NumberFormatter.saveCoins(getApplicationContext(), coinCount + 2);
                    updateCoinDisplay();
                    // pointsValue reflects the seconds left at the last tick, so faster picks add
                    // more.
                    score += pointsValue;
                    rightCountText.setText(String.valueOf(rightTotal));
                    updateScoreViews();
                }
                // The green colour set two lines down replaces this primary colour, so a right
                // card ends up green.
                card.setCardBackgroundColor(NumberFormatter.resolveColor(FindMissingActivity.this, R.attr.colorPrimary));
                questionText.setColor(Color.TRANSPARENT);
                card.setCardBackgroundColor(ContextCompat.getColor(FindMissingActivity.this, R.color.right_green_color));
                // The countdown is not cancelled here and keeps ticking until the next
                // cancelTimers call. The next step follows 400 ms later through advanceRunnable.
                handler.postDelayed(advanceRunnable, 400);
            } else {

                // Vibrates for 500 ms through VibrationEffect on API 26 and up, and for 400 ms
                // through the older call below that. It only vibrates when the stored setting
                // allows it.
                if (NumberFormatter.isVibrationEnabled(getApplicationContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
                        );
                    } else {
                        vibrator.vibrate(400);
                    }
                }
                // Applies the penalty and the wrong count only once per question.
                if (!answerLocked) {
                    answerLocked = true;
                    wrongTotal++;
                    wrongCountText.setText(String.valueOf(wrongTotal));
                    // the penalty is only applied while the score stays positive
                    score -= 250;
                    // Example: 300 becomes 50. 200 would become -50, so it returns to 200, and 250
                    // would become 0, so it returns to 250.
                    if (score <= 0) {
                        score = score + 250;
                    }
                    updateScoreViews();
                }
                // Every wrong pick costs a heart, and the hearts are redrawn at once.
                mistakes = mistakes + 1;
                refreshHelpLines();

                questionText.setColor(Color.RED);
                card.setCardBackgroundColor(NumberFormatter.resolveColor(FindMissingActivity.this, R.attr.colorPrimary));
                questionText.setTextColor(ContextCompat.getColor(FindMissingActivity.this, R.color.wrong_red_color));
                // More than 3 mistakes means all three hearts were already empty.
                if (mistakes > 3) {

                    // The first game over pauses the round and opens the dialog, and its callbacks
                    // decide what follows. After a second chance has been used, the quiz ends at
                    // once.
                    if (!extraLifeGranted) {
                        cancelTimers();
                        roundActive = false;
                        QuizDialogs.showGameOverDialog(this, this);
                    } else {
                        showAdThenFinish();
                    }

                } else {
                    // With hearts left, the quiz moves on 400 ms after the wrong card is marked.
                    handler.postDelayed(advanceRunnable, 400);
                }
            }
        }
    }

    public final void updateCoinDisplay() {
        // Reads the stored coin total into coinCount, so later saves start from the stored value.
        coinCount = NumberFormatter.loadCoins(getApplicationContext());
        coinText.setText(String.valueOf(coinCount));
    }

    public final void startCountdown(int seconds) {
        // Ticks every second. The reference is replaced on each call, so callers must cancel the
        // old timer first, as showQuestion does through cancelTimers.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag is set on ticks, not on start(). cancelTimers only cancels a timer once
                // this flag is true.
                timerRunning = true;
                // Example: 24,980 ms left gives 24. The progress bar, whose maximum is 25, shows
                // the same value.
                secondsLeft = (int) (millisUntilFinished) / 1000;
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress(secondsLeft);
                // Points are recomputed from the whole seconds left on each tick, and the "+"
                // label shows them.
                pointsValue = NumberFormatter.pointsForSeconds(secondsLeft);
                plusScoreText.setText(getString(R.string.addition_sign) + pointsValue);
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                // The timed-out question takes no more answers.
                answerEnabled = false;
                // A timeout costs a life like a wrong pick, but it does not change wrongTotal or
                // score and adds no AnswerRow.
                mistakes = mistakes + 1;
                refreshHelpLines();

                // Same end-of-hearts handling as a wrong pick. The timer has already finished, so
                // only a pending advance remains for cancelTimers to remove.
                if (mistakes > 3) {

                    if (!extraLifeGranted) {
                        cancelTimers();
                        roundActive = false;
                        QuizDialogs.showGameOverDialog(FindMissingActivity.this, FindMissingActivity.this);
                    } else {
                        showAdThenFinish();
                    }

                } else {
                    handler.postDelayed(advanceRunnable, 400);
                }
            }
        }.start();
    }

    @Override
    public void onTimerResume() {
        // Unless the quiz is over, the countdown resumes from the seconds left when it was paused,
        // and an answered question gets back the advance that the pause removed.
        roundActive = !quizList.isEmpty();
        if (!roundActive) {
            return;
        }
        // While picks are still open, the countdown restarts from secondsLeft with a new timer.
        if (answerEnabled) {
            startCountdown(secondsLeft);
        } else {
            handler.postDelayed(advanceRunnable, 400);
        }
    }

    /**
     * Does not call super, so Back never closes the activity directly. It pauses the round, and
     * the exit dialog's callbacks decide what happens.
     */
    @Override
    public void onBackPressed() {
        cancelTimers();
        roundActive = false;
        QuizDialogs.showExitDialog(this, this);
    }

    public final void cancelTimers() {
        // Cancels only when the timer has ticked and not finished. The handler check then removes
        // any pending advance.
        if (timerRunning) {
            countDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(advanceRunnable);
        }
    }

    /**
     * Leaving the screen stops both the countdown and the pending advance. onRestart later brings
     * them back if roundActive allows.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTimers();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This restarts what onPause cancelled, unless a dialog or the end of the quiz holds it.
        if (roundActive) {
            onTimerResume();
        }
    }

    /**
     * Refreshes all three counters together, because checkAnswer changes them along different
     * paths.
     */
    public final void updateScoreViews() {

        scoreText.setText(String.valueOf(score));
        wrongCountText.setText(String.valueOf(wrongTotal));
        rightCountText.setText(String.valueOf(rightTotal));
    }

    /**
     * With an interstitial available, the quiz only finishes when the ad is closed. Without one,
     * it finishes at once.
     */
    public final void showAdThenFinish() {
        if (interstitialAds != null) {
            // The listener is attached before show, so a close event cannot be missed.
            interstitialAds.setListener(new AdEventListener() {
                @Override
                public void onAdClosed() {
                    Log.e("close---", "true");
                    finishQuiz();
                }

                @Override
                public void onAdShown() {
                    Log.e("show---", "true");
                }
            });
            interstitialAds.show(this);
        } else {
            finishQuiz();
        }
    }

    @Override
    public void onExitToLevels() {
        cancelTimers();
        // Emptying the list makes a later onTimerResume leave the round stopped.
        quizList.clear();
        nextIntent = new Intent(this, LevelActivity.class);
        // Starts LevelActivity in a new task through FLAG_ACTIVITY_NEW_TASK.
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
    }

    public final void finishQuiz() {

        // Records progress for the played level before the profile is overwritten with this quiz's
        // totals.
        ProgressTracker.recordLevel(getApplicationContext(), userProfile.level);
        quizList.clear();
        userProfile.rightCount = rightTotal;
        userProfile.wrongCount = wrongTotal;
        userProfile.score = score;
        NumberFormatter.saveProfile(this, userProfile);
        // Saves the answered rows under the topic. Questions that timed out have no row in the
        // history.
        NumberFormatter.saveHistory(topic.id, topic.title, userProfile.topicName, getApplicationContext(), answerRecords);
        nextIntent = new Intent(this, ScoreActivity.class);
        // The list was emptied above, so onTimerResume will not restart anything if this activity
        // returns.
        startActivity(nextIntent);
    }

    public final void refreshHelpLines() {
        // Rebuilds the three heart views from scratch on every call, so it stays correct when
        // mistakes goes down after a second chance.
        helpLineContainer.removeAllViews();
        Log.e("helpLineCount", "" + mistakes);
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(3, 3, 3, 3);
            imageView.setLayoutParams(params);
            // Heart i is drawn empty once mistakes is above i. For example, 1 mistake gives one
            // empty and two full hearts, and 3 or more gives three empty.
            if (mistakes > i) {
                imageView.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
            } else {
                imageView.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
            }
            helpLineContainer.addView(imageView);
        }
    }

    public final void nextQuestion() {
        // Moves to the next question until the last index. With 20 questions, showing index 19 and
        // finishing it ends the quiz.
        if (quizIndex < quizList.size() - 1) {
            quizIndex++;
            showQuestion(quizIndex);
        } else {
            showAdThenFinish();
        }
    }

    public final void animateArcOut() {

        List<Animator> animList = new ArrayList<>();
        // Walks the arc children from last to first and builds one animator for each.
        for (int i = arcLayout.getChildCount() - 1, l = 0; i >= l; i--) {
            View view = arcLayout.getChildAt(i);
            // The offset from each child's position to helpLineButton's position, so the
            // translation brings the child onto that button while it spins 720 degrees back to
            // rest.
            float deltaX = helpLineButton.getX() - view.getX();
            float deltaY = helpLineButton.getY() - view.getY();
            Animator anim = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.ROTATION, 720f, 0f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, deltaX), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, deltaY));
            anim.addListener(new ArcOutAnimatorListener(view));
            animList.add(anim);
        }

        // All child animations run together for 400 ms with an AnticipateInterpolator.
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The menu is hidden only after the whole set has ended.
                menuLayout.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }


}
