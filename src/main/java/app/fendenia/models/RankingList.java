/*
 * Parses a ranking page from SOAP. It reads event flags, the history year and month, the caller's
 * own ranking row under MyRank, and the ranking rows under list, each parsed into a RankingData.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class RankingList {

	public Integer isEvent;
	public Integer EventContentID;
	public Integer HistoryYear;
	public Integer HistoryMonth;
	public RankingData MyRank;

	public List<RankingData> list;

	public RankingList() {
	}

	public RankingList getRankingList(SoapObject soap) {
		// Reset before the null check, so null input yields an empty list and a null MyRank.
		list = new ArrayList<RankingData>();
		if (soap != null) {

			isEvent = SoapStaticMethod.getInteger(soap, "isEvent");
			EventContentID = SoapStaticMethod.getInteger(soap, "EventContentID");
			HistoryYear = SoapStaticMethod.getInteger(soap, "HistoryYear");
			HistoryMonth = SoapStaticMethod.getInteger(soap, "HistoryMonth");

			// getRankingData returns its own instance, so MyRank gets a RankingData object for any
			// non-null soap, even when the MyRank property is null.
			RankingData mydata = new RankingData();
			MyRank = mydata.getRankingData((SoapObject) soap
					.getProperty("MyRank"));
			list = getRankingDataArray((SoapObject) soap
					.getProperty("list"));

		}
		return this;
	}

	/**
	 * Builds one RankingData per child, in order; null input returns an empty list.
	 */
	public static List<RankingData> getRankingDataArray(SoapObject soap) {
		ArrayList<RankingData> rankinglist = new ArrayList<RankingData>();
		if (soap != null) {
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				SoapObject subsoap = (SoapObject) soap.getProperty(i);
				RankingData data = new RankingData();
				rankinglist.add(data.getRankingData(subsoap));
			}
		}
		return rankinglist;
	}
}
