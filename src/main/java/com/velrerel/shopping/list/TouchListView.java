/*
 * ListView that watches its own children being added. When a RootItemView is attached and a
 * Content has been set, it asks that Content to put the row into edit mode with performEdit(child,
 * true). Rows added before setContent is called are left as they are.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class TouchListView extends ListView implements ViewGroup.OnHierarchyChangeListener 
{	
	
    private Content mContent;
    public Content getContent() {
        return mContent;
    }
    public void setContent(Content content) {
        this.mContent = content;
    }
	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}
	public TouchListView(Context context) {
		super(context);
		Init(context);
	}
	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}
	
	/**
	 * Every constructor calls this, so the hierarchy listener is installed however the view is
	 * created.
	 */
	void Init(Context context) {
		setOnHierarchyChangeListener(this);
	}
	@Override
	public void onChildViewAdded(View parent, View child) {
		if (child instanceof RootItemView) {
			Content content = getContent();
			if (content != null) {
				getContent().performEdit(child, true);
			}
		}
	}
	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
