/*
 * Reads and writes EXIF tags on an image file through Android's ExifInterface, using static
 * helpers that each reopen the file by path and keep no state between calls. getExifInfo copies a
 * fixed set of tags into a map, and setExifInfo writes that map's non-null entries back and saves.
 * setFendeNiaExif chains the two to fill in a missing capture date. setGpslatlong turns
 * decimal-degree coordinates into the degree/minute/second rational text and hemisphere letters
 * that EXIF GPS tags use. Changes reach the file only when saveAttributes runs, and most failures
 * are printed and returned as false or 0 rather than thrown.
 */
package app.fendenia.camera;

import android.media.ExifInterface;
import android.util.Log;

import app.fendenia.common.StaticMethod;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ExifClass {

	/**
	 * Returns 0 when opening the file throws IOException or the file has no orientation tag;
	 * otherwise returns the stored orientation tag as an int.
	 */
	public static int getOrientation( String FilePath ) {

		int Orientation = 0;

		try {
			ExifInterface exif = new ExifInterface(FilePath);
			Orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Orientation;
	}


	/**
	 * Returns true only if opening, setting and saving all finish; any Exception, runtime ones
	 * included, is printed and yields false.
	 */
	public static boolean setOrientation( String FilePath, int Orientation) {

		boolean result = false;
		try {
			ExifInterface exif = new ExifInterface(FilePath);
			// setAttribute takes text, so the int is written as its decimal string, for example 6
			// becomes "6".
			exif.setAttribute(ExifInterface.TAG_ORIENTATION,Orientation+"");
			exif.saveAttributes();
			result = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	// 파일의 Exif 정보를 읽어 로그로 남기고, 날짜가 없으면 현재 날짜를 채워 다시 저장한다.
	public static boolean setFendeNiaExif( String FilePath
										, Double dobLatitude
										, Double dobLongitude
										) {

		boolean result = false;

		try {

			// The pattern gives colon-separated date parts and a space before the time, in the
			// device's default time zone.
			SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			String datetime = dateFormat.format(new Date());

			// An IOException from this read skips every later step, including the write, and the
			// method returns false.
			HashMap<String, String> ExifInformation = ExifClass.getExifInfo(FilePath);

			Log.i("Touch", "HashMap TAG_DATETIME : "+ExifInformation.get(ExifInterface.TAG_DATETIME));
			Log.i("Touch", "HashMap TAG_FLASH : "+ExifInformation.get(ExifInterface.TAG_FLASH));
			Log.i("Touch", "HashMap TAG_IMAGE_LENGTH : "+ExifInformation.get(ExifInterface.TAG_IMAGE_LENGTH));
			Log.i("Touch", "HashMap TAG_IMAGE_WIDTH : "+ExifInformation.get(ExifInterface.TAG_IMAGE_WIDTH));
			Log.i("Touch", "HashMap TAG_MAKE : "+ExifInformation.get(ExifInterface.TAG_MAKE));
			Log.i("Touch", "HashMap TAG_MODEL : "+ExifInformation.get(ExifInterface.TAG_MODEL));
			Log.i("Touch", "HashMap TAG_ORIENTATION : "+ExifInformation.get(ExifInterface.TAG_ORIENTATION));
			Log.i("Touch", "HashMap TAG_GPS_LATITUDE : "+ExifInformation.get("GPSLatitude"));
			Log.i("Touch", "HashMap TAG_GPS_LATITUDE_REF : "+ExifInformation.get("GPSLatitudeRef"));
			Log.i("Touch", "HashMap TAG_GPS_LONGITUDE : "+ExifInformation.get("GPSLongitude"));
			Log.i("Touch", "HashMap TAG_GPS_LONGITUDE_REF : "+ExifInformation.get("GPSLongitudeRef"));

			// Only a missing or null date is replaced, so a date already in the file is written
			// back unchanged.
			if ( ExifInformation.get(ExifInterface.TAG_DATETIME) == null ){
				ExifInformation.put(ExifInterface.TAG_DATETIME
									, datetime);	//현재 날짜
			}

			ExifInformation.get("GPSLongitude");

			// The boolean from setExifInfo is not consulted, so result shows only that no
			// IOException escaped.
			ExifClass.setExifInfo(ExifInformation,FilePath);

			ExifClass.getExifInfo(FilePath);

			result = true;

		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Any Exception is printed and gives false, and the file is then left unsaved.
	 */
	public static boolean setGpslatlong( String FilePath
										, double dobLatitude
										, double dobLongitude
										) {

		boolean result = false;

		try {
			ExifInterface exif = new ExifInterface(FilePath);

			ExifClass.getExifInfo(FilePath);

			// The sign is dropped when these strings are built; the hemisphere travels only in the
			// Ref tags, so -33.5 gives "33/1,30/1,0/1" with ref "S".
			String strLatiTude = makeLatLongString(dobLatitude);
			String strLongTitude = makeLatLongString(dobLongitude);

			exif.setAttribute("GPSLatitude", strLatiTude);		// 위도 값을 세터
			exif.setAttribute("GPSLatitudeRef", makeLatStringRef(dobLatitude));	// 위도값 참조 N,S
			exif.setAttribute("GPSLongitude", strLongTitude);	// 경도값 세터
			exif.setAttribute("GPSLongitudeRef", makeLonStringRef(dobLongitude));	// 경도값 참조 E,W

			// The setAttribute calls above change only the in-memory copy; this save is what
			// writes them to the file.
			exif.saveAttributes();

			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * The map always holds the same 13 keys; a tag absent from the file is stored as a null value,
	 * so get() returns null for both absent and unknown keys. IOException is passed to the caller,
	 * not caught.
	 */
	public static HashMap<String, String> getExifInfo(String FilePath) throws IOException {

		HashMap<String, String> ExifInformation = new HashMap<String, String>();

		ExifInterface exif = new ExifInterface(FilePath);

		ExifInformation.put(ExifInterface.TAG_DATETIME, exif.getAttribute(ExifInterface.TAG_DATETIME));	//날짜
		ExifInformation.put(ExifInterface.TAG_FLASH, exif.getAttribute(ExifInterface.TAG_FLASH));
		ExifInformation.put(ExifInterface.TAG_IMAGE_LENGTH, exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
		ExifInformation.put(ExifInterface.TAG_IMAGE_WIDTH, exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
		ExifInformation.put(ExifInterface.TAG_MAKE, exif.getAttribute(ExifInterface.TAG_MAKE));
		ExifInformation.put(ExifInterface.TAG_MODEL, exif.getAttribute(ExifInterface.TAG_MODEL));
		ExifInformation.put(ExifInterface.TAG_ORIENTATION, exif.getAttribute(ExifInterface.TAG_ORIENTATION));	//현재 Orientation

		ExifInformation.put("GPSLatitude", exif.getAttribute("GPSLatitude"));		//GPS Latitude
		ExifInformation.put("GPSLatitudeRef", exif.getAttribute("GPSLatitudeRef"));			//GPS Latitude 참조
		ExifInformation.put("GPSLongitude", exif.getAttribute("GPSLongitude"));		//GPS Longitude
		ExifInformation.put("GPSLongitudeRef", exif.getAttribute("GPSLongitudeRef"));			//GPS LongitudeRef 참조

		ExifInformation.put("GPSDateStamp", exif.getAttribute("GPSDateStamp"));			//GPS 날짜 스탬프
		ExifInformation.put("GPSTimeStamp", exif.getAttribute("GPSTimeStamp"));			//GPS 시간 스탬프

		return ExifInformation;

	}



	/**
	 * Each non-null map value is written to the tag of the same name, and null entries are
	 * skipped, so an absent value never clears a tag already in the file. Tags outside these keys
	 * are left as they are, and only IOException is caught.
	 */
	public static boolean setExifInfo(HashMap<String, String> ExifInformation, String FilePath) {

		boolean result = false;

		try {
			ExifInterface exif = new ExifInterface(FilePath);

			if (ExifInformation.get("DateTime") != null) {
				exif.setAttribute(ExifInterface.TAG_DATETIME,
						ExifInformation.get(ExifInterface.TAG_DATETIME));	//날짜
			}

			if (ExifInformation.get(ExifInterface.TAG_GPS_DATESTAMP) != null) {
				exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP,
						ExifInformation.get(ExifInterface.TAG_GPS_DATESTAMP));	//GPS 날짜 스탬프
			}

			if (ExifInformation.get(ExifInterface.TAG_GPS_TIMESTAMP) != null) {
				exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP,
						ExifInformation.get(ExifInterface.TAG_GPS_TIMESTAMP));	//GPS 시간 스탬프
			}

			if (ExifInformation.get(ExifInterface.TAG_FLASH) != null) {
				exif.setAttribute(ExifInterface.TAG_FLASH, ExifInformation.get(ExifInterface.TAG_FLASH));
			}

			if (ExifInformation.get(ExifInterface.TAG_IMAGE_LENGTH) != null) {
				exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH,
						ExifInformation.get(ExifInterface.TAG_IMAGE_LENGTH));
			}

			if (ExifInformation.get(ExifInterface.TAG_IMAGE_WIDTH) != null) {
				exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,
						ExifInformation.get(ExifInterface.TAG_IMAGE_WIDTH));
			}

			if (ExifInformation.get(ExifInterface.TAG_MAKE) != null) {
				exif.setAttribute(ExifInterface.TAG_MAKE, ExifInformation.get(ExifInterface.TAG_MAKE));
			}

			if (ExifInformation.get(ExifInterface.TAG_MODEL) != null) {
				exif.setAttribute(ExifInterface.TAG_MODEL, ExifInformation.get(ExifInterface.TAG_MODEL));
			}
			if (ExifInformation.get(ExifInterface.TAG_ORIENTATION) != null) {
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						ExifInformation.get(ExifInterface.TAG_ORIENTATION));	//Orientation
			}

			if (ExifInformation.get("GPSLatitude") != null) {
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifInformation.get("GPSLatitude"));	//GPS Latitude
			}
			if (ExifInformation.get("GPSLatitudeRef") != null) {
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, ExifInformation.get("GPSLatitudeRef"));	//GPS Latitude 참조
			}
			if (ExifInformation.get("GPSLongitude") != null) {
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ExifInformation.get("GPSLongitude"));	//GPS GPSLongitude
			}
			if (ExifInformation.get("GPSLongitudeRef") != null) {
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInformation.get("GPSLongitudeRef"));//GPS GPSLongitudeRef

			}

			// A single save after all the sets rewrites the file once, whatever number of tags
			// changed.
			exif.saveAttributes();

			result = true;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	// Latgitude의 Ref로 N이냐 S 구분을 리턴한다.
	private static String makeLatStringRef(double lat) {

		// Zero counts as north, since the test is >= 0.
		String LatRef;
		if (lat >= 0) {
			LatRef = "N";
		}
		else {
			LatRef = "S";
		}
		return LatRef;
	}

	// Longitude 의 Ref로 E냐 W 구분을 리턴한다.
	private static String makeLonStringRef(double lon) {
		// Zero counts as east, since the test is >= 0.
		String LonRef;
		if (lon >= 0) {
			LonRef = "E";
		}
		else {
			LonRef = "W";
		}

		return LonRef;

	}

	// Longitude, Latitude 값중 하나를 "도/1,분/1,초/1" 형식의 String으로 출력한다.
	private static String makeLatLongString(double d) {

		// 절대값 처리
		d = Math.abs(d);
		StaticMethod.Log("Math.abs(d) : "+d);

		// Casting truncates toward zero, and d is already non-negative here, so this is the floor
		// of the degrees.
		int degrees = (int) d;
		double minutes_temp = d - degrees;

		// Worked example: 126.978 gives 126 degrees, a fraction of 0.978, and 0.978 * 60 = 58.68,
		// truncated to 58 minutes.
		int minutes = (int) (minutes_temp * 60);

		// Continuing the example: (58.68 - 58) * 60 = 40.8, truncated to 40, so the result is
		// "126/1,58/1,40/1". Fractions of a second are dropped.
		double seconds_temp = (minutes_temp * 60 - minutes) * 60;
		int seconds = (int) seconds_temp;

		// 60 분법 각도를 스트링에 담기 위한 문자열
		String retVal = new StringBuilder(String.valueOf(degrees)).append("/1,").append(minutes)
																	.append("/1,").append(seconds)
																	.append("/1").toString();


		return retVal;
	}


}
