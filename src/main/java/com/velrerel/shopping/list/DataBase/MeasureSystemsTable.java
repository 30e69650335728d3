/*
 * Defines the MeasureSystems table's columns and converts between its rows and MeasureSystem
 * objects. Rows are read by position, and writes store the base name rather than the localized
 * one.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MeasureSystemsTable extends TableBase {

    static List<TableColumn> GenerateColumns() {

        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("Name", ColumnType.Text));
        result.add(new TableColumn("Flag", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));

        return result;
    }

    public MeasureSystemsTable() {
        super("MeasureSystems", GenerateColumns());
    }

    /**
     * Reads the ID, name and flag from the first three columns and passes the fourth cursor column
     * as the localized name, so the query must return them in that order. The removed flag is not
     * read, and each measure system starts as not removed.
     */
    public MeasureSystem createMeasureSystem(DBAdapter adapter, Cursor cursor) {

        int colIndex = 0;
        long id = cursor.getLong(colIndex);
        colIndex++;

        String name = cursor.getString(colIndex);
        colIndex++;

        int flag = cursor.getInt(colIndex);
        colIndex++;

        String locName = cursor.getString(colIndex);

        return new MeasureSystem(adapter, id, name, flag, locName);
    }

    public ContentValues createContentValues(MeasureSystem measureSystem)
    {
        return createContentValues(measureSystem, false);
    }

    public ContentValues createContentValues(MeasureSystem measureSystem, boolean updateID)
    {
        ContentValues values = new ContentValues();
        // The ID is included only when requested and positive.
        if (updateID && measureSystem.getID() > 0) values.put("ID", measureSystem.getID());
        // The stored name, not the localized one that getName() returns.
        values.put("Name", measureSystem.getBaseName());
        values.put("Flag", measureSystem.getFlag());
        // Stored as 1 or 0.
        values.put("IsRemoved", measureSystem.getIsRemoved()? 1: 0);

        return values;
    }
}
