/*
 * Launches the home screen and checks that the application object is BaseApp, that the title and
 * content layout come from the base screen, and that the top bar's left button finishes the
 * activity.
 */
package com.mg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.core.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动:BaseApp 作为应用,打开首页
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launch() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertSame(BaseApp.getInstance(), activity.getApplication());
		TextView title = (TextView) activity.findViewById(R.id.tvTitleName);
		assertEquals("首页", title.getText().toString());
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.content);
		View tvContent = activity.findViewById(R.id.tvContent);
		// The screen's layout is placed inside the base layout's content container rather than
		// replacing it.
		assertSame(content, tvContent.getParent());
		activity.findViewById(R.id.btnLeft).performClick();
		assertTrue(activity.isFinishing());
	}
}
