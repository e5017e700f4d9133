/*
 * Copies one user's relation record from a ksoap2 SoapObject into public fields, reading each
 * child property by its key through the SoapStaticMethod getters. getRelationData fills the
 * instance it is called on and returns it, so a caller can write new
 * RelationData().getRelationData(obj) in one step.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class RelationData {

	public Integer UserID;
	public String FullName = "";


	public String UserName = "";
	public String BuddyPic = "";
	public String Gender = "";
	public String Birthday = "";
	/**
	 * Integer fields start as null and the String fields start empty; on a null input every field
	 * keeps its starting value.
	 */
	public Integer Age;

	public String CountryCode = "";
	public String CountryName = "";

	public String TwitterScreenName = "";
	public String FacebookID = "";

	public String TwitterOpenYN = "";
	public String FacebookOpenYN = "";

	/**
	 * The five fields from here on are what this class adds to the thirteen keys it shares with
	 * UserSimpleProfile.
	 */
	public Integer FollowingCount;
	public Integer FollowerCount;

	public Integer HowCount;
	public Integer WhichCount;

	public Integer FollowYn;

	/**
	 * A null argument skips every read and returns this unchanged. Each key string is the exact
	 * property name looked up in the reply, so changing a key changes which value is read.
	 */
	public RelationData getRelationData(SoapObject oneObject) {
		if (oneObject != null) {
			this.UserID = SoapStaticMethod.getInteger(oneObject, "UserID");
			this.FullName = SoapStaticMethod.getString(oneObject, "FullName");
			this.UserName = SoapStaticMethod.getString(oneObject, "UserName");
			this.BuddyPic = SoapStaticMethod.getString(oneObject, "BuddyPic");
			this.Gender = SoapStaticMethod.getString(oneObject, "Gender");
			this.Birthday = SoapStaticMethod.getString(oneObject, "Birthday");
			this.Age = SoapStaticMethod.getInteger(oneObject, "Age");
			this.CountryCode = SoapStaticMethod.getString(oneObject, "CountryCode");
			this.CountryName = SoapStaticMethod.getString(oneObject, "CountryName");

			this.TwitterScreenName = SoapStaticMethod.getString(oneObject, "TwitterScreenName");
			this.FacebookID = SoapStaticMethod.getString(oneObject, "FacebookID");
			this.TwitterOpenYN = SoapStaticMethod.getString(oneObject, "TwitterOpenYN");
			this.FacebookOpenYN = SoapStaticMethod.getString(oneObject, "FacebookOpenYN");

			this.FollowingCount = SoapStaticMethod.getInteger(oneObject, "FollowingCount");
			this.FollowerCount = SoapStaticMethod.getInteger(oneObject, "FollowerCount");
			this.HowCount = SoapStaticMethod.getInteger(oneObject, "HowCount");
			this.WhichCount = SoapStaticMethod.getInteger(oneObject, "WhichCount");
			this.FollowYn = SoapStaticMethod.getInteger(oneObject, "FollowYn");

		}
		return this;
	}
}
