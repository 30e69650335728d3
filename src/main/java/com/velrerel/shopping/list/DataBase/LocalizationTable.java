/*
 * Defines the Localization table's columns and builds LocalizationItem objects from its rows. This
 * class only reads rows and has no ContentValues conversion for writing them.
 */
package com.velrerel.shopping.list.DataBase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class LocalizationTable extends TableBase {

    static List<TableColumn> GenerateColumns() {

        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("LocalizablePairID", ColumnType.Integer));
        result.add(new TableColumn("CultureID", ColumnType.Integer));
        result.add(new TableColumn("StringValue", ColumnType.Text));
        result.add(new TableColumn("IntValue", ColumnType.Integer));
        result.add(new TableColumn("ElementID", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));

        return result;
    }

    public LocalizationTable() {
        super("Localization", GenerateColumns());
    }

    /**
     * Reads the first six columns by position, so the cursor must return ID, LocalizablePairID,
     * CultureID, StringValue, IntValue and ElementID in that order. The IsRemoved column is not
     * read, and each item starts as not removed.
     */
    public LocalizationItem createLocalizationItem(DBAdapter adapter, Cursor cursor)
    {
        int colIndex = 0;

        long id = cursor.getLong(colIndex);
        colIndex++;

        long localizablePairID = cursor.getLong(colIndex);
        colIndex++;

        long cultureID = cursor.getLong(colIndex);
        colIndex++;

        String stringValue = cursor.getString(colIndex);
        colIndex++;

        int intValue = cursor.getInt(colIndex);
        colIndex++;

        long elementID = cursor.getLong(colIndex);
        colIndex++;

        return new LocalizationItem(adapter, id, localizablePairID, cultureID, stringValue, intValue, elementID);
    }

}
