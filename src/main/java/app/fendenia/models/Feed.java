/*
 * Holds one activity feed entry parsed from a SOAP object. It carries the acting user, the target
 * user and their gender, the feed type and content ID, two message texts, image URLs with an image
 * count, the actor's picture, and a date-time kept as text.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class Feed {
	public Integer FeedID;
	public Integer ActionUserID;
	public String ActionUserName = "";
	public Integer ToUserID;
	public String Gender = "";

	public String FeedType = "";
	public Integer FeedContentID;
	public String FeedMessage = "";
	public String FeedMessage2 = "";

	public String FeedImgUrl = "";
	public String FeedThumImgUrl = "";
	public String FeedThumBigImgUrl = "";
	/**
	 * Integer wrapper rather than int, so it stays null until a response fills it.
	 */
	public Integer ImgCnt;

	public String ActionBuddyPic = "";
	public String CDatetime = "";

	public Feed() {
	}

	/**
	 * Copies each named property into the matching field and returns this same instance, so
	 * callers can chain it after new Feed(). With a null object the integer fields stay null and
	 * the string fields keep their empty defaults.
	 */
	public Feed getFeed(SoapObject soap) {
		if (soap != null) {
			FeedID = SoapStaticMethod.getInteger(soap, "FeedID");
			ActionUserID = SoapStaticMethod.getInteger(soap, "ActionUserID");
			ActionUserName = SoapStaticMethod.getString(soap, "ActionUserName");
			ToUserID = SoapStaticMethod.getInteger(soap, "ToUserID");
			Gender = SoapStaticMethod.getString(soap, "Gender");
			FeedType = SoapStaticMethod.getString(soap, "FeedType");
			FeedContentID = SoapStaticMethod.getInteger(soap, "FeedContentID");
			FeedMessage = SoapStaticMethod.getString(soap, "FeedMessage");
			FeedMessage2 = SoapStaticMethod.getString(soap, "FeedMessage2");
			FeedImgUrl = SoapStaticMethod.getString(soap, "FeedImgUrl");
			FeedThumImgUrl = SoapStaticMethod.getString(soap, "FeedThumImgUrl");
			FeedThumBigImgUrl = SoapStaticMethod.getString(soap, "FeedThumBigImgUrl");
			ImgCnt = SoapStaticMethod.getInteger(soap, "ImgCnt");
			ActionBuddyPic = SoapStaticMethod.getString(soap, "ActionBuddyPic");
			CDatetime = SoapStaticMethod.getString(soap, "CDatetime");
		}
		return this;
	}
}
