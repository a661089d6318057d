package com.lanbedor.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The body of a property table: its rows are added to it one under another.
 */
public class TableContainer extends LinearLayout {

	public TableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
