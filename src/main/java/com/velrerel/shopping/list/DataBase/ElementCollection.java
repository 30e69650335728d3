/*
 * Keeps elements in an inner ArrayList and mirrors list changes in the database. Each add routes
 * the element to onInsertComplete, which stores it through the adapter while its ID is still
 * negative. Removals and clear do not delete rows; they set the element's removed flag, which goes
 * through Element's setter and so bumps its revision. get and size read the inner list directly.
 */
package com.velrerel.shopping.list.DataBase;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public class ElementCollection extends AbstractList<Element> {

    ArrayList<Element> mInnerList;
    DBAdapter mDBAdapter;

    public ElementCollection(DBAdapter dbAdapter)
    {
        super();
        mDBAdapter = dbAdapter;
        mInnerList = new ArrayList<Element>();
    }

    private void onRemoveComplete(Element element)
    {
        if (element != null) {
            element.setIsRemoved(true);
        }
    }

    /**
     * A negative ID marks an element not yet stored. Elements that already have an ID are only
     * added to the in-memory list.
     */
    private void onInsertComplete(Element element)
    {
        if (element != null && element.getID()<0)
        {
            mDBAdapter.addElement(element);
        }
    }

    @Override
    public Element get(int location) {
        return mInnerList.get(location);
    }

    @Override
    public int size() {
        return mInnerList.size();
    }

    @Override
    public boolean add(Element object) {
        boolean res = mInnerList.add(object);
        if (res)
        {
            onInsertComplete(object);
        }
        return res;
    }

    @Override
    public void add(int index, Element object) {
        mInnerList.add(index, object);
        onInsertComplete(object);
    }

    @Override
    public boolean addAll(int index, Collection<? extends Element> collection) {
        // Elements are stored only when the inner list changed, and each one is handled in the
        // collection's iteration order.
        boolean res = mInnerList.addAll(index, collection);
        if (res)
        {
            for (Element element : collection)
            {
                onInsertComplete(element);
            }
        }
        return res;
    }

    @Override
    public boolean addAll(Collection<? extends Element> collection) {
        boolean res = mInnerList.addAll(collection);
        if (res)
        {
            for (Element element : collection)
            {
                onInsertComplete(element);
            }
        }
        return res;
    }

    @Override
    public Element remove(int index) {
        Element object = mInnerList.remove(index);
        onRemoveComplete(object);
        return object;
    }

    public boolean remove(Element object) {
        boolean res = mInnerList.remove(object);
        onRemoveComplete(object);
        return res;
    }

    @Override
    public void clear()
    {
        // Flags each element as removed before the list is emptied, so the rows stay in the
        // database marked as removed rather than being dropped.
        for (int i=0; i<mInnerList.size(); i++){
            onRemoveComplete(mInnerList.get(i));
        }
        mInnerList.clear();
    }

}
