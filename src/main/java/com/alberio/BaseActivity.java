package com.alberio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities, which set their toolbars as the action bar through it.
 */
public class BaseActivity extends AppCompatActivity {
}
