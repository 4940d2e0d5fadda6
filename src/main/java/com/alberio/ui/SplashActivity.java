/*
 * Shows the splash layout and, on first run, subscribes once to the app's messaging topic. It then
 * opens MainActivity after 500 ms, or sooner if the update button is tapped.
 */
package com.alberio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alberio.BaseActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jaumeg.lacuinadesempre.R;

public class SplashActivity extends BaseActivity {
  private Button updateButton;
  private ProgressBar progressBar;
  /**
   * Guards openMainActivity so that MainActivity is started and the splash finished at most once,
   * whichever of the timer or the button fires first.
   */
  private boolean navigated = false;
  private SharedPreferences prefs = null;
  private final Handler handler = new Handler();

  /**
   * Swaps the button for the progress bar before navigating.
   */
  private void onUpdateButtonClicked(View paramView) {
    updateButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    openMainActivity();
  }

  public void openMainActivity() {
    if (!navigated) {
      navigated = true;
      Intent localIntent = new Intent(this, MainActivity.class);
      startActivity(localIntent);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_splash);

    updateButton = (Button) findViewById(R.id.btActualitzar);
    progressBar = (ProgressBar) findViewById(R.id.progressBarSplash);
    prefs = getSharedPreferences("com.example.lacuinadesempre", MODE_PRIVATE);
    updateButton.setVisibility(View.GONE);
    SplashActivity localSplashActivity = this;
    updateButton.setOnClickListener((paramAnonymousView) -> localSplashActivity.onUpdateButtonClicked
        (paramAnonymousView));
  }

  @Override
  public void onStart() {
    super.onStart();
    // firstrun defaults to true, so only the first start after install, or after the preferences
    // are cleared, subscribes to the topic.
    if (prefs.getBoolean("firstrun", true)) {
      FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string
          .firebase_site_topic));
      // Save the state
      prefs.edit().putBoolean("firstrun", false).apply();
    }
    // Every onStart posts a new timer, which onStop removes; once navigated is set, later timers
    // do nothing.
    handler.postDelayed(this::openMainActivity, 500L);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Passing null matches every pending callback, so no timer can open MainActivity while the
    // splash is stopped.
    handler.removeCallbacksAndMessages(null);
  }
}
