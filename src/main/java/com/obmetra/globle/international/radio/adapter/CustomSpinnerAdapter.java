/*
 * Supplies a Spinner with a list of strings and draws each one as a centered, bold, white TextView
 * in the font at WorldHelper.arial_font_path, which the constructor loads once. getView draws the
 * closed spinner's selected item at 14sp on a clear background. getDropDownView draws each row of
 * the open list at 12sp on a dark grey background.
 */
package com.obmetra.globle.international.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obmetra.globle.international.radio.WorldHelper;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

	private final Context activity;
	private ArrayList<String> items;
    Typeface font_type;
 
	public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		this.activity = context;
        // The font is read from assets once here and shared by every view the adapter creates, so
        // it is not reloaded on each call.
        font_type = Typeface.createFromAsset(activity.getAssets(), WorldHelper.arial_font_path);
	}


	// Gets the number of items
	public int getCount() {
		return items.size();
	}

	
	// Gets the selected item
	public Object getItem(int i) {
		return items.get(i);
	}

	
	public long getItemId(int i) {
		// The row's position doubles as its id, so ids follow positions rather than item contents.
		return (long) i;
	}

	
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		// A new TextView is built on every call and cnvtView is never reused, so each drop-down
		// row gets its own view.
		TextView txt = new TextView(activity);
		txt.setPadding(10, 10, 10, 10);
		txt.setTextSize(12);
		txt.setGravity(Gravity.CENTER);
		txt.setTypeface(font_type);
		// Re-applies the current typeface with the BOLD style, which yields a bold variant of the
		// asset font set just above.
		txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
		txt.setText(items.get(position));
		txt.setBackgroundColor(Color.parseColor("#323232"));
		txt.setTextColor(Color.parseColor("#FFFFFF"));
		return txt;
	}

	
	public View getView(int position, View cnvtView, ViewGroup prnt) {
		
		TextView txt = new TextView(activity);
		txt.setGravity(Gravity.CENTER);
		txt.setPadding(10, 10, 10, 10);
		txt.setTextSize(14);
		txt.setTypeface(font_type);
		txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
		txt.setText(items.get(position));
		txt.setTextColor(Color.parseColor("#FFFFFF"));
		
		return txt;
	}
}
