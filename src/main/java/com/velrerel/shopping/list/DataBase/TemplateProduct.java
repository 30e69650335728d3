/*
 * Product template that adds a cultures value and an optional localized name to ProductBase.
 * getName prefers the localized name, while getBaseName returns the stored one that ProductsTable
 * saves. updateDataBase pushes changes through the adapter's updateProduct only when an adapter is
 * set.
 */
package com.velrerel.shopping.list.DataBase;

public class TemplateProduct extends ProductBase {

    private int mCultures;
    private String mLocalizedName;

	public TemplateProduct(DBAdapter dbAdapter, long ID, long departmentID,
			long metricUnitID, long imperialUnitID, String name, String comment, int cultures, String localizedName, Boolean isRemoved) {
		super(dbAdapter, ID, departmentID, metricUnitID, imperialUnitID, name, comment, isRemoved);
		mCultures = cultures;
        mLocalizedName = localizedName;
	}

	@Override
	protected void updateDataBase() {
		
		DBAdapter dbAdapter = getDBAdapter();
		if(dbAdapter != null)
		{
			dbAdapter.updateProduct(this);
		}

	}

    @Override
    public String getName() {
        // A null localized name falls back to the stored name from ProductBase.
        return mLocalizedName != null ? mLocalizedName : super.getName();
    }

    /**
     * The stored name, without the localized one.
     */
    String getBaseName() {
        return super.getName();
    }

    public int getCultures() {
        return mCultures;
    }

}
