/*
 * Robolectric tests of JSON parsing into plain classes, the SQLite table helper and the logging
 * wrapper. The SQLite test walks one table through create, insert, query, update, delete, close,
 * reopen and recreate in order, each step depending on the rows left by the one before.
 */
package com.mg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.mg.core.base.BaseParse;
import com.mg.core.base.BaseSQLite;
import com.mg.core.colog.COLog;
import com.mg.core.utils.BaseViewUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * 数据:JSON 解析、SQLite 与日志
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/**
	 * Fields left out of the JSON keep their Java defaults, such as age 0.
	 */
	static class Person {
		String name;
		int age;
	}

	private static final String CREATE = "create table person (tabID integer primary key autoincrement, name text, age integer)";

	@Test
	public void parseObjectAndList() {
		Person person = BaseParse.getJsonObject("{\"name\":\"张三\",\"age\":30}", Person.class);
		assertEquals("张三", person.name);
		assertEquals(30, person.age);
		List<Person> list = BaseParse.getJsonList("[{\"name\":\"a\"},{\"name\":\"b\",\"age\":2}]", Person.class);
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).name);
		assertEquals(2, list.get(1).age);
		// Blank or truncated JSON gives null rather than throwing, for both objects and lists.
		assertNull(BaseParse.getJsonObject(" ", Person.class));
		assertNull(BaseParse.getJsonObject("{\"name\":", Person.class));
		assertNull(BaseParse.getJsonList("", Person.class));
		assertNull(BaseParse.getJsonList("[{\"name\"", Person.class));
	}

	private static ContentValues person(String name, int age) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("age", age);
		return cv;
	}

	@Test
	public void sqliteTableLifecycle() {
		BaseSQLite sqlite = new BaseSQLite("person", CREATE);
		// The constructor creates the table when it is missing.
		assertTrue(sqlite.DoTabIsExist("person"));
		// 表已存在时不再创建
		sqlite = new BaseSQLite("person", CREATE);
		// The apostrophe checks that values containing quotes still match in the where clause.
		long first = sqlite.DoInsert(person("O'Neil", 30));
		sqlite.DoInsert(person("Bob", 30));
		sqlite.DoInsert(person("Ann", 20));
		assertEquals(3, sqlite.DoGetAllData().getCount());

		// Field names and values are matched pairwise and all must hold, so adding a second field
		// narrows 2 rows to 1.
		Cursor cursor = sqlite.DoGetDateByField(new String[] { "age" }, new String[] { "30" }, new String[] { "name" });
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("O'Neil", BaseViewUtil.getCursorValue(cursor, "name"));
		assertEquals(30, BaseViewUtil.getCursorByIntValue(cursor, "age"));
		// Unknown columns read as "" or 0 instead of throwing.
		assertEquals("", BaseViewUtil.getCursorByStringValue(cursor, "noColumn"));
		assertEquals(0, BaseViewUtil.getCursorByIntValue(cursor, "noColumn"));
		cursor = sqlite.DoGetDateByField(new String[] { "name", "age" }, new String[] { "O'Neil", "30" }, null);
		assertEquals(1, cursor.getCount());

		// Updating a tabID that does not exist returns false.
		assertTrue(sqlite.DoUpdateByTabId((int) first, person("Neil", 31)));
		assertFalse(sqlite.DoUpdateByTabId(999, person("x", 1)));
		assertTrue(sqlite.DoUpdateByField(new String[] { "name" }, new String[] { "Ann" }, person("Ann", 21)));
		cursor = sqlite.DoGetDateByField(new String[] { "age" }, new String[] { "21" }, null);
		cursor.moveToFirst();
		assertEquals("Ann", BaseViewUtil.getCursorByStringValue(cursor, "name"));

		// Delete takes the tabID as a string; 3 rows become 2.
		sqlite.DoDeleteData(String.valueOf(first));
		assertEquals(2, sqlite.DoGetAllData().getCount());
		// 关闭后再用时重新打开
		sqlite.DoClose();
		assertEquals(2, sqlite.DoGetAllData().getCount());
		// Recreating drops all rows but leaves a table of the same name.
		sqlite.DoCreateTableOfAgain();
		assertEquals(0, sqlite.DoGetAllData().getCount());
		assertTrue(sqlite.DoTabIsExist("person"));
		assertFalse(sqlite.DoTabIsExist("nobody"));
	}

	@Test
	public void logWritesUnderTag() {
		ShadowLog.clear();
		COLog.d("T", "调试");
		// A null message is logged as "", and a null throwable on error is replaced by one whose
		// message is "".
		COLog.i("T", null);
		COLog.e("T", "错误", null);
		COLog.i("T", "信息", new Exception("原因"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
		assertEquals(4, logs.size());
		assertEquals(Log.DEBUG, logs.get(0).type);
		assertEquals("调试", logs.get(0).msg);
		assertEquals(Log.INFO, logs.get(1).type);
		assertEquals("", logs.get(1).msg);
		assertEquals(Log.ERROR, logs.get(2).type);
		assertEquals("", logs.get(2).throwable.getMessage());
		assertEquals(Log.INFO, logs.get(3).type);
		assertEquals("原因", logs.get(3).throwable.getMessage());
	}
}
