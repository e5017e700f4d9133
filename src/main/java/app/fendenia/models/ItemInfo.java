/*
 * Represents one tagged piece of clothing on an item, with its category, name, brand, price code
 * and price, store, X/Y position and a deletion flag. It can be read from a response through
 * getItemInfo. It can also be sent in a request, because it implements ksoap2's KvmSerializable,
 * which addresses its twelve fields by index. getProperty, getPropertyInfo and setProperty share
 * one index order, from 0 for ItemInfoID to 11 for DeleteYN, and getPropertyCount must equal the
 * number of indexes.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ItemInfo implements KvmSerializable {
	public Integer ItemInfoID;
	public Integer ItemID;
	public Integer FashionCategoryID;
	public String FashionCategoryName = "";
	public String ItemInfoName = "";
	public String Brand = "";
	public String PriceCode = "";
	public Double Price;
	public String Store = "";
	public Integer PointX;
	public Integer PointY;
	public String DeleteYN = "";

	public ItemInfo() {
	}

	/**
	 * Reads by property name, independent of the index order used for serialization; null input
	 * leaves the fields as they are.
	 */
	public ItemInfo getItemInfo(SoapObject soap) {
		if (soap != null) {
			ItemInfoID = SoapStaticMethod.getInteger(soap, "ItemInfoID");
			ItemID = SoapStaticMethod.getInteger(soap, "ItemID");
			FashionCategoryID = SoapStaticMethod.getInteger(soap, "FashionCategoryID");
			FashionCategoryName = SoapStaticMethod.getString(soap, "FashionCategoryName");
			ItemInfoName = SoapStaticMethod.getString(soap, "ItemInfoName");
			Brand = SoapStaticMethod.getString(soap, "Brand");
			PriceCode = SoapStaticMethod.getString(soap, "PriceCode");
			Price = SoapStaticMethod.getDouble(soap, "Price");
			Store = SoapStaticMethod.getString(soap, "Store");
			PointX = SoapStaticMethod.getInteger(soap, "PointX");
			PointY = SoapStaticMethod.getInteger(soap, "PointY");
			DeleteYN = SoapStaticMethod.getString(soap, "DeleteYN");
		}
		return this;
	}

	/**
	 * Returns the field at the given index, so 7 gives Price; any index outside 0 to 11 returns
	 * null.
	 */
	@Override
	public Object getProperty(int location) {
		Object obj = null;

		switch (location) {
		case 0:
			obj = ItemInfoID;
			break;
		case 1:
			obj = ItemID;
			break;
		case 2:
			obj = FashionCategoryID;
			break;
		case 3:
			obj = FashionCategoryName;
			break;
		case 4:
			obj = ItemInfoName;
			break;
		case 5:
			obj = Brand;
			break;
		case 6:
			obj = PriceCode;
			break;
		case 7:
			obj = Price;
			break;
		case 8:
			obj = Store;
			break;
		case 9:
			obj = PointX;
			break;
		case 10:
			obj = PointY;
			break;
		case 11:
			obj = DeleteYN;
			break;
		default:
			break;
		}

		return obj;
	}

	/**
	 * ksoap2 uses this count to walk the indexes when writing the object, so adding a field means
	 * raising it and adding a case to all three switches.
	 */
	@Override
	public int getPropertyCount() {
		return 12;
	}

	/**
	 * Supplies the name and type for each index; these names become the element names in a
	 * request. Price is typed as a generic object, not as a string or integer.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ItemInfoID";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ItemID";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "FashionCategoryID";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FashionCategoryName";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ItemInfoName";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Brand";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PriceCode";
			break;
		case 7:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "Price";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Store";
			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "PointX";
			break;
		case 10:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "PointY";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeleteYN";
			break;
		default:
			break;
		}

	}

	/**
	 * Parses the value's text form. Integer indexes use Integer.parseInt and index 7 uses
	 * Double.parseDouble, so "12.5" at index 0 throws NumberFormatException, while at index 7 it
	 * sets Price to 12.5. Unknown indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			ItemInfoID = Integer.parseInt(value.toString());
			break;
		case 1:
			ItemID = Integer.parseInt(value.toString());
			break;
		case 2:
			FashionCategoryID = Integer.parseInt(value.toString());
			break;
		case 3:
			FashionCategoryName = value.toString();
			break;
		case 4:
			ItemInfoName = value.toString();
			break;
		case 5:
			Brand = value.toString();
			break;
		case 6:
			PriceCode = value.toString();
			break;
		case 7:
			Price = Double.parseDouble(value.toString());
			break;
		case 8:
			Store = value.toString();
			break;
		case 9:
			PointX = Integer.parseInt(value.toString());
			break;
		case 10:
			PointY = Integer.parseInt(value.toString());
			break;
		case 11:
			DeleteYN = value.toString();
			break;
		default:
			break;
		}
	}

}
