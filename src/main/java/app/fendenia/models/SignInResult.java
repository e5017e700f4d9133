/*
 * Maps a sign-in reply, a ksoap2 SoapObject, onto six public fields through the SoapStaticMethod
 * getters; getSignInResult fills this instance and returns it.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class SignInResult {

	public Integer UserID;
	public String AuthKey = "";
	public String Email = "";
	public String UserName = "";
	public String BuddyPic = "";
	public String SignInResultVal = "";


	/**
	 * On null input nothing is read, so the strings stay empty and UserID stays null.
	 */
	public SignInResult getSignInResult(SoapObject oneObject) {
		if (oneObject != null) {
			this.UserID = SoapStaticMethod.getInteger(oneObject, "UserID");
			this.AuthKey = SoapStaticMethod.getString(oneObject, "AuthKey");
			this.UserName = SoapStaticMethod.getString(oneObject, "UserName");
			this.BuddyPic = SoapStaticMethod.getString(oneObject, "BuddyPic");
			this.Email = SoapStaticMethod.getString(oneObject, "Email");
			this.SignInResultVal = SoapStaticMethod.getString(oneObject, "SignInResultVal");
		}
		return this;
	}
}
