/*
 * Robolectric tests that run a real MainActivity and check four things: its top bar's click
 * handling and setters, the startCOActivity overloads, toasts, and lookup of resource ids by name.
 * setUp builds a fresh activity and finds its TopBar before each test. nextStarted and the direct
 * shadow calls take started intents off a queue one at a time, so each check must match exactly
 * one start, in order.
 */
package com.mg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;

import com.mg.core.base.BaseActivity;
import com.mg.core.base.BaseActivity.ClassType;
import com.mg.core.view.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 界面:顶部栏、跳转、提示与资源查找
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private MainActivity activity;
	private TopBar topBar;

	@Before
	public void setUp() {
		// setupActivity takes the activity through create, start and resume, so the layout is
		// inflated before findViewById runs.
		activity = Robolectric.setupActivity(MainActivity.class);
		topBar = (TopBar) activity.findViewById(R.id.tbTop);
	}

	private String nextStarted() {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// start, not the same one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void leftAreaClickFinishesAndLongClickOpensMainScreen() {
		topBar.getBtnLeft().performLongClick();
		assertEquals(MainActivity.class.getName(), nextStarted());
		// Both the left button and its surrounding area must open the main screen on long click.
		topBar.getRlLeft().performLongClick();
		assertEquals(MainActivity.class.getName(), nextStarted());
		// A plain click starts nothing; it only finishes the activity.
		topBar.getRlLeft().performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void topBarSettersShowOnBar() {
		topBar.SetTvName("设置");
		assertEquals("设置", topBar.getTvTitleName().getText().toString());
		// SetTvName also stores the title as the view's tag.
		assertEquals("设置", topBar.getTvTitleName().getTag());
		topBar.setbtnRightText("保存");
		Button right = topBar.getBtnRight();
		assertEquals("保存", right.getText().toString());
		topBar.setbtnRightBackgroud(android.R.color.white);
		// The color resource id is resolved to ARGB, so white reads back as 0xFFFFFFFF; the cast
		// requires a plain color background.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) right.getBackground()).getColor());
		topBar.setBackgroud(android.R.color.black);
		assertEquals(0xFF000000, ((ColorDrawable) topBar.getRlTopBar().getBackground()).getColor());
	}

	@Test
	public void startCOActivityCarriesExtras() {
		activity.startCOActivity(MainActivity.class);
		assertEquals(MainActivity.class.getName(), nextStarted());
		activity.startCOActivity(MainActivity.class, "page", 3);
		// The default of 0 makes a missing extra fail rather than pass.
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("page", 0));
		activity.startCOActivity(MainActivity.class, "name", "张三");
		assertEquals("张三", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", true);
		activity.startCOActivity(MainActivity.class, bundle);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("flag", false));
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void showToastAndIdLookup() {
		activity.showToast("你好", true);
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		assertEquals(R.id.tvContent, BaseActivity.getIdByName("tvContent", ClassType.id));
		assertEquals(R.layout.main_activity, BaseActivity.getIdByName("main_activity", ClassType.layout));
		assertEquals(R.string.app_name, BaseActivity.getIdByName("app_name", ClassType.string));
		// An unknown name yields 0 instead of throwing.
		assertEquals(0, BaseActivity.getIdByName("noSuchName", ClassType.string));
	}
}
