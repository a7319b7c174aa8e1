/*
 * Robolectric tests for the settings screen that read the same preferences file the app writes.
 * They rely on the list layout: row 0 is the brightness seek bar, row 1 the speed seek bar, and
 * row 2 opens a tone dialog with five radio rows. The tests cover dragging, the D-pad step, reset,
 * the up button, and choosing a tone by tap or by keys. A test that opens the dialog first idles
 * the main looper, then addresses the dialog through ShadowDialog's latest dialog.
 */
package com.cysarex.organiclights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrganicLightsSettingsTest {
    /**
     * Each test gets a new activity, and the tests expect keys not written by the test to be
     * absent. For example, the D-pad test expects speed to go from its default to 51 with no
     * brightness key.
     */
    private final OrganicLightsSettings settings = Robolectric.setupActivity(OrganicLightsSettings.class);
    private final SharedPreferences prefs = settings.getSharedPreferences("com.cysarex.organiclights",
            Context.MODE_PRIVATE);

    private static MotionEvent touch(int action, float x) {
        // The event has down time 0, a fixed y of 10 and no meta state; only x varies.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
    }

    @Test
    public void draggingSeekBarStoresItsValue() {
        SeekBar bar = settings.getListView().getChildAt(0).findViewById(R.id.seekBar);
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar.getWidth() / 2));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, bar.getWidth() * 0.9f));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar.getWidth() * 0.9f));
        // The drag ends at 90% of the width, so progress must pass the middle, and the stored
        // value must equal it exactly.
        assertTrue(bar.getProgress() > 50);
        assertEquals(bar.getProgress(), prefs.getInt("brightness", -1));
    }

    @Test
    public void dpadRightRaisesSelectedSeekBarOneStep() {
        settings.getListView().setSelection(1);
        // The key goes to the activity, which must hand it to the selected row 1 (speed) and to no
        // other row.
        settings.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(51, prefs.getInt("speed", -1));
        assertFalse(prefs.contains("brightness"));
    }

    @Test
    public void resetClearsValuesAndCloses() {
        prefs.edit().putInt("brightness", 10).putInt("color", 3).commit();
        settings.findViewById(R.id.resetBtn).performClick();
        // Reset must remove every key, including ones the screen never wrote such as color.
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upClosesWithResultOk() {
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    private ListView openTones() {
        ListView list = settings.getListView();
        // Row 2 is the tone row. Idling the main looper lets the dialog show before its list is
        // taken.
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void press(int keyCode) {
        // Keys are sent to the dialog's window, not to the activity.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void toneDialogShowsFiveRowsWithStoredToneChecked() {
        prefs.edit().putInt("color", 3).commit();
        ListView rows = openTones();
        assertEquals(5, rows.getChildCount());
        for (int i = 0; i < 5; i++) {
            RadioButton radio = rows.getChildAt(i).findViewById(R.id.list_view_row_radio_btn);
            // Only the row matching the stored tone 3 may be checked.
            assertEquals(i == 3, radio.isChecked());
        }
    }

    @Test
    public void tappingToneRowStoresItAndCloses() {
        openTones().getChildAt(4).performClick();
        assertEquals(4, prefs.getInt("color", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dpadDownThenEnterStoresNextTone() {
        prefs.edit().putInt("color", 1).commit();
        openTones();
        // Starting from stored tone 1, one step down then ENTER must choose tone 2 and close the
        // dialog.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals(2, prefs.getInt("color", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dpadDownStopsAtLastRow() {
        openTones();
        // Five steps down from the first row go past the last row, so the selection must stop at
        // row 4.
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals(4, prefs.getInt("color", -1));
    }
}
