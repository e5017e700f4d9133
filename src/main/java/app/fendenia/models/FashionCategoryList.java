/*
 * Builds a category group from a SOAP object: the group ID and name, plus one FashionCategory for
 * each child of its CategoryList property, in the order the children appear.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class FashionCategoryList {
	public Integer FashionCategoryGroupID;
	public String FashionCategoryGroupName = "";
	public List<FashionCategory> CategoryList;

	public FashionCategoryList() {
	}

	public FashionCategoryList getFashionCategoryList(SoapObject subsoap) {
		// Reset before the null check, so a null object yields an empty list rather than null or
		// the entries from an earlier call.
		CategoryList = new ArrayList<FashionCategory>();
		if (subsoap != null) {
			FashionCategoryGroupID = SoapStaticMethod.getInteger(subsoap,
					"FashionCategoryGroupID");
			FashionCategoryGroupName = SoapStaticMethod.getString(subsoap,
					"FashionCategoryGroupName");
			CategoryList = getCategoryList((SoapObject) subsoap
					.getProperty("CategoryList"));
		}
		return this;
	}

	/**
	 * Casts each child property to SoapObject and parses it with a fresh FashionCategory; null
	 * input gives an empty list, and three children give a three-entry list.
	 */
	public static List<FashionCategory> getCategoryList(SoapObject soap) {
		ArrayList<FashionCategory> FashionCategoryList = new ArrayList<FashionCategory>();
		if (soap != null) {
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				SoapObject subsoap = (SoapObject) soap.getProperty(i);
				FashionCategory unit = new FashionCategory();
				FashionCategoryList.add(unit.getFashionCategory(subsoap));
			}
		}
		return FashionCategoryList;
	}

}
