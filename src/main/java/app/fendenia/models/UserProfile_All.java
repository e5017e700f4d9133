/*
 * Splits a combined reply into its "UserProfile" and "UserCounts" child objects and hands each
 * child to the matching model's parser.
 */
package app.fendenia.models;

import org.ksoap2.serialization.SoapObject;

public class UserProfile_All {

	public UserProfile UserProfile;
	public MyFollowAndHowWhichCount UserCounts;
	
	public UserProfile_All GetUserProfile_All(SoapObject oneObject) {
		// Both members are created before the null check, so on null input the caller gets empty
		// models rather than null fields.
		this.UserProfile = new UserProfile();
		this.UserCounts = new MyFollowAndHowWhichCount();
		if (oneObject != null) {
			this.UserProfile = this.UserProfile.getUserProfile((SoapObject) oneObject.getProperty("UserProfile"));
			this.UserCounts = this.UserCounts.getMyFollowAndHowWhichCount((SoapObject) oneObject.getProperty("UserCounts"));
		}
		
		return this;
	}
}
