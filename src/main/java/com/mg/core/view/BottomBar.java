/*
 * Plain LinearLayout for a screen's bottom area, usable only from XML since it offers just the
 * inflation constructor.
 */
package com.mg.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部的view
 */
public class BottomBar extends LinearLayout {

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
