/*
 * Shows the settings screen. It applies the theme, inflates the layout, sets up a toolbar with a
 * back arrow and a title from resources, then puts a SettingsFragment into flConfig.
 */
package com.alberio.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alberio.BaseActivity;
import com.alberio.utils.ThemeHelper;
import com.jaumeg.lacuinadesempre.R;

public class ConfigurationActivity extends BaseActivity {

  public void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tbConfig);
    toolbar.setTitle(getResources().getString(R.string.config));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable
        .ic_baseline_arrow_back_24px);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeHelper.applyTheme(this);

    setContentView(R.layout.activity_config);
    ConfigurationActivity.this.setupToolbar();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.flConfig, new
            SettingsFragment()).commit();
  }

  /**
   * The toolbar back arrow acts like the system back button. Every item returns true, so each one
   * counts as handled, even those this method ignores.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }
}
