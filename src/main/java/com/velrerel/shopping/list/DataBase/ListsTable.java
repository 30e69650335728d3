/*
 * Defines the Lists table's columns and converts between its rows and UserList objects. createList
 * reads the first eight cursor columns by position, so the cursor must return them in the order
 * GenerateColumns gives; ListIndex alone is found by name. createContentValues writes every column
 * except UpdateAt, with IsRecycled and IsRemoved stored as 1 or 0.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ListsTable extends TableBase {

    static List<TableColumn> GenerateColumns() {

        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("Name", ColumnType.Text));
        result.add(new TableColumn("IsRecycled", ColumnType.Integer));
        result.add(new TableColumn("UpdateAt", ColumnType.Integer));
        result.add(new TableColumn("ServerID", ColumnType.Text));
        result.add(new TableColumn("CreateRev", ColumnType.Integer));
        result.add(new TableColumn("LastRev", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));
        result.add(new TableColumn("ListIndex", ColumnType.Integer));

        return result;
    }

    public ListsTable() {
        super("Lists", GenerateColumns());
    }

    /**
     * Positions 0 to 7 must be ID, Name, IsRecycled, UpdateAt, ServerID, CreateRev, LastRev and
     * IsRemoved, in that order. A cursor with another column order fills the list with the wrong
     * values.
     */
    public UserList createList(DBAdapter adapter, Cursor cursor) {
        int colIndex = 0;
        long id = cursor.getLong(colIndex);
        colIndex++;

        String name = cursor.getString(colIndex);
        colIndex++;

        boolean isRecycled = cursor.getInt(colIndex)>0;
        colIndex++;

        // UpdateAt column is not read
        colIndex++;

        String serverID = cursor.getString(colIndex);
        colIndex++;

        long createRev = cursor.getLong(colIndex);
        colIndex++;

        long lastRev = cursor.getLong(colIndex);
        colIndex++;

        boolean isRemoved = cursor.getInt(colIndex)>0;
        colIndex++;

        // Looked up by name because the column may be absent; getColumnIndex then returns -1 and
        // the list index defaults to -1.
        colIndex = cursor.getColumnIndex("ListIndex");
        int listIndex = (colIndex < 0)?  -1: cursor.getInt(colIndex);

        return new UserList(adapter, id, name, isRecycled, serverID, createRev, lastRev, isRemoved, listIndex);
    }

    public ContentValues createContentValues(UserList list)
    {
        return createContentValues(list, false);
    }

    public ContentValues createContentValues(UserList list, boolean updateID)
    {
        ContentValues values = new ContentValues();
        // The ID is included only when requested and positive.
        if (updateID && list.getID() > 0) values.put("ID", list.getID());
        values.put("Name", list.getName());
        values.put("IsRecycled", list.getIsRecycled()? 1: 0);
        values.put("ServerID", list.getServerID());
        values.put("CreateRev", list.getCreateRev());
        values.put("LastRev", list.getLastRev());
        values.put("IsRemoved", list.getIsRemoved() ? 1: 0);
        values.put("ListIndex", list.getListIndex());

        return values;
    }

}
