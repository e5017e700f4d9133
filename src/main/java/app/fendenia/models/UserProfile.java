/*
 * Turns one user's full profile, sent as a ksoap2 SoapObject, into public String, Integer and
 * Double fields, each read by key through SoapStaticMethod. getUserProfile fills this instance and
 * returns it, and UserProfile_All calls it on its nested "UserProfile" child.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class UserProfile {

	public Integer UserID;
	public String  UserName = "";
	public String  FullName = "";
    public String  Gender = "";
    public String  Address = "";
    public String  Occupation = "";
    public String  FavoriteStyle = "";
    public String  FavorteBrands = "";
    public String  Description = "";
    public String  BirthDay = "";
    public String  CountryCode = "";
    public String  CountryName = "";
    /**
     * The two coordinates and Point are read with getDouble, so they hold Double values; they stay
     * null when no object is given.
     */
    public Double  UserLatitude;
    /**
     * The key passed for this field has the same spelling, "UserLongidute", and it must match the
     * property name in the reply whatever the field is called.
     */
    public Double  UserLongidute;
    public String  UDatetime = "";
    public String  BuddyPic = "";
    public String  BuddyPicOriginal = "";
    
    public Integer  Rank;
    public Double  Point;
    public Integer  Age;
    
    public String TwitterAutoUpYN = "";
    public String FBAutoUpYN = "";
    
    
    
    /**
     * A null argument skips all reads, so the strings stay empty and the Integer and Double fields
     * stay null; this is what UserProfile_All gets back when its child is null.
     */
    public UserProfile getUserProfile(SoapObject oneObject) {
		if (oneObject != null) {
			this.UserID = SoapStaticMethod.getInteger(oneObject, "UserID");
			this.Age = SoapStaticMethod.getInteger(oneObject, "Age");
			this.UserName = SoapStaticMethod.getString(oneObject, "UserName");
			this.FullName = SoapStaticMethod.getString(oneObject, "FullName");
			this.Gender = SoapStaticMethod.getString(oneObject, "Gender");
			this.Address = SoapStaticMethod.getString(oneObject, "Address");
			this.Occupation = SoapStaticMethod.getString(oneObject, "Occupation");
			this.FavoriteStyle = SoapStaticMethod.getString(oneObject, "FavoriteStyle");
			this.FavorteBrands = SoapStaticMethod.getString(oneObject, "FavorteBrands");
			this.Description = SoapStaticMethod.getString(oneObject, "Description");
			// This class passes "BirthDay" with a capital D, while RelationData and
			// UserSimpleProfile pass "Birthday"; each key must match the reply that class is built
			// from.
			this.BirthDay = SoapStaticMethod.getString(oneObject, "BirthDay");
			this.CountryCode = SoapStaticMethod.getString(oneObject, "CountryCode");
			this.CountryName = SoapStaticMethod.getString(oneObject, "CountryName");
			this.UserLatitude = SoapStaticMethod.getDouble(oneObject, "UserLatitude");
			this.UserLongidute = SoapStaticMethod.getDouble(oneObject, "UserLongidute");
			this.UDatetime = SoapStaticMethod.getString(oneObject, "UDatetime");
			this.BuddyPic = SoapStaticMethod.getString(oneObject, "BuddyPic");
			this.BuddyPicOriginal = SoapStaticMethod.getString(oneObject, "BuddyPicOriginal");
			this.Rank = SoapStaticMethod.getInteger(oneObject, "Rank");
			this.Point = SoapStaticMethod.getDouble(oneObject, "Point");
			this.TwitterAutoUpYN = SoapStaticMethod.getString(oneObject, "TwitterAutoUpYN");
			this.FBAutoUpYN = SoapStaticMethod.getString(oneObject, "FBAutoUpYN");
		}
		
		return this;
	}
}
