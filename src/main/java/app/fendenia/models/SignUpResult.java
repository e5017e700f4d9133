/*
 * Maps a sign-up reply SoapObject onto five public fields; getSignUpResult fills and returns the
 * instance it is called on.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class SignUpResult {

	
	public Integer UserID;
	public String ActiveKey = "";
	public String AuthKey = "";
	public String SignUpResultVal = "";
	public String Email = "";
	
	/**
	 * Each read uses only its own key, so their order does not matter; a null input leaves UserID
	 * null and every string empty.
	 */
	public SignUpResult getSignUpResult(SoapObject oneObject) {
		if (oneObject != null) {
			this.UserID = SoapStaticMethod.getInteger(oneObject, "UserID");
			this.ActiveKey = SoapStaticMethod.getString(oneObject, "ActiveKey");
			this.AuthKey = SoapStaticMethod.getString(oneObject, "AuthKey");
			this.SignUpResultVal = SoapStaticMethod.getString(oneObject, "SignUpResultVal");
			this.Email = SoapStaticMethod.getString(oneObject, "Email");
		}
		return this;
	}
}
