/*
 * A checkbox preference that recolours its row from the current skin on each bind: the title gets
 * the skin's add-new-item text colour, and the summary gets that colour blended 0.2 towards the
 * skin background.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class ShoppingListCheckBoxPreference extends CheckBoxPreference {
    /**
     * Kept from construction so the skin can be looked up each time the view is bound.
     */
    private final Context context;

    public ShoppingListCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ShoppingListCheckBoxPreference(Context context) {
        super(context);
        this.context = context;
    }

    protected void onBindView(View view) {
        super.onBindView(view);

        final Skin skin = Utils.getSkin(context);
        TextView tv = ((TextView)view.findViewById(android.R.id.title));
        tv.setTextColor(skin.getAddNewItemTextColor());
        tv = ((TextView)view.findViewById(android.R.id.summary));
        tv.setTextColor(Utils.LerpColor(skin.getAddNewItemTextColor(), skin.getBackgroundColor(), 0.2f));
    }

}
