/*
 * Builds the subject and plain-text body for sending a shopping list. The subject is the list's
 * name, and the body lists the list's uncompleted products under department names looked up in the
 * database. A department header is written whenever the department differs from the previous
 * product's, so products must already be ordered by department for each header to appear once.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.text.TextUtils;

import com.velrerel.shopping.list.DataBase.Department;

public class SendListDataBuilder {
    private final ListItemCollection productsList;
    private final ItemInfo itemData;
    private final Context context;
    /**
     * Five spaces, used as one step of indentation.
     */
    private static final String TabTag = "     ";

    public SendListDataBuilder(Context context, ListItemBase currentItem) {
        this.itemData = currentItem.getData();
        this.productsList = ((ShopingList)currentItem).getItems();
        this.context = context;
    }

    public String[] getAddresses(){
        return  null;
    }

    public String getSubject(){
        return itemData.getName();
    }

    public CharSequence getBodyText() {
        return createBodyText();
    }

    private CharSequence createBodyText() {
        StringBuilder result = new StringBuilder();

        // -1 means no department has been printed yet, so no blank line is added before the first
        // header.
        long depID = -1;
        int counter = 0;
        for (ListItemBase item : productsList){
            ItemInfo data = item.getData();

            if (data.isCompleted()) continue;

            Department dep = Utils.getDBAdapter(context).getDepartment(data.getDepartmentID());

            // if department is new then print department name
            if (depID != dep.getID()){
                if (depID != -1){
                    result.append("\n\n");
                }

                depID = dep.getID();
                result.append(getDepartmentStr(dep));
                // Numbering restarts at 1 under each department.
                counter = 0;
            }
            counter++;
            // print item
            result.append(getItemStr(data, counter));
            // add comment if exists
            if (!TextUtils.isEmpty(data.getComment())){
                result.append(getCommentStr(data.getComment()));
            }
        }

        return result;
    }

    private Object getCommentStr(final String comment) {
        // The comment goes on its own line, two indents deep, in parentheses.
        return String.format("\n%s%s(%s)", TabTag, TabTag, comment);
    }

    private Object getItemStr(final ItemInfo data, final int count) {
        String fmt = "\n%s %d. %s";

        // substitute quantity if value greater than 0
        if (data.getQuantity() > 0){
            fmt += " \u2013 %s";

            return String.format(fmt, TabTag, count, data.getName(), data.getQuantityString());
        }
        return String.format(fmt, TabTag, count, data.getName());
    }

    private Object getDepartmentStr(final Department dep) {
        return String.format("%s\n", dep.getName());
    }
}
