/*
 * Parses a push-notification response. A Result string sits at the top level, and nested one level
 * down under PushInfo are the last push ID and the list of push entries.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class PushListForAndroid {
	public String Result;
	public Integer LastPushID;
	public List<PushInfoForAndroid> PushList;

	public PushListForAndroid() {
	}

	/**
	 * Reads two levels deep: Result comes from soap itself, while LastPushID and PushList come
	 * from the PushInfo child. With null input PushList ends up empty, and Result and LastPushID
	 * stay null.
	 */
	public PushListForAndroid getPushListForAndroid(SoapObject soap) {
		PushList = new ArrayList<PushInfoForAndroid>();
		if (soap != null) {
			Result = SoapStaticMethod.getString(soap, "Result");
			SoapObject subsoap = (SoapObject) soap.getProperty("PushInfo");
			LastPushID = SoapStaticMethod.getInteger(subsoap, "LastPushID");

			PushList = getPushList((SoapObject) subsoap
					.getProperty("PushList"));
		}
		return this;
	}

	public static List<PushInfoForAndroid> getPushList(SoapObject soap) {
		ArrayList<PushInfoForAndroid> mPushList = new ArrayList<PushInfoForAndroid>();
		if (soap != null) {
			// The count is read once before the loop, and each child becomes one
			// PushInfoForAndroid, in order.
			int count = soap.getPropertyCount();
			for (int i = 0; i < count; i++) {
				SoapObject subsoap = (SoapObject) soap.getProperty(i);
				PushInfoForAndroid unit = new PushInfoForAndroid();
				mPushList.add(unit.getPushInfoForAndroid(subsoap));
			}
		}
		return mPushList;
	}
}
