/*
 * Screen that lists old shopping lists, as returned by the database adapter's getOldLists, styled
 * with colours from the current skin. onCreate finds the list view, computes the footer button
 * padding, applies the skin, then attaches the footer and the UndoListAdapter, so each step has
 * what it reads. The footer button asks the adapter to finalClear and closes the screen. Tapping
 * the header or pressing back also closes it, each time with the move-down transition. The caller
 * receives RESULT_CANCELED unless setResult is called again later.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

public class UndoListsActivity extends Activity {

	private UndoListAdapter mAdapter;
	private ListView mListView;
	private int buttonPadding;
	
	private final static float FooterButtonRadius = 14.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

	
		setContentView(R.layout.activity_undo_lists);
		
		mListView = (ListView)findViewById(R.id.UndolistView);

		// Computed before fillList because setFooter reads it for the footer button's padding.
		buttonPadding = (int) Utils.mmToPixels(this, UndoListAdapter.ButtonPadding_mm);

		setStyle();
		
		fillList();

		createExitResult();
		
		Utils.ga_SendEvent(this, "ListsRecycleBin","On Screen", "");
	}

	private void createExitResult(){
		Intent data = new Intent();
		// Set up front so leaving this screen reports a cancelled result with an empty intent,
		// unless the result is set again afterwards.
		setResult(RESULT_CANCELED, data);
	}
	
	private void fillList() {
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView once an adapter is set.
		setFooter();
		mAdapter = new UndoListAdapter(this, R.layout.undo_list_item, Utils.getDBAdapter(this).getOldLists());
		mListView.setAdapter(mAdapter);
	}
	
	private void setFooter(){
		LayoutInflater inflater = getLayoutInflater();
		View footer = inflater.inflate(R.layout.undo_list_footer,mListView, false);
		footer.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
		
		Button button = (Button)footer.findViewById(R.id.UndoListFooterButton);
		button.setBackgroundDrawable(getFooterButtonDrawable());
		button.setTextColor(Utils.getSkin(this).getRestoreListTextColor());
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdapter.finalClear();
				closeActivity();
			}
		});
		
		// Horizontal padding is twice the vertical, so a padding of 10 px gives 20, 10, 20, 10.
		button.setPadding(buttonPadding*2, buttonPadding, buttonPadding*2, buttonPadding);
		
		TextView textView = (TextView)footer.findViewById(R.id.UndoListFooterTextView);
		textView.setTextColor(Utils.getSkin(this).getAddNewItemTextColor());
		
		// Passing false makes the footer row unselectable, so only its button reacts to taps.
		mListView.addFooterView(footer, null, false);
	}
	
	@SuppressWarnings("deprecation")
	private Drawable getFooterButtonDrawable(){
        
		float radius = FooterButtonRadius;
        // The eight values are the x and y radii of the four corners, all equal and in pixels.
        float[] roundNess = { radius, radius, radius, radius, radius, radius, radius, radius };
        ShapeDrawable normalDr = new ShapeDrawable(new RoundRectShape(roundNess, null, null));
        normalDr.getPaint().setColor(Utils.getSkin(this).getRestoreButtonColor());
        ShapeDrawable pressedDr = new ShapeDrawable(new RoundRectShape(roundNess, null, null));
        pressedDr.getPaint().setColor(Utils.getSkin(this).getRestoreButtonPressedColor());
		
		StateListDrawable buttonDrawable = new StateListDrawable();
		// Order matters: the pressed state must be added before the wildcard, which matches every
		// state and would otherwise always win.
		buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDr);
		buttonDrawable.addState(StateSet.WILD_CARD, normalDr);
        return buttonDrawable;
	}
	
	private void setStyle() {

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.UndoActivityRootLayout);
		rootLayout.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
		
		RelativeLayout header = (RelativeLayout) findViewById(R.id.UndoListsHeader);
		header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());

		header.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				closeActivity();
			}
		});

		
		TextView textView = (TextView) header.findViewById(R.id.UndoListsHeaderTextView);
		int color = Utils.getSkin(this).getHeaderTextColor();
		textView.setTextColor(color);
		
		ImageView imageView = (ImageView) header.findViewById(R.id.UndoHeaderBackImageView);
		imageView.setColorFilter(color);		
		
		DrawHelper.setFilteredSelector(header,Utils.getSkin(this).getHeaderSelectorColor(), false);

		mListView.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
	}

	private void onChangeActivity(){
		// Called right after finish so the transition applies to this screen's exit.
		overridePendingTransition(R.anim.movedown2, R.anim.movedown);	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onChangeActivity();
	}
	
	public void closeActivity(){
		finish();
		onChangeActivity();
	}
	
}
