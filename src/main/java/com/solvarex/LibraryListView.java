package com.solvarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class LibraryListView extends ListView {

	public LibraryListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setDivider(null);
		this.setScrollbarFadingEnabled(false);
	}

	/**
	 * Bind a list-adapter
	 * @param adapter
	 */
	public final void useAdapter(LibraryListAdapter adapter) {
		this.setAdapter(adapter);
	}

	/**
	 * Override the normal touch event with an empty-fn to disable the touching
	 */
	public boolean onTouchEvent (MotionEvent e) {
		// Returning false means the view handles no touch, so the list can be neither scrolled nor
		// tapped by touch.
		return false;
	}
}
