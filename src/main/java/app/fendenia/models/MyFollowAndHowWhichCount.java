/*
 * Holds four counters read from a SOAP object: followers, followings, and the How and Which
 * counts.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class MyFollowAndHowWhichCount {
	public Integer FollowerCount, FollowingCount;
	public Integer HowCount, WhichCount;

	public MyFollowAndHowWhichCount() {
	}

	/**
	 * Unlike the other parsers here, this returns null instead of this when the object is null, so
	 * callers must check the result before use; otherwise it fills this instance and returns it.
	 */
	public MyFollowAndHowWhichCount getMyFollowAndHowWhichCount(SoapObject soap) {
		MyFollowAndHowWhichCount unit = this;

		if (soap != null) {
			FollowingCount = SoapStaticMethod.getInteger(soap, "FollowingCount");
			FollowerCount = SoapStaticMethod.getInteger(soap, "FollowerCount");

			HowCount = SoapStaticMethod.getInteger(soap, "HowCount");
			WhichCount = SoapStaticMethod.getInteger(soap, "WhichCount");
		} else {
			unit = null;
		}
		return unit;
	}
}
