/*
 * Shows the answers from one past test on the same screen layout used for saved answers.
 * LoadTestTask fetches the test history for the loaded topic and keeps only results whose topicId
 * matches the profile's. It picks one result by the POSITION intent extra and posts that result's
 * right and wrong counts to the header on the UI thread. Its onPostExecute appends a heading row,
 * reverses the list so the heading comes first, then binds an AnswerAdapter and shows the row
 * count without the heading. Sharing follows the same permission check, the same request code 123
 * and the same render, save and chooser steps.
 */
package com.welnovio.mathgames.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.AnswerAdapter;

import com.welnovio.mathgames.R;
import com.welnovio.mathgames.utils.CenteredToolbar;

import model.AnswerRow;
import model.TestResult;
import model.Topic;

import androidx.appcompat.app.AppCompatActivity;

import utils.ImageUtils;
import utils.NumberFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewTestActivity extends AppCompatActivity {
    public String imagePath;

    /**
     * After loading, this points at the chosen TestResult's own list, so the heading row added and
     * the reversal in onPostExecute change that list itself.
     */
    public List<AnswerRow> answers = new ArrayList<>();
    /**
     * All results returned for the topic, before they are filtered by the profile's topicId.
     */
    public ArrayList historyList = new ArrayList<>();

    public Topic topic;
    public static final int DEFAULT_VALUE = 0;
    public TextView totalSetText;
    public TextView rightCountText;
    public TextView wrongCountText;
    public RelativeLayout headerLayout;
    public Button viewAnswerButton;
    public RecyclerView recyclerView;
    /**
     * Raw list of TestResult objects for the profile's topic; the POSITION extra indexes into it.
     */
    public ArrayList filteredAnswers = new ArrayList();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NumberFormatter.initialize(this);
        setContentView(R.layout.activity_review_answer);

        // The topic's id selects which test history is read.
        topic = NumberFormatter.loadTopic(this);
        CenteredToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        getSupportActionBar().setTitle(getString(R.string.view_answer));
        totalSetText = findViewById(R.id.tv_total_set);
        rightCountText = findViewById(R.id.tv_right_count);
        headerLayout = findViewById(R.id.header);
        viewAnswerButton = findViewById(R.id.btn_view_answer);
        wrongCountText = findViewById(R.id.tv_wrong_count);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        LoadTestTask task = new LoadTestTask();
        task.execute(new Void[0]);
        viewAnswerButton.setOnClickListener(new NavigationClickListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handled items return true; anything else goes to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.menu_rate:
                MainActivity.rateApp(this);
                return true;
            case R.id.menu_feedback:
                NumberFormatter.sendFeedback(this, null);
                return true;
            case R.id.menu_share:
                // Both read and write storage must already be granted before the image is rendered
                // and saved.
                boolean hasPermissions =
                        (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (hasPermissions) {
                    new ShareTestImageTask().execute(new String[0]);
                } else {
                    // 123 is the request code that onRequestPermissionsResult matches before it
                    // starts the share task.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked before the share task starts.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ShareTestImageTask().execute(new String[0]);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }


    /**
     * Draws the header and each list row into one tall image, saves it, and then shares it through
     * a chooser.
     */
    @SuppressLint({"StaticFieldLeak"})
    public final class ShareTestImageTask extends AsyncTask<String, Void, Bitmap> {
        ShareTestImageTask() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Bitmap doInBackground(String... strArr) {
            // The header must already be laid out, because its current width and height set the
            // bitmap size and Bitmap.createBitmap rejects a zero size.
            Bitmap headerBitmap = Bitmap.createBitmap(headerLayout.getWidth(), headerLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas headerCanvas = new Canvas(headerBitmap);
            headerLayout.draw(headerCanvas);

            // Render every row through one view holder, stacked into a single bitmap
            int itemCount = recyclerView.getAdapter().getItemCount();
            // One holder of view type 0 is created, measured once at the list's width and rebound
            // for each position.
            RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
            recyclerView.getAdapter().bindViewHolder(holder, 0);
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
            // The height is row 0's measured height times the item count; for example, 100 px and
            // 6 items give 600 px.
            Bitmap listBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), holder.itemView.getMeasuredHeight() * itemCount,
                    Bitmap.Config.ARGB_8888);
            Canvas listCanvas = new Canvas(listBitmap);
            listCanvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            listCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0.0F, 0, paint);
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
            int top = holder.itemView.getMeasuredHeight();
            // There is no new measure after each bind, so every row is drawn one fixed height
            // below the last, and its drawing cache is rebuilt and then destroyed.
            for (int position = 1; position < itemCount; position++) {
                recyclerView.getAdapter().bindViewHolder(holder, position);
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                listCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0.0F, top, paint);
                top += holder.itemView.getMeasuredHeight();
                holder.itemView.setDrawingCacheEnabled(false);
                holder.itemView.destroyDrawingCache();
            }

            // The saved file's path is kept in imagePath because onPostExecute ignores its bitmap
            // parameter.
            imagePath = ImageUtils.saveImage(ReviewTestActivity.this, ImageUtils.combineBitmaps(ReviewTestActivity.this, headerBitmap, listBitmap));
            return null;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app.
            Uri forFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, forFile);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName() + System.getProperty("line.separator"));
            startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
        }
    }

    /**
     * Picks one past test result off the main thread, then builds and binds the list on the main
     * thread.
     */
    public final class LoadTestTask extends AsyncTask<Void, Void, String> {
        LoadTestTask() {
        }

        @Override
        public final String doInBackground(Void... voidArr) {
            // With no history, answers stays the empty initial list, so onPostExecute shows only
            // the heading row and a total of 0.
            if (NumberFormatter.getTestHistory(ReviewTestActivity.this, topic.id) != null) {
                historyList = NumberFormatter.getTestHistory(ReviewTestActivity.this, topic.id).results;
                for (int i = 0; i < historyList.size(); i++) {
                    // Keeps only results whose topicId equals the profile's topicId, and the
                    // profile is loaded again on every pass.
                    if (((TestResult) historyList.get(i)).topicId == NumberFormatter.loadProfile(ReviewTestActivity.this).topicId) {
                        filteredAnswers.add((TestResult) historyList.get(i));
                    }
                }
                // POSITION defaults to 0 and must be a valid index into filteredAnswers; for
                // example, 2 picks the third matching result.
                TestResult result = (TestResult) filteredAnswers.get(getIntent().getIntExtra("POSITION", 0));
                answers = result.answers;
                // Views are only touched on the main thread.
                runOnUiThread(() -> rightCountText.setText(String.valueOf(result.rightCount)));
                runOnUiThread(() -> wrongCountText.setText(String.valueOf(result.wrongCount)));
            }
            return null;
        }

        @Override
        public final void onPostExecute(String str) {
            super.onPostExecute(str);
            // The heading is appended last, and the reversal then moves it to position 0 and flips
            // the stored order; for example, [a, b, c] becomes [heading, c, b, a].
            answers.add(new AnswerRow(getString(R.string.str_question), getString(R.string.answer), getString(R.string.your_answer)));
            Collections.reverse(answers);
            recyclerView.setAdapter(new AnswerAdapter(ReviewTestActivity.this, answers));
            // One is subtracted for the heading row, so 3 stored answers show a total of 3.
            totalSetText.setText(String.valueOf(answers.size() - 1));
        }
    }
}
