package com.welnovio.mathgames.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the quiz screen.
 */
public abstract class BaseQuizActivity extends AppCompatActivity {
}
