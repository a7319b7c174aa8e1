/*
 * Defines a preference row that shows a seek bar and keeps its int value in the app's own
 * preferences file under the preference key. It reads and writes that file directly, not through
 * Preference's persistence. The bar's range is 0 to android:max, and its value changes by dragging
 * or by one step per D-pad key. Every change is committed at once.
 */
package com.cysarex.organiclights;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private SharedPreferences prefs;
	private int mMax;
	private int mDefault;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This attribute is read from the android namespace and defaults to 100 when absent.
		mMax = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		prefs = context.getSharedPreferences(
				"com.cysarex.organiclights", Context.MODE_PRIVATE);

		setLayoutResource(R.layout.seek_bar_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Preference calls this during construction only when a default value is declared; without
		// one, mDefault stays 0.
		mDefault = a.getInt(index, 0);
		return mDefault;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setMax(mMax);
		seekBar.setProgress(getValue());
		seekBar.setOnSeekBarChangeListener(this);
	}

	// D-pad left/right on the selected row moves the value one step
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int value = getValue();
		// The value is clamped to 0..mMax, so 50 with DPAD_RIGHT becomes 51, while mMax with
		// DPAD_RIGHT stays. Any key returns true, and notifyChanged rebinds the row so the bar
		// shows the stored value.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && value > 0) {
			setValue(value - 1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && value < mMax) {
			setValue(value + 1);
		}
		notifyChanged();
		return true;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user moves are saved, so setProgress in onBindView never writes back.
		if (fromUser) {
			setValue(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private int getValue() {
		return prefs.getInt(getKey(), mDefault);
	}

	private void setValue(int value) {
		prefs.edit().putInt(getKey(), value).commit();
	}
}
