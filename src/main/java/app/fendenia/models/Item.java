/*
 * Holds one uploaded media item parsed from a SOAP object. It carries its IDs and type, the
 * original file's path and URL, five numbered file slots each with a URL and a path, thumbnail and
 * large-thumbnail paths and URLs, GPS coordinates, camera model, capture date and a choice count.
 * Within this class, getItem is the only code that fills the fields, and it writes all of them
 * from one response object.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class Item {
	public Integer ItemID;
	public Integer ContentID;
	public String ItemType = "";
	public String OriginFilePath = "";
	public String OriginFileUrl = "";
	/**
	 * The five File slots come in URL and path pairs that share a number, so File3Url goes with
	 * File3Path.
	 */
	public String File1Url = "";
	public String File2Url = "";
	public String File3Url = "";
	public String File4Url = "";
	public String File5Url = "";
	public String File1Path = "";
	public String File2Path = "";
	public String File3Path = "";
	public String File4Path = "";
	public String File5Path = "";
	public String ThumnailPath = "";
	public String ThumnailUrl = "";
	public String ThumBigImgPath = "";
	public String ThumBigImgUrl = "";
	/**
	 * Latitude and Longitude are Double wrappers read through getDouble, so they stay null until a
	 * response fills them.
	 */
	public Double Latitude;
	public Double Longitude;
	public String CameraModel = "";
	public String CaptureDate = "";
	public Integer ChoiceCount;

	public Item() {
	}

	/**
	 * Copies all 24 named properties and returns this instance; a null object changes nothing, so
	 * the wrappers stay null and the strings stay empty.
	 */
	public Item getItem(SoapObject soap) {
		if (soap != null) {
			ItemID = SoapStaticMethod.getInteger(soap, "ItemID");
			ContentID = SoapStaticMethod.getInteger(soap, "ContentID");
			ItemType = SoapStaticMethod.getString(soap, "ItemType");
			OriginFilePath = SoapStaticMethod.getString(soap, "OriginFilePath");
			OriginFileUrl = SoapStaticMethod.getString(soap, "OriginFileUrl");
			File1Url = SoapStaticMethod.getString(soap, "File1Url");
			File2Url = SoapStaticMethod.getString(soap, "File2Url");
			File3Url = SoapStaticMethod.getString(soap, "File3Url");
			File4Url = SoapStaticMethod.getString(soap, "File4Url");
			File5Url = SoapStaticMethod.getString(soap, "File5Url");
			File1Path = SoapStaticMethod.getString(soap, "File1Path");
			File2Path = SoapStaticMethod.getString(soap, "File2Path");
			File3Path = SoapStaticMethod.getString(soap, "File3Path");
			File4Path = SoapStaticMethod.getString(soap, "File4Path");
			File5Path = SoapStaticMethod.getString(soap, "File5Path");
			ThumnailPath = SoapStaticMethod.getString(soap, "ThumnailPath");
			ThumnailUrl = SoapStaticMethod.getString(soap, "ThumnailUrl");
			ThumBigImgPath = SoapStaticMethod.getString(soap, "ThumBigImgPath");
			ThumBigImgUrl = SoapStaticMethod.getString(soap, "ThumBigImgUrl");
			Latitude = SoapStaticMethod.getDouble(soap, "Latitude");
			Longitude = SoapStaticMethod.getDouble(soap, "Longitude");
			CameraModel = SoapStaticMethod.getString(soap, "CameraModel");
			CaptureDate = SoapStaticMethod.getString(soap, "CaptureDate");
			ChoiceCount = SoapStaticMethod.getInteger(soap, "ChoiceCount");
		}
		return this;
	}
}
