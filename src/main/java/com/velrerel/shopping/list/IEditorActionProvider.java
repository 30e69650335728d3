/*
 * Receives the editor's current text and whether the add buttons are enabled.
 */
package com.velrerel.shopping.list;

import android.text.Editable;

interface IEditorActionProvider {
	void updateManualProductSet(Editable text);
	void updateAddButtonsState(boolean enabled);
}
