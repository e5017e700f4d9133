/*
 * Reads a "Result" string and a nested "userSetting" child, which UserSettings parses, from one
 * SoapObject.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class UserSettingInfoResult {

	public UserSettings userSetting;
	public String Result = "";
	
	public UserSettingInfoResult getUserSettingInfoResult(SoapObject oneObject){
		UserSettings userSet = new UserSettings();
		// Unlike UserProfile_All, userSetting stays null on null input, because it is only
		// assigned inside this branch.
		if(oneObject != null){
			this.Result = SoapStaticMethod.getString(oneObject, "Result");
			this.userSetting = userSet.getUserSettings((SoapObject)oneObject.getProperty("userSetting"));
		}
		return this;
	}
}
