/*
 * Shows a color-tone list preference whose dialog rows each hold a preview image, a label and a
 * radio button, and stores the chosen row index as the int "color" in the private
 * "com.cysarex.organiclights" preferences. onPrepareDialogBuilder reads the stored index into
 * focusedindex, checks the entry arrays, then installs the row adapter and a key listener. The
 * adapter checks the stored row and commits a tapped row before closing the dialog. The key
 * listener moves focusedindex with the D-pad and commits it on Enter or center.
 */
package com.cysarex.organiclights;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorToneListPreference extends ListPreference {
	private CustomListPreferenceAdapter customListPreferenceAdapter = null;
	private Context mContext;
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Index moved by the D-pad. It is reloaded from the stored "color" value when the dialog is
	 * prepared and again whenever the stored row is bound.
	 */
	private int focusedindex;
	private ArrayList<RadioButton> rButtonList;
	private LayoutInflater mInflater;

	/**
	 * getView indexes this array by row position, so the entry list must not have more than five
	 * items.
	 */
	private final int[] entryImgId = { 
			R.drawable.organic_lights,
			R.drawable.organic_lights_1,
			R.drawable.organic_lights_2,
			R.drawable.organic_lights_3,
			R.drawable.organic_lights_4 
		};

	public ColorToneListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		rButtonList = new ArrayList<RadioButton>();
		prefs = context.getSharedPreferences(
				"com.cysarex.organiclights", Context.MODE_PRIVATE);
		// One editor is kept and reused for every commit made from the dialog.
		editor = prefs.edit();
		
		setLayoutResource(R.layout.shape_list_preference);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		focusedindex = prefs.getInt("color", 0);

		entries = getEntries();
		entryValues = getEntryValues();

		// getCount uses entryValues while getView reads entries at the same position, so both
		// arrays must exist and match in length.
		if (entries == null || entryValues == null
				|| entries.length != entryValues.length) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		customListPreferenceAdapter = new CustomListPreferenceAdapter(mContext);
		// Rows handle taps through their own click listener set in getView, so this dialog
		// listener does nothing.
		builder.setAdapter(customListPreferenceAdapter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						boolean isdown = event.getAction() == KeyEvent.ACTION_DOWN;
				        boolean ret = false;
						// Only key-down events act; key-up events and unlisted keys return false,
						// so the dialog's default handling still runs.
						if (isdown) {
							switch (keyCode) {
							
							case KeyEvent.KEYCODE_DPAD_DOWN: {
								// Keeps the index within 0..length-1; with five entries and
								// focusedindex 4, Down leaves it at 4.
								if (focusedindex < entries.length - 1
										&& focusedindex >= 0)
									focusedindex++;
								break;
							}
							case KeyEvent.KEYCODE_DPAD_UP: {
								if (focusedindex > 0)
									focusedindex--;
								break;
							}
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_ENTER: { 
								// Enter sets both the preference's own value and the "color" int,
								// then always closes the dialog and consumes the key.
								if (focusedindex < entries.length
										&& focusedindex >= 0) {
									setValueIndex(focusedindex);
									editor.putInt("color", focusedindex);
									editor.commit();
								}
								dialog.dismiss();
								ret = true;
								break;
							}
						}
					}
					return ret;
				}
			});

		// With no positive button, the dialog closes only on a row tap, Enter or center, or
		// cancel.
		builder.setPositiveButton(null, null);
	}

	private class CustomListPreferenceAdapter extends BaseAdapter {

		public CustomListPreferenceAdapter(Context context) {
		}

		public int getCount() {
			return entryValues.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ListView mList = (ListView) parent;
			View row = convertView;
			final CustomHolder holder;
			if (row == null) {
				row = mInflater.inflate(R.layout.list_preference_row, parent, false);
				holder = new CustomHolder();
				holder.img = (ImageView) row.findViewById(R.id.list_view_row_img);
				holder.text = (TextView) row.findViewById(R.id.list_view_row_text);
				holder.rButton = (RadioButton) row.findViewById(R.id.list_view_row_radio_btn);
			} else {
				holder = (CustomHolder) convertView.getTag();
			}

			// Update UI
			holder.img.setImageResource(entryImgId[position]);
			holder.text.setText(entries[position]);
			// Cleared first because a recycled row may still show the check from another position.
			holder.rButton.setChecked(false);
			
			// "focus" is on the selected one
			int selectedPos = prefs.getInt("color",0);
			if (position == selectedPos) {
				mList.setSelection(selectedPos);
				holder.rButton.setChecked(true);
				focusedindex = selectedPos;
			}
			row.setTag(holder);
			// The radio button ignores taps, so they reach the row's listener.
			holder.rButton.setClickable(false);
			row.setClickable(true);
			row.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v) {
					CustomHolder holder = (CustomHolder) v.getTag();
					holder.rButton.setChecked(true);
					
					// A tap writes only the "color" int; unlike Enter, it does not call
					// setValueIndex.
					editor.putInt("color", position);
					editor.commit();
					
					Dialog mDialog = getDialog();
					mDialog.dismiss();			
				}
			});

			return row;
		}

		class CustomHolder {
			protected ImageView img = null;
			protected TextView text = null;
			protected RadioButton rButton = null;
		}
	}
}
