/*
 * Hosts the settings screen, built from the preferences XML inside the main layout, and keeps the
 * private "com.cysarex.organiclights" preferences in step with it. onSharedPreferenceChanged
 * writes changes to "brightness", "color" or "speed" back into that file. Left and right D-pad
 * keys are forwarded to a selected SeekBarPreference, and the reset button clears the file and
 * closes the screen. The change listener is registered in onCreate and onResume and removed in
 * onDestroy.
 */
package com.cysarex.organiclights;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class OrganicLightsSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences mPreferences;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// The main layout must contain resetBtn, which is looked up below.
		setContentView(R.layout.main);

		mPreferences = getSharedPreferences("com.cysarex.organiclights",
				Context.MODE_PRIVATE);
		mPreferences.registerOnSharedPreferenceChangeListener(this);

		Button mResetBtn = (Button) findViewById(R.id.resetBtn);
		mResetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetPreferences();
				// The clear happens before finish, so the in-memory values are already empty when
				// the screen closes.
				finish();
			}
		});

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
					ActionBar.DISPLAY_HOME_AS_UP);
		}
		mPreferences = getSharedPreferences("com.cysarex.organiclights",
				Context.MODE_PRIVATE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up/Home finishes with RESULT_OK and an intent that carries no extras.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Handle OnKeyDown events
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int position = getSelectedItemPosition();
		int count = getPreferenceScreen().getPreferenceCount();
		// Only a valid list position is looked up; -1 means no item is selected.
		if (position >= 0 && position < count) {
			Preference pf = getPreferenceScreen().getPreference(position);
			if (!(pf instanceof SeekBarPreference)) {
				return super.onKeyDown(keyCode, event);
			}
			// The SeekBarPreference handles left and right itself, and super.onKeyDown still runs
			// afterwards for every key.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				((SeekBarPreference) pf).onKeyDown(keyCode, event);
			}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		mPreferences.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		SharedPreferences.Editor prefEditor = mPreferences.edit();

		// The changed value is read from the notifying preferences and committed under the same
		// key, with a missing value written as 0. Any other key commits an empty edit.
		if (key.equals("brightness")) {
			prefEditor.putInt("brightness", sharedPreferences.getInt(key, 0));
		} else if (key.equals("color")) {
			prefEditor.putInt("color", sharedPreferences.getInt(key, 0));
		} else if (key.equals("speed")) {
			prefEditor.putInt("speed", sharedPreferences.getInt(key, 0));
		}
		prefEditor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void resetPreferences() {
		SharedPreferences.Editor prefEditor = mPreferences.edit();

		// apply updates the in-memory values at once and writes them to disk in the background.
		prefEditor.clear().apply();
	}

}
