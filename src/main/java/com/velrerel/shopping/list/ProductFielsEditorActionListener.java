/*
 * Passes the product-name field's events to an IEditorActionProvider. An editor action or any
 * focus change, gained or lost, hands the field's current text to updateManualProductSet. After
 * each text edit, the add buttons are enabled exactly when the field is non-empty. The same
 * instance serves all three listener roles, and always reads the AutoCompleteTextView given to the
 * constructor.
 */
package com.velrerel.shopping.list;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

class ProductFielsEditorActionListener implements TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher
{
    IEditorActionProvider provider;
    AutoCompleteTextView productNameEditor;

    public ProductFielsEditorActionListener(IEditorActionProvider provider, AutoCompleteTextView nameEditor)
    {
        this.provider = provider;
        productNameEditor = nameEditor;
    }

    private void update()
    {
        provider.updateManualProductSet(productNameEditor.getText());
    }

    private boolean isEmptyNameField()
    {
        return TextUtils.isEmpty(productNameEditor.getText());
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        update();
        // Returning false leaves the action unconsumed, so the view still runs its default
        // handling after the provider has been updated.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        update();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        provider.updateAddButtonsState(!isEmptyNameField());
    }
}
