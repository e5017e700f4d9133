/*
 * Maps a short user record from a SoapObject onto thirteen public fields through the
 * SoapStaticMethod getters. Its keys are the same as the first thirteen that RelationData reads;
 * RelationData adds follow and count fields on top of them.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class UserSimpleProfile {

	public Integer UserID;
	public String FullName = "";
	public String UserName = "";

	public String BuddyPic = "";
	public String Gender = "";
	public String Birthday = "";
	/**
	 * UserID and Age are Integers that stay null on null input, while the strings start empty and
	 * stay empty.
	 */
	public Integer Age;

	public String CountryCode = "";
	public String CountryName = "";

	public String TwitterScreenName = "";
	public String FacebookID = "";

	public String TwitterOpenYN = "";
	public String FacebookOpenYN = "";

	/**
	 * Returns this on every path, so the call can be chained straight after new
	 * UserSimpleProfile().
	 */
	public UserSimpleProfile getUserSimpleProfile(SoapObject oneObject) {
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
		}
		return this;
	}

}
