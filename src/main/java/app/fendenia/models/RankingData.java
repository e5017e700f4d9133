/*
 * Holds one ranking row parsed from SOAP. It carries a rank and point score, then the ranked
 * user's profile fields, social account details, follow and How/Which counts, and a FollowYn
 * value. RankingList uses this same type both for its list entries and for the caller's own row.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class RankingData {
	public Integer Rank;
	/**
	 * Point is a Double read through getDouble, while Rank is an Integer.
	 */
	public Double Point;

	public Integer UserID;
	public String FullName = "";
	public String UserName = "";
	public String BuddyPic = "";
	public String Gender = "";
	public String Birthday = "";
	public Integer Age;
	public String CountryCode = "";
	public String CountryName = "";
	public String TwitterScreenName = "";
	public String FacebookID = "";
	public String TwitterOpenYN = "";
	public String FacebookOpenYN = "";
	public Integer FollowingCount, FollowerCount;
	public Integer HowCount, WhichCount;

	/**
	 * Read with getInteger, unlike TwitterOpenYN and FacebookOpenYN, which are read as strings.
	 */
	public Integer FollowYn;

	public RankingData() {
	}

	/**
	 * Copies every named property into this instance and returns it; a null object leaves the
	 * integers and Point null and the strings empty.
	 */
	public RankingData getRankingData(SoapObject soap) {
		if (soap != null) {

			Rank = SoapStaticMethod.getInteger(soap, "Rank");
			Point = SoapStaticMethod.getDouble(soap, "Point");

			UserID = SoapStaticMethod.getInteger(soap, "UserID");
			FullName = SoapStaticMethod.getString(soap, "FullName");
			UserName = SoapStaticMethod.getString(soap, "UserName");
			BuddyPic = SoapStaticMethod.getString(soap, "BuddyPic");
			Gender = SoapStaticMethod.getString(soap, "Gender");
			Birthday = SoapStaticMethod.getString(soap, "Birthday");
			Age = SoapStaticMethod.getInteger(soap, "Age");
			CountryCode = SoapStaticMethod.getString(soap, "CountryCode");
			CountryName = SoapStaticMethod.getString(soap, "CountryName");
			TwitterScreenName = SoapStaticMethod.getString(soap, "TwitterScreenName");
			FacebookID = SoapStaticMethod.getString(soap, "FacebookID");
			TwitterOpenYN = SoapStaticMethod.getString(soap, "TwitterOpenYN");
			FacebookOpenYN = SoapStaticMethod.getString(soap, "FacebookOpenYN");

			FollowingCount = SoapStaticMethod.getInteger(soap, "FollowingCount");
			FollowerCount = SoapStaticMethod.getInteger(soap, "FollowerCount");
			HowCount = SoapStaticMethod.getInteger(soap, "HowCount");
			WhichCount = SoapStaticMethod.getInteger(soap, "WhichCount");

			FollowYn = SoapStaticMethod.getInteger(soap, "FollowYn");

		}
		return this;
	}
}
