/*
 * Parses a feed page from SOAP into a total count plus the feed entries under the FeedList
 * property, with getFeedArray turning each entry into a Feed.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class FeedActivity {
	public Integer FullCount;
	public List<Feed> FeedList;

	public FeedActivity getFeedActivity(SoapObject soap) {
		// FeedList is replaced before parsing, so a null object leaves FullCount null and FeedList
		// empty.
		FeedList = new ArrayList<Feed>();
		if(soap != null) {
		FullCount = SoapStaticMethod.getInteger(soap, "FullCount");
		FeedList = getFeedArray((SoapObject) soap
				.getProperty("FeedList"));
		}
		return this;
	}

	/**
	 * Builds one Feed per child, in child order; null input returns an empty list.
	 */
	public static List<Feed> getFeedArray(SoapObject soap) {
		ArrayList<Feed> feedLists = new ArrayList<Feed>();
		if (soap != null) {
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				SoapObject subsoap = (SoapObject) soap.getProperty(i);
				Feed feed = new Feed();
				feedLists.add(feed.getFeed(subsoap));
			}
		}
		return feedLists;
	}

}
