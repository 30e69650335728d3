/*
 * Defines the Elements table's columns and converts between its rows and Element objects.
 * createElement reads a cursor row by column name into the full Element constructor, so revisions,
 * server ID and the removed flag come from the row rather than being recomputed.
 * createContentValues does the reverse for inserts and updates. Booleans are stored as integers 1
 * and 0.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ElementsTable extends TableBase {

    /**
     * Column order here sets the table layout. createElement looks columns up by name, so it does
     * not depend on this order.
     */
    static List<TableColumn> GenerateColumns() {

        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("ListID", ColumnType.Integer));
        result.add(new TableColumn("ProductID", ColumnType.Integer));
        result.add(new TableColumn("DepartmentID", ColumnType.Integer));
        result.add(new TableColumn("QuantityUnitID", ColumnType.Integer));
        result.add(new TableColumn("Price", ColumnType.Real));
        result.add(new TableColumn("Comment", ColumnType.Text));
        result.add(new TableColumn("Quantity", ColumnType.Real));
        result.add(new TableColumn("IsBought", ColumnType.Integer));
        result.add(new TableColumn("ServerID", ColumnType.Text));
        result.add(new TableColumn("CreateRev", ColumnType.Integer));
        result.add(new TableColumn("LastRev", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));

        return result;
    }

    public ElementsTable() {
        super("Elements", GenerateColumns());
    }

    public Element createElement(DBAdapter adapter, Cursor cursor)
    {
        int colIndex;
        colIndex = cursor.getColumnIndex("ID");
        long id = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("ListID");
        long listID = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("ProductID");
        long productID = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("DepartmentID");
        long departmentID = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("QuantityUnitID");
        long quantityUnitID = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("Price");
        // Price column may be missing in older databases
        double price = (colIndex < 0)?  0: cursor.getDouble(colIndex);
        colIndex = cursor.getColumnIndex("Comment");
        String comment = cursor.getString(colIndex);
        colIndex = cursor.getColumnIndex("Quantity");
        double quantity = cursor.getDouble(colIndex);
        colIndex = cursor.getColumnIndex("IsBought");
        // Any positive value reads as true, and zero or a negative value as false; the same rule
        // applies to IsRemoved below.
        boolean isBought = (cursor.getLong(colIndex) > 0)? true: false;
        colIndex = cursor.getColumnIndex("ServerID");
        String serverID = cursor.getString(colIndex);
        colIndex = cursor.getColumnIndex("CreateRev");
        long createRev = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("LastRev");
        long lastRev = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("IsRemoved");
        boolean isRemoved = (cursor.getLong(colIndex) > 0)? true: false;

        // Uses the full constructor so the stored revisions are kept. The shorter constructor
        // would reset them to the current sync revision plus one.
        return new Element(adapter, id, serverID, productID, departmentID, listID, comment, quantityUnitID, quantity, isBought, createRev, lastRev, isRemoved, price);
    }

    /**
     * Leaves the ID out of the values.
     */
    public ContentValues createContentValues(Element element)
    {
        return createContentValues(element, false);
    }

    public ContentValues createContentValues(Element element, boolean updateID)
    {
        ContentValues values = new ContentValues();
        // The ID is written only when asked for and positive: ID 12 with updateID true is written,
        // while ID -1, or updateID false, leaves it out.
        if (updateID && element.getID() > 0) values.put("ID", element.getID());
        values.put("ListID", element.getListID());
        values.put("ProductID", element.getProductID());
        values.put("DepartmentID", element.getDepartmentID());
        values.put("Comment", element.getComment());
        values.put("QuantityUnitID", element.getQuantityUnitID());
        values.put("Quantity", element.getQuantity());
        // Written as 1 or 0, which createElement reads back through its greater-than-zero test.
        values.put("IsBought", element.getIsBought()? 1: 0);
        values.put("ServerID", element.getServerID());
        values.put("CreateRev", element.getCreateRev());
        values.put("LastRev", element.getLastRev());
        values.put("IsRemoved", element.getIsRemoved()? 1: 0);
        values.put("Price", element.getPrice());

        return values;
    }
}
