/*
 * Merges Element rows fetched from Parse into the local database during one sync pass and records
 * which elements changed. For each object, add advances the max updatedAt date and then looks up
 * the local element by the object's server ID. A missing element is built and inserted, and an
 * existing one is overwritten only when hasUpdates reports a difference. The owning list and any
 * custom product are resolved through their server IDs, so those rows must already be stored
 * locally before their elements are merged.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ElementsLoadResult extends LoadResult
{
	/**
	 * Elements inserted or changed during this pass, returned by getUpdatedItems; objects that
	 * change nothing are not added.
	 */
	List<Element> mUpdatedItems = new ArrayList<Element>();

	public ElementsLoadResult(Date initialDate)
	{
		super(initialDate);
	}

	public List<Element> getUpdatedItems()
	{
		return mUpdatedItems;
	}

	@Override
	public void add(ParseObject obj, DBAdapter dbAdapter)
	{
		// Every object advances the max date, whether or not it changes anything locally.
		incraseDate(obj.getUpdatedAt());

		Element
			element = dbAdapter.getElementByServerID(obj.getObjectId());

		if (element == null)
		{
			dbAdapter.addElement(createElement(obj, dbAdapter), true);

			// Re-reads by server ID so the list gets the element as stored, not the object built
			// with local ID -1.
			mUpdatedItems.add(dbAdapter.getElementByServerID(obj.getObjectId()));
		}
		else
		{
			if (hasUpdates(dbAdapter, element, obj))
			{
				updateElement(dbAdapter, element, obj, dbAdapter.getCurrentSyncRev());
				mUpdatedItems.add(element);
			}
		}
	}

	private Element createElement(ParseObject object, DBAdapter dbAdapter)
	{
		Element
			res;
		String
			listID = object.getString("ListID");
		long
			productID = object.getLong("ProductID"),
			departmentID = object.getLong("DepartmentID"),
			quantityUnitID = object.getLong("QuantityUnitID");
		String
			comment = object.getString("Comment");
		double
			quantity = object.getDouble("Quantity");
		boolean
			isBought = object.getBoolean("IsBought"),
			isRemoved = object.getBoolean("IsRemoved"),
			isCustomProduct = object.getBoolean("IsCustomProduct");
		String
			customProductID = object.getString("CustomProductID");
		double
			price = object.getDouble("Price");

		// For custom products the remote ProductID field is replaced by the local custom product's
		// offset ID, found by its server ID; a null lookup would throw here.
		if (isCustomProduct)
		{
			CustomProduct
				product = dbAdapter.getCustomProductByServerID(customProductID);

			productID = product.getIdWithOffset();
		}

		// Passes -1 as the local ID and the current sync revision for both revision arguments;
		// getListByServerID must find the list, or getID throws.
		res = new Element(dbAdapter, -1, object.getObjectId(), productID, departmentID,
				dbAdapter.getListByServerID(listID).getID(), comment, quantityUnitID, quantity, isBought, dbAdapter.getCurrentSyncRev(),
				dbAdapter.getCurrentSyncRev(), isRemoved, price);
		return res;
	}

	private void updateElement(DBAdapter dbAdapter, Element element, ParseObject object, long revision)
	{
		long
			productID = object.getLong("ProductID");
		boolean
			isCustomProduct = object.getBoolean("IsCustomProduct");
		String
			customProductID = object.getString("CustomProductID");

		if (isCustomProduct)
		{
			CustomProduct
				product = dbAdapter.getCustomProductByServerID(customProductID);

			productID = product.getIdWithOffset();
		}

		// Any new setter belongs inside the lockRevision/unlockRevision pair, like the eight
		// below.
		element.lockRevision();
		{
			element.setProductID(productID);
			element.setDepartmentID(object.getLong("DepartmentID"));
			element.setQuantityUnitID(object.getLong("QuantityUnitID"));
			element.setComment(object.getString("Comment"));
			element.setQuantity(object.getDouble("Quantity"));
			element.setPrice(object.getDouble("Price"));
			element.setIsBought(object.getBoolean("IsBought"));
			element.setIsRemoved(object.getBoolean("IsRemoved"));
		}
		element.unlockRevision();
	}

	private boolean hasUpdates(DBAdapter dbAdapter, Element element, ParseObject object)
	{
		boolean
			res;
		long
			productID = object.getLong("ProductID");
		ProductBase
			product;
		boolean
			isCustomProduct = object.getBoolean("IsCustomProduct");
		String
			customProductID = object.getString("CustomProductID");

		// Product identity is compared by ID, taken from custom products or regular products as
		// IsCustomProduct says, matching how createElement resolves it.
		if (isCustomProduct)
			product = dbAdapter.getCustomProductByServerID(customProductID);
		else
			product = dbAdapter.getProduct(productID);

		// No update only when every field matches and the local revision is newer than the current sync revision
		res = !(element.getProduct().getID() == product.getID() &&
				element.getDepartmentID() == object.getLong("DepartmentID") &&
				element.getQuantityUnitID() == object.getLong("QuantityUnitID") &&
				element.getQuantity() == object.getDouble("Quantity") &&
				element.getPrice() == object.getDouble("Price") &&
				element.getComment().compareTo(object.getString("Comment")) == 0 &&
				element.getIsBought().booleanValue() == object.getBoolean("IsBought") &&
				element.getIsRemoved() == object.getBoolean("IsRemoved") &&
				element.getLastRev() > dbAdapter.getCurrentSyncRev());

		return res;
	}
}
