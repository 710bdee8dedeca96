/*
 * Wraps one table in a database file shared by every instance, named after the app package at
 * schema version 1. The constructor opens the database and creates the table from the given SQL if
 * sqlite_master does not list it. Every operation first calls getDatabase, which reopens the
 * connection lazily after DoClose, then works on the tableName remembered by DoInitializeTable.
 * Query methods hand back open cursors that the caller must close.
 */
package com.mg.core.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseSQLite extends SQLiteOpenHelper
{

    public SQLiteDatabase db;

    /**
     * Evaluated when the class loads, so BaseApp.AppContext must already be set before the first
     * instance is created.
     */
    private static final String DB_NAME = BaseApp.AppContext.getPackageName() + ".db";
    public static final String tabID = "tabID";
    private String tableName = "";
    private String createSQL = "";

    public BaseSQLite(String _tabName, String _createSQL)
    {
        // Version 1 with an empty onUpgrade: schema changes are not migrated by this class.
        super(BaseApp.AppContext, DB_NAME, null, 1);
        DoInitializeTable(_tabName, _createSQL);
    }

    @Override
    public void onCreate(SQLiteDatabase _db)
    {
        // Only keeps the handle; tables are created by DoInitializeTable, not here.
        db = _db;
    }

    /**
     * 连接数据库
     * 
     * @return
     */

    private SQLiteDatabase getDatabase()
    {
        try
        {
            if (db == null)
            {
                db = getWritableDatabase();
            }
        }
        catch (Exception e)
        {
            DoClose();
            // 打不开时把原因交给调用方
            throw e;
        }
        return db;
    }

    /**
     * 设置初始化表
     * 
     * @param _tabName
     */
    public void DoInitializeTable(String _tabName, String _createSQL)
    {
        tableName = _tabName;
        createSQL = _createSQL;
        getDatabase();
        // DoTabIsExist queries db directly, so getDatabase must run before it.
        if (!DoTabIsExist(_tabName))
        {
            db.execSQL(_createSQL);
        }
    }

    /**
     * 将值插入表中
     * 
     * @param cv
     * @return
     */
    public long DoInsert(ContentValues cv)
    {
        // Stays -1 when the insert fails, whether SQLite reports the failure or an exception is
        // swallowed.
        long result = -1;
        getDatabase();
        try
        {
            result = db.insert(tableName, null, cv);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    public Cursor DoGetAllData()
    {
        getDatabase();
        return db.query(tableName, null, null, null, null, null, null);
    }

    /**
     * Joins the fields as "a = ? and b = ?" with values bound in the same order, while field and
     * order names are inserted as text. Example: fields {name, type} and order {time, id} give
     * "... where name = ? and type = ? order by time,id Desc", where Desc applies only to id. Any
     * error, such as an empty field list or fewer values than fields, returns null.
     */
    public Cursor DoGetDateByField(String fieldName[], String fieldValue[], String orderByFields[])
    {
        getDatabase();

        String where = "";
        String orderby = "";
        String sql = "";

        try
        {
            // 字段值以参数绑定方式传入
            String[] whereArgs = new String[fieldName.length];
            for (int i = 0; i < fieldName.length; i++)
            {
                whereArgs[i] = String.valueOf(fieldValue[i]);

                if (where.equals(""))
                {
                    where = fieldName[i] + " = ?";
                }
                else
                {
                    where = where + " and " + fieldName[i] + " = ?";
                }

            }
            if (orderByFields != null)
            {
                for (int i = 0; i < orderByFields.length; i++)
                {

                    if (orderby.equals(""))
                    {
                        orderby = orderByFields[i];
                    }
                    else
                    {
                        orderby = orderby + "," + orderByFields[i];
                    }
                }
            }

            if (orderby.equals(""))
            {
                sql = "select * from " + tableName + " where " + where;
            }
            else
            {
                sql = "select * from " + tableName + " where " + where + " order by " + orderby + " Desc";
            }

            return db.rawQuery(sql, whereArgs);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void DoDeleteData(String ID)
    {
        getDatabase();
        // Deletes rows whose tabID equals ID, which is bound as a parameter.
        db.delete(tableName, tabID + " = ?", new String[] { ID });
    }

    public boolean DoUpdateByTabId(int tabId, ContentValues cv)
    {
        boolean result = false;
        getDatabase();
        // tabId is an int, so the inline value is only digits; the result is true when at least
        // one row changed.
        int num = db.update(tableName, cv, tabID + " = " + tabId, null);
        if (num > 0)
        {
            result = true;
        }
        return result;
    }

    public boolean DoUpdateByField(String[] fieldName, String[] fieldValue, ContentValues cv)
    {
        boolean result = false;
        getDatabase();
        String where = "";
        // 字段值以参数绑定方式传入
        String[] whereArgs = new String[fieldName.length];
        for (int i = 0; i < fieldName.length; i++)
        {
            whereArgs[i] = String.valueOf(fieldValue[i]);
            if (where.equals(""))
            {
                where = fieldName[i] + " = ?";
            }
            else
            {
                where = where + " and " + fieldName[i] + " = ?";
            }
        }

        // Uses the same where-clause building as DoGetDateByField; the result is true when any row
        // was updated.
        int num = db.update(tableName, cv, where, whereArgs);

        if (num > 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * 关闭
     */
    public void DoClose()
    {
        if (db != null)
        {
            db.close();
            // 再用时由getDatabase重新打开
            db = null;
        }
    }

    /**
     * 再次创建表
     */
    public void DoCreateTableOfAgain()
    {
        this.getDatabase();
        // Drops and recreates the table from the stored SQL, erasing all its rows.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL(createSQL);
    }

    /**
     * 查询表是否存在
     * 
     * @param tabName
     * @return
     */
    public boolean DoTabIsExist(String tabName)
    {
        boolean result = false;
        // A null name counts as absent, and a failed query also yields false.
        if (tabName == null)
        {
            return false;
        }
        Cursor cursor = null;
        try
        {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext())
            {
                int count = cursor.getInt(0);
                if (count > 0)
                {
                    result = true;
                }
            }

        }
        catch (Exception e)
        {

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
