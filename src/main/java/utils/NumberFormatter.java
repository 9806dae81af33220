/*
 * Formats numbers and keeps all of the app's stored state in the private "MyPref"
 * SharedPreferences file. Objects are stored as JSON strings via the shared Gson instance, and
 * simple values are stored directly. The launcher saves the topic and the level list saves the
 * profile level, both before the next screen reads them. At a quiz's end, saveHistory stores the
 * answers and appends them to the topic's history, which the score screen lists.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.welnovio.mathgames.R;

import model.AnswerRow;
import model.TestHistory;
import model.TestResult;
import model.Topic;
import model.UserProfile;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Formats answers and keeps everything the app stores, all in the "MyPref" preferences.
 */
public final class NumberFormatter {
    private static final Gson GSON = new Gson();

    private NumberFormatter() {
    }

    /**
     * Formats an answer for the choices and the comparison with at most two decimals, e.g. 6.5
     * gives "6.5", 12.345 gives "12.35" and 1600.0 gives "1600".
     */
    public static String format(double value) {
        // The separator and grouping follow the default locale, so the choices and answers they
        // are compared with must all go through this method.
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Prepares the folder that the review screens save their shared images in.
     */
    public static void initialize(Context context) {
        // Must run before ImageUtils.saveImage, which does not create the folder.
        ImageUtils.imageFolder(context).mkdirs();
    }

    public static UserProfile loadProfile(Context context) {
        UserProfile profile = read(context, "PROFILE", UserProfile.class);
        // Before anything is stored this gives a fresh profile at level 1 with zero counts.
        return profile != null ? profile : new UserProfile();
    }

    public static void saveProfile(Context context, UserProfile profile) {
        // apply updates the in-memory preferences at once and writes to disk later, so a screen
        // started right after reads the new value.
        prefs(context).edit().putString("PROFILE", GSON.toJson(profile)).apply();
    }

    public static Topic loadTopic(Context context) {
        // Null until a topic has been chosen, since Gson returns null for a null string.
        return read(context, "TOPIC", Topic.class);
    }

    public static void saveTopic(Context context, Topic topic) {
        prefs(context).edit().putString("TOPIC", GSON.toJson(topic)).apply();
    }

    public static int loadCoins(Context context) {
        // 0 before any coins are saved.
        return prefs(context).getInt("COINS", 0);
    }

    public static void saveCoins(Context context, int coins) {
        prefs(context).edit().putInt("COINS", coins).apply();
    }

    public static boolean isVibrationEnabled(Context context) {
        // Vibration counts as on until a false value is stored.
        return prefs(context).getBoolean("VIBRATION", true);
    }

    /**
     * 20 points for each second left, so 500 at the full 25 seconds.
     */
    public static int pointsForSeconds(int seconds) {
        // E.g. 12 seconds left gives 240 points.
        return seconds * 20;
    }

    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // For a colour attribute this is the resolved ARGB value; if the attribute does not
        // resolve, the data stays 0.
        return value.data;
    }

    /**
     * Stores the quiz's answers as the last answers (HISTORY_SIZE and HISTORY0 ..) and appends them
     * as a result to the topic's history.
     */
    public static void saveHistory(int id, String title, String topicName, Context context, ArrayList<AnswerRow> records) {
        // All writes share one editor and land together with the single apply at the end.
        SharedPreferences.Editor editor = prefs(context).edit().putInt("HISTORY_SIZE", records.size());
        TestResult result = new TestResult(id, records);
        for (int i = 0; i < records.size(); i++) {
            AnswerRow row = records.get(i);
            // HISTORY_SIZE tells readers how many of these numbered keys belong to the last quiz.
            editor.putString("HISTORY" + i, GSON.toJson(row));
            // Right means the stored strings are equal, e.g. three rows with two matches give 2
            // right and 1 wrong.
            if (row.answer.equals(row.yourAnswer)) {
                result.rightCount++;
            } else {
                result.wrongCount++;
            }
        }
        TestHistory history = getTestHistory(context, id);
        if (history == null) {
            history = new TestHistory();
        }
        // The new result goes last, keeping the history oldest first, and the whole history is
        // rewritten under its key.
        history.results.add(result);
        editor.putString("TEST_HISTORY" + id, GSON.toJson(history)).apply();
    }

    /**
     * Null while the topic has no finished quiz.
     */
    public static TestHistory getTestHistory(Context context, int id) {
        return read(context, "TEST_HISTORY" + id, TestHistory.class);
    }

    public static void sendFeedback(Activity activity, String text) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    private static <T> T read(Context context, String key, Class<T> type) {
        // A missing key gives a null string, which Gson turns into null.
        return GSON.fromJson(prefs(context).getString(key, null), type);
    }
}
