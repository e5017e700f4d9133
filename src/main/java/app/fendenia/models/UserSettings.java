/*
 * Unpacks a user's settings reply, a ksoap2 SoapObject, into twenty-two public fields: one Integer
 * UserID and twenty-one strings, each read by its key through SoapStaticMethod. getUserSettings
 * fills this instance and returns it; UserSettingInfoResult calls it on its "userSetting" child.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class UserSettings {
	
	public Integer UserID;
	public String FullName = "";
	public String UserName = "";
	/**
	 * The YN and Noti_ fields hold the raw strings from the reply. Nothing here turns them into
	 * booleans, so callers compare the text themselves.
	 */
	public String MailYNFollow = "";
	public String MailYNNews = "";
	public String Gender = "";
	public String BirthDay = "";
	public String TwitterAutoUpYN = "";
	public String TwitterOpenYN = "";
	public String TwitterID = "";
	public String TwitterScreenName = "";
	public String TwitterAccessKey = "";
	public String TwitterAccessSecret = "";
	public String FBAutoUpYN = "";
	public String FBOpenYN = "";
	public String FacebookID = "";
	public String FBAccessKey = "";
	public String GoogleAccessKey = "";
	
	public String Noti_Follow = ""; 
	public String Noti_FollowUpload = "";
	public String Noti_VisitorMessage = "";
	public String Noti_Comment = "";

	/**
	 * The reads run in a different order from the declarations. That does no harm, because each
	 * assignment reads its own key and none depends on another. A null argument leaves UserID null
	 * and all twenty-one strings empty.
	 */
	public UserSettings getUserSettings(SoapObject oneObject) {
		if (oneObject != null) {
			this.UserID = SoapStaticMethod.getInteger(oneObject, "UserID");
			this.FullName = SoapStaticMethod.getString(oneObject, "FullName");
			this.UserName = SoapStaticMethod.getString(oneObject, "UserName");
			this.MailYNFollow = SoapStaticMethod.getString(oneObject, "MailYNFollow");
			this.MailYNNews = SoapStaticMethod.getString(oneObject, "MailYNNews");
			this.Gender = SoapStaticMethod.getString(oneObject, "Gender");
			this.BirthDay = SoapStaticMethod.getString(oneObject, "BirthDay");
			// The access key fields are copied as plain strings like any other property; nothing
			// here decodes or checks them.
			this.TwitterAccessKey = SoapStaticMethod.getString(oneObject, "TwitterAccessKey");
			this.TwitterAccessSecret = SoapStaticMethod.getString(oneObject, "TwitterAccessSecret");
			this.FBAccessKey = SoapStaticMethod.getString(oneObject, "FBAccessKey");
			this.GoogleAccessKey = SoapStaticMethod.getString(oneObject, "GoogleAccessKey");
			this.TwitterAutoUpYN = SoapStaticMethod.getString(oneObject, "TwitterAutoUpYN");
			this.TwitterOpenYN = SoapStaticMethod.getString(oneObject, "TwitterOpenYN");
			this.FBAutoUpYN = SoapStaticMethod.getString(oneObject, "FBAutoUpYN");
			this.FBOpenYN = SoapStaticMethod.getString(oneObject, "FBOpenYN");
			this.TwitterID = SoapStaticMethod.getString(oneObject, "TwitterID");
			this.TwitterScreenName = SoapStaticMethod.getString(oneObject, "TwitterScreenName");
			this.FacebookID = SoapStaticMethod.getString(oneObject, "FacebookID");
			this.Noti_Follow = SoapStaticMethod.getString(oneObject, "Noti_Follow");
			this.Noti_FollowUpload = SoapStaticMethod.getString(oneObject, "Noti_FollowUpload");
			this.Noti_VisitorMessage = SoapStaticMethod.getString(oneObject, "Noti_VisitorMessage");
			this.Noti_Comment = SoapStaticMethod.getString(oneObject, "Noti_Comment");
		}
		
		return this;
	}

}
