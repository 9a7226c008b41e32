/*
 * Backs a list of string labels, drawing each row from the library_list_item layout in a font
 * loaded from the app's assets. The row at selectedPosition is drawn inverted, white text on black
 * with the white arrow, and every other row gets black text on a light fill. Labels found in
 * MenuController.settingsMenuItems hide their arrow.
 */
package com.solvarex;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class LibraryListAdapter extends BaseAdapter {
    private final List items;
    private final Typeface typeface;
    private final Context context;
    
    private int selectedPosition;

    /**
     * Matches by equals, so this returns the first equal label or -1 when absent; pair it with
     * setSelectedPosition to select a row by its text.
     */
    public final int positionOf(String listItemLabel) {
    	return items.indexOf(listItemLabel);
    }
    /**
     * Sets which item in the list is currently selected --
     * only one item should be selected at any given time.
     */
    public final void setSelectedPosition(int position) {
    	this.selectedPosition = position;
    }
    
    public LibraryListAdapter(Context context, List items) {
    	this.context = context;
    	this.items = items;

    	AssetManager assets = context.getAssets();
    	// Loaded once here so getView reuses one Typeface for all rows instead of reading the
    	// asset for each row.
    	this.typeface = Typeface.createFromAsset(assets, "font/epsysrg.ttf");
    }
    @Override
    public final int getCount() {
    	return items.size();
    }
    @Override
    public final Object getItem(int i) {
    	return items.get(i);
    }
    @Override
    public final long getItemId(int i) {
    	return i;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	
    	String listItemLabel = (String) items.get(position);
    	
    	// A recycled row still carries another position's colors, arrow and visibility, so both
    	// branches below set each of them again.
    	if (convertView == null) {
    		LayoutInflater inflater 
		    	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
            convertView = inflater.inflate(R.layout.library_list_item, null);
    	} 

    	TextView textView = (TextView) convertView.findViewById(R.id.library_item_text);
    	textView.setText(listItemLabel);
    	
    	textView.setTypeface(typeface);
    	
    	ImageView arrowView = (ImageView) convertView.findViewById(R.id.library_item_arrow);
    	
    	if(selectedPosition == position) {
    		convertView.setBackgroundColor(Color.BLACK);
    		textView.setTextColor(Color.WHITE);
    		arrowView.setImageResource(R.drawable.arrow_white);

    	} else {
    		// Same opaque fill that ScreenView uses for its highlighted wrapper.
    		convertView.setBackgroundColor(0xFF92C4FD);
    		textView.setTextColor(Color.BLACK);
    		arrowView.setImageResource(R.drawable.arrow);
    	}
    	
    	if(MenuController.settingsMenuItems.contains(listItemLabel)){
    		arrowView.setVisibility(View.INVISIBLE);
    	} else {
    		arrowView.setVisibility(View.VISIBLE);
    	}
    	
    	
        return convertView;
    }
}
