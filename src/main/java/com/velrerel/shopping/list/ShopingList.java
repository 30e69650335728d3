/*
 * A shopping-list node that owns its product items and mirrors a UserList database record.
 * setDBList takes the record's ID and loads each of its elements as a Product child, converting
 * the element's fields into ItemInfo. Later data changes write the list name back to a freshly
 * fetched record. Completion, nested count and price totals are all derived from the children.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ElementCollection;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.UserList;

class ShopingList extends ListItem {
    private ListItemCollection mItems = new ListItemCollection();
    private boolean mEditNeeded;

    private UserList mDBList;

    public ShopingList(Content content){
        super(content);
    }

    public ShopingList(Content content, String name){
        super(content);
        getData().setName(name);
    }

    public ListItemCollection getItems(){
        return mItems;
    }

    @Override
    public int getNestedItemsCount(){
        return getUncompletedItemsCount();
    }

    @Override
    public boolean isComplete(){

        return getUncompletedItemsCount() == 0;
    }

    private int getUncompletedItemsCount() {
        int count = 0;
        for (ListItemBase item : getItems()){
            if (!item.getData().isCompleted())
                count++;
        }
        return count;
    }

    @Override
    public void setComplete(boolean value) {
        // Marks every child, so completing the list completes all of its products.
        for (ListItemBase item : getItems()){
            item.getData().setCompleted(value);
        }
    }

    @Override
    public PriceResult calcPriceResult() {
        PriceResult result = new PriceResult();

        for (ListItemBase item : getItems()) {
            // Each child is cast to ListItem to get its own price result, and Total and InCart are
            // summed over all children.
            ListItem listItem = (ListItem)item;
            PriceResult itemRes = listItem.calcPriceResult();
            result.Total += itemRes.Total;
            result.InCart += itemRes.InCart;
        }

        return result;
    }

    @Override
    public void onRemoveComplete() {
        if (mDBList != null) {
            mDBList.setIsRecycled(true);
        }
    }

    public boolean isEditNeeded() {
        return mEditNeeded;
    }

    public void setEditNeeded(boolean editNeeded) {
        mEditNeeded = editNeeded;
    }

    public void addChild(Product child, boolean notifyChanged){
        if (child != null)
            mItems.add(child, notifyChanged);
    }

    /**
     * Passing null only clears the record. A non-null record also gives its ID to this list and
     * appends its elements to the current items without change notifications.
     */
    public void setDBList(UserList list) {
        mDBList = list;
        if (list != null) {
            setID(list.getID());

            readElements();
        }
    }

    private void readElements() {
        ElementCollection collection = mDBList.getElements();

        if (collection != null) {
            for (Element elem : collection) {
                addProduct(elem, false, true);
            }
        }
    }

    @Override
    public void updateServerID(String serverId){
        if (null != mDBList)
            mDBList.setServerID(serverId);
    }

    /**
     * When setIsUpdated is true, both the new product and this list are marked updated;
     * notifyChanged is passed on to the collection.
     */
    public void addProduct(
            final Element elem,
            boolean setIsUpdated,
            final boolean notifyChanged)
    {
        Content content = getContent();

        Product product = new Product(content);
        product.setParent(this);

        ItemInfo data = convertToData(content, elem, product);
        product.setData(data);

        product.setID(elem.getID());

        if (setIsUpdated) {
            setIsUpdated(true);
            product.setIsUpdated(true);
        }

        addChild(product, notifyChanged);
    }

    /**
     * The name is set only when the element has a product record. The RGB colour gets alpha 255,
     * making it opaque. The unit's short name is set only when the unit is found.
     */
    public static ItemInfo convertToData(Content content, Element elem, Product product) {
        ItemInfo data = new ItemInfo(product);

        ProductBase productBase = elem.getProduct();
        if (productBase != null) {
            data.setName(productBase.getName());
        }
        data.setProductID(elem.getProductID());
        data.setQuantity(elem.getQuantity());
        data.setComment(elem.getComment());
        data.setCompleted(elem.getIsBought());
        data.setDepartmentID(elem.getDepartmentID());
        data.setOrder(elem.getOrder());
        data.setBgColor(Utils.ConvertRgbToArgb(elem.getColor(), 255));
        data.setQuantityUnitId(elem.getQuantityUnitID());
        data.setPrice(elem.getPrice());
        QuantityUnit quntUnit = content.getDBAdapter().getQuantityUnit(elem.getQuantityUnitID());
        if (quntUnit != null){
            data.setQuantityUnit(quntUnit.getShortName());
        }
        return data;
    }

    public UserList getDBList() {
        return mDBList;
    }

    @Override
    public void onDataChanged() {
        if (mDBList != null) {
            updateDBList();
        }
    }

    /**
     * Refetches the record by ID when an adapter exists and the record is still found, otherwise
     * keeps the old object; either way the current name is then copied onto it.
     */
    private void updateDBList() {
        DBAdapter dbAdapter = getDBAdapter();
        if (dbAdapter != null)
        {
            UserList list = dbAdapter.getList(mDBList.getID());
            if (list != null) {
                mDBList = list;
            }
        }

        mDBList.setName(getData().getName());
    }

    public void removeBoughtItems() {

        int counter = 0;
        // The index moves on only when nothing was removed, because a removal shifts the next item
        // into the current slot. For [done, done, open], index 0 is removed twice and then the
        // open item is kept.
        while (counter < mItems.size()) {
            if (mItems.get(counter).isComplete()){
                mItems.remove(counter);
            } else {
                counter++;
            }
        }

    }

    public void setListIndex(final int value){
        if (mDBList != null)
            mDBList.setListIndex(value);
    }
}
