/*
 * Shows a review screen for saved answers, with a header of right and wrong counts above a
 * vertical list. onCreate fills the counts from the stored profile, puts a heading row first in
 * the shared answers list and starts LoadAnswersTask. That task reads JSON rows from shared
 * preferences on a background thread, appends them after the heading, then binds an AnswerAdapter.
 * The share menu item needs both storage permissions. When they are held, or when permission is
 * granted later through request code 123, ShareAnswerImageTask draws the header and every list row
 * into bitmaps. It saves the combined image through ImageUtils and offers the file's content URI
 * in a share chooser.
 */
package com.welnovio.mathgames.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import model.UserProfile;

import androidx.appcompat.app.AppCompatActivity;

import utils.ImageUtils;
import utils.NumberFormatter;

import java.io.File;
import java.util.ArrayList;

import com.google.gson.Gson;

public class ReviewAnswerActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    public TextView totalSetText;
    public RelativeLayout headerLayout;
    public Button viewAnswerButton;
    public RecyclerView recyclerView;
    /**
     * Raw list shared by the activity, both tasks and the adapter; position 0 is the heading row
     * added in onCreate and loaded rows follow it.
     */
    public ArrayList answers = new ArrayList<>();
    /**
     * Written by ShareAnswerImageTask on its background thread and read back in its onPostExecute
     * to build the shared file's URI.
     */
    public String imagePath;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NumberFormatter.initialize(this);
        setContentView(R.layout.activity_review_answer);

        // Only the profile's right and wrong counts are used, and they go into the header.
        UserProfile progress = NumberFormatter.loadProfile(this);

        CenteredToolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        getSupportActionBar().setTitle(getString(R.string.view_answer));

        totalSetText = findViewById(R.id.tv_total_set);
        TextView rightCountText = findViewById(R.id.tv_right_count);
        rightCountText.setText(String.valueOf(progress.rightCount));
        headerLayout = findViewById(R.id.header);
        viewAnswerButton = findViewById(R.id.btn_view_answer);

        TextView wrongCountText = findViewById(R.id.tv_wrong_count);
        wrongCountText.setText(String.valueOf(progress.wrongCount));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The heading row is added before the task starts, so loaded rows are appended after it
        // and it stays at position 0.
        answers.add(new AnswerRow(getString(R.string.str_question), getString(R.string.answer),  getString(R.string.your_answer)));
        LoadAnswersTask task = new LoadAnswersTask();
        task.execute();
        viewAnswerButton.setOnClickListener(new NavigationClickListener(this));
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem  item) {

        // Handled items return true; anything else goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_rate: {
                MainActivity.rateApp(this);
                return true;
            }
            case R.id.menu_feedback: {
                NumberFormatter.sendFeedback(this, null);
                return true;
            }
            case R.id.menu_share: {
                // Both read and write storage must already be granted before the image is rendered
                // and saved.
                boolean hasPermissions =
                        (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (hasPermissions) {
                    ShareAnswerImageTask shareAnswerImageTask = new ShareAnswerImageTask();
                    shareAnswerImageTask.execute();
                } else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked before the share task starts.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ShareAnswerImageTask shareAnswerImageTask = new ShareAnswerImageTask();
            shareAnswerImageTask.execute();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onBackPressed() {
        // Ends the activity directly instead of using the default back handling.
        finish();
    }

    /**
     * Loads the saved answer rows off the main thread, then binds the list on the main thread in
     * onPostExecute.
     */
    public final class LoadAnswersTask extends AsyncTask<Void, Void, String> {
        LoadAnswersTask() {
        }

        @Override
        public final String doInBackground(Void... voids) {
            Context applicationContext = getApplicationContext();
            ArrayList list = new ArrayList<>();
            // Saved answers are stored as JSON under HISTORY0 .. HISTORY(n-1)
            for (int i = 0; i < applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("HISTORY_SIZE", 0); i++) {
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                AnswerRow row = new Gson().fromJson(sharedPreferences.getString("HISTORY" + i, null), AnswerRow.class);
                // Rows that decode to null are skipped, so fewer rows than HISTORY_SIZE can be
                // added.
                if (row != null) {
                    list.add(row);
                }
            }
            // Rows go into a local list first and then join the shared list in one call, after the
            // heading row.
            answers.addAll(list);
            // The result is unused; the loaded rows are passed on through the answers field.
            return null;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            AnswerAdapter mathTestResultAdapter = new AnswerAdapter(ReviewAnswerActivity.this, answers);
            recyclerView.setAdapter(mathTestResultAdapter);
            // One is subtracted for the heading row; for example, 3 loaded rows give a list size
            // of 4 and a displayed total of 3.
            totalSetText.setText(String.valueOf(answers.size() - 1));
        }
    }

    /**
     * Builds one tall image of the header and all list rows, saves it, and then opens a share
     * chooser for it.
     */
    @SuppressLint("StaticFieldLeak")
    public final class ShareAnswerImageTask extends AsyncTask<String, Void, Bitmap> {
        ShareAnswerImageTask() {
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
            // One holder of view type 0 is created and rebound for every position, heading
            // included.
            RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
            recyclerView.getAdapter().bindViewHolder(holder, 0);
            // Measured at the RecyclerView's exact width with unconstrained height, so the height
            // comes from row 0's content.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
            // Each row gets a slot of row 0's height; for example, a 120 px row and 5 items give a
            // 600 px tall list bitmap.
            Bitmap listBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), holder.itemView.getMeasuredHeight() * itemCount,
                    Bitmap.Config.ARGB_8888);
            Canvas listCanvas = new Canvas(listBitmap);
            // Fills the list bitmap with white before any rows are drawn on it.
            listCanvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            // The drawing cache turns the bound row into a bitmap; it is turned off and destroyed
            // after each draw so the next bind builds a fresh one.
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            listCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0.0F, 0, paint);
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
            int top = holder.itemView.getMeasuredHeight();
            // The holder is not measured again after rebinding, so top advances by the same height
            // at each step; with 120 px rows, row 3 is drawn at y = 360.
            for (int position = 1; position < itemCount; position++) {
                recyclerView.getAdapter().bindViewHolder(holder, position);
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                listCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0.0F, top, paint);
                top += holder.itemView.getMeasuredHeight();
                holder.itemView.setDrawingCacheEnabled(false);
                holder.itemView.destroyDrawingCache();
            }

            // ImageUtils joins the header and list bitmaps, and saveImage returns the file path
            // that onPostExecute needs.
            Bitmap generateBitmap = ImageUtils.combineBitmaps(ReviewAnswerActivity.this, headerBitmap, listBitmap);
            imagePath = ImageUtils.saveImage(ReviewAnswerActivity.this, generateBitmap);
            // Returns null; onPostExecute reads imagePath instead of the bitmap parameter.
            return null;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app.
            Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The chooser offers the PNG as the stream and a store link built from the package
            // name as text.
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName() + System.getProperty("line.separator"));
            startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
        }
    }


}
