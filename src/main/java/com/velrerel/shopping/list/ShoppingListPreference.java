/*
 * A plain preference styled from the current skin whenever its view is bound: the title uses the
 * add-new-item text colour, and the summary uses the same colour blended 0.2 towards the skin
 * background, which makes it slightly dimmer.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class ShoppingListPreference extends Preference {
    /**
     * Kept from construction so that onBindView can fetch the skin each time it binds.
     */
    private final Context context;

    public ShoppingListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ShoppingListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ShoppingListPreference(Context context) {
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
