/*
 * Feeds a Spinner of quantity units sorted by full name. The selected unit is shown right-aligned
 * in the field, and the choices appear in a left-padded drop-down where the current selection has
 * the skin's field background. setDefaultItem selects DefaultItemID by looking it up through
 * getSpinnerPosition, which matches on getID.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.pro.R;

import java.util.Collections;
import java.util.List;

public class QuantityUnitAdapter extends ArrayAdapter<QuantityUnit>
{
    private final int viewResourceId;
    private Spinner owner;
    private List<QuantityUnit> originItems;
    private LayoutInflater inflater;
    private int mDropDownleft;

    /**
     * A unit ID, not a list position; setDefaultItem converts it with getSpinnerPosition.
     */
    public static long DefaultItemID = 6;

    public QuantityUnitAdapter(Context context, int resource, List<QuantityUnit> objects, Spinner owner)
    {
        super(context, resource, objects);

        originItems = objects;
        this.viewResourceId = resource;
        inflater = LayoutInflater.from(context);
        mDropDownleft = (int)context.getResources().getDimension(R.dimen.addTextLeftPadding);
        this.owner = owner;
        // The sort happens in place on the list shared with ArrayAdapter and originItems, so
        // positions in getView and getSpinnerPosition all refer to the sorted order.
        Collections.sort(objects, new QuantityUnitComparator());
    }

    public void setDefaultItem()
    {
        owner.setSelection(getSpinnerPosition(DefaultItemID));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if (v == null)
            v = inflater.inflate(viewResourceId, parent, false);

        TextView textV = (TextView) v.findViewById(R.id.ProductAdapterItemText);

        int color = Utils.getSkin(getContext()).getItemTextColor();

        textV.setTextColor(color);
        textV.setText(originItems.get(position).getFullName());
        RelativeLayout layout = (RelativeLayout) v;
        // The collapsed spinner field shows its unit right-aligned; the cast requires the row
        // layout's root to be a RelativeLayout.
        layout.setGravity(Gravity.RIGHT);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Each drop-down row is freshly inflated, so the selection background set below never
        // carries over to another row.
        View v = inflater.inflate(viewResourceId, parent, false);

        TextView textV = (TextView) v.findViewById(R.id.ProductAdapterItemText);

        textV.setTextColor(Utils.getSkin(getContext()).getAddNewItemTextColor());
        textV.setPadding(mDropDownleft,0,0,0);
        textV.setText(originItems.get(position).getFullName());

        if(owner.getSelectedItemPosition() == position)
            v.setBackgroundColor(Utils.getSkin(getContext()).getAddProductFieldBgColor());

        return v;
    }

    public int getSpinnerPosition(long unitID)
    {
        // A linear scan in sorted order returns the first matching position, or -1 when no unit
        // has that ID.
        for (int i = 0; i < originItems.size(); i++)
        {
            if(originItems.get(i).getID() == unitID)
                return i;
        }
        return -1;
    }
}
