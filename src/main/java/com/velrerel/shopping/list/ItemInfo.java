/*
 * Holds one shopping list item's fields, can be passed between components as a Parcelable, and
 * reports changes to an optional listener. Setters for item values notify the listener only when
 * the value actually differs, and setOrder never notifies. Completed items report an order raised
 * by COMPLETED_ID_OFFSET, so sorting by getOrder puts them after open items whose order is below
 * that offset.
 */
package com.velrerel.shopping.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrerel.shopping.list.DataBase.CustomProduct;

import java.text.DecimalFormat;

public class ItemInfo implements Parcelable {
	/**
	 * Added to a completed item's order: order 3 reports 3 when open and 1003 when completed.
	 */
	static int COMPLETED_ID_OFFSET = 1000;

	public static final Parcelable.Creator<ItemInfo> CREATOR = new Parcelable.Creator<ItemInfo>() {
		public ItemInfo createFromParcel(Parcel in) {
			return new ItemInfo(in);
		}

		public ItemInfo[] newArray(int size) {
			return new ItemInfo[size];
		}
	};

	private String mName;
	private long mProductID;
	private long mCustomID;
	private double mQuantity;
	private long mQuantityUnitId;
	private String mQuantityUnit;
	private String mComment;
	private long mDepartmentID;
	private int mBgColor;
	private boolean mCompleted;
	private int mOrder;
	private double mPrice;

	public String getName() {
		return mName;
	}

	public long getProductID() {
		return mProductID;
	}

	public long getCustomID() {
		return mCustomID;
	}

	public double getQuantity() {
		return mQuantity;
	}

	public long getQuantityUnitId() {
		return mQuantityUnitId;
	}

	public String getQuantityString() {
		// "0.##" drops trailing zeros and keeps at most two decimals: 2.0 gives "2" and 1.5 with
		// the unit "kg" gives "1.5 kg"; the decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.##");
		String quantityStr = String.format("%s %s", df.format(getQuantity()),
				mQuantityUnit);
		return quantityStr;
	}

	public String getComment() {
		return mComment;
	}

	public long getDepartmentID() {
		return mDepartmentID;
	}

	public int getBgColor() {
		return mBgColor;
	}

	public boolean isCompleted() {
		return mCompleted;
	}

	public int getOrder() {
		return mCompleted ? COMPLETED_ID_OFFSET + mOrder : mOrder;
	}

	protected IDataChangedListener dataHandler;

	public void setName(String name) {
		// TextUtils.equals treats two nulls as equal, so setting null over null fires no update.
		if (!TextUtils.equals(name, mName)) {
			mName = name;
			onUpdate();
		}
	}

	public void setProductID(long value) {
		if (mProductID != value) {
			mProductID = value;
			onUpdate();
		}
	}

	public void setQuantity(double quantity) {
		if (mQuantity != quantity) {
			mQuantity = quantity;
			onUpdate();
		}
	}
	
	public double getPrice() {
		return mPrice;
	}
	
	public void setPrice(double price) {
		if (mPrice != price) {
			mPrice = price;
			onUpdate();
		}
	}

	public void setQuantityUnitId(long value) {
		if (mQuantityUnitId != value) {
			mQuantityUnitId = value;
			onUpdate();
		}
	}

	public void setQuantityUnit(String measure) {
		if (!TextUtils.equals(mQuantityUnit, measure)) {
			mQuantityUnit = measure;
			onUpdate();
		}
	}

	public void setComment(String comment) {
		if (!TextUtils.equals(mComment, comment)) {
			mComment = comment;
			onUpdate();
		}
	}

	public void setDepartmentID(long value) {
		if (mDepartmentID != value) {
			mDepartmentID = value;
			onUpdate();
		}
	}

	public void setBgColor(int bgColor) {
		if (mBgColor != bgColor) {
			mBgColor = bgColor;
			onUpdate();
		}
	}

	public void setCompleted(boolean completed) {
		if (mCompleted != completed) {
			mCompleted = completed;
			onUpdate();
		}
	}
	
	public double getTotalPrice() {
		// A quantity of zero or below counts as one unit: quantity 3 at price 2.5 gives 7.5, and
		// quantity 0 gives 2.5.
		return mQuantity > 0 ? mQuantity * mPrice : mPrice;
	}

	public boolean isCustom() {
		return mCustomID > CustomProduct.CUSTOM_PRODUCT_ID_OFFSET;
	}

	public void setOrder(int value) {
		// Unlike the other setters, this neither checks for a change nor notifies the listener, so
		// reordering items sends no data-changed callback.
		mOrder = value;
	}

	private void onUpdate() {
		if (dataHandler != null)
			dataHandler.onDataChanged();
	}

	public ItemInfo(IDataChangedListener listener) {
		// Ids start at -1 and the strings start empty, so right after construction the getters and
		// getQuantityString meet no null.
		mCustomID = -1;
		mProductID = -1;
		mName = "";
		mComment = "";
		mQuantityUnit = "";
		dataHandler = listener;
	}

	public String ToString() {
		return "[Name=" + mName + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeLong(mProductID);
		dest.writeLong(mCustomID);
		dest.writeDouble(mQuantity);
		dest.writeLong(mQuantityUnitId);
		dest.writeString(mQuantityUnit);
		dest.writeString(mComment);
		dest.writeLong(mDepartmentID);
		dest.writeInt(mBgColor);
		dest.writeByte((byte) (mCompleted ? 1 : 0));
		dest.writeInt(mOrder);
		dest.writeDouble(mPrice);
	}

	private ItemInfo(Parcel in) {
		mName = in.readString();
		mProductID = in.readLong();
		mCustomID = in.readLong();
		mQuantity = in.readDouble();
		mQuantityUnitId = in.readLong();
		mQuantityUnit = in.readString();
		mComment = in.readString();
		mDepartmentID = in.readLong();
		mBgColor = in.readInt();
		// Any positive byte reads as completed, which matches the 1 or 0 written above.
		mCompleted = in.readByte() > 0 ? true : false;
		mOrder = in.readInt();
		mPrice = in.readDouble();
		
	}

	public void setDataChangedListener(IDataChangedListener listener) {
		dataHandler = listener;
	}
}
