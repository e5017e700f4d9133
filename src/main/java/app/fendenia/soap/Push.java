/*
 * Fetches a user's received push list from the "Push" remote service. It sends AuthKey, UserID and
 * PushID and parses the response's first child into a PushListForAndroid.
 */
package app.fendenia.soap;

import app.fendenia.models.PushListForAndroid;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Push {
	
	// <editor-fold defaultstate="collapsed" desc="나의푸시받은 리스트">
    public static PushListForAndroid GetPushListForAndroid(String AuthKey, int UserID, int PushID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AuthKey", AuthKey);
        params.put("UserID", UserID);
        params.put("PushID", PushID);
        SoapObject soap = Caller.Call(params, "Push", "GetPushListForAndroid");
        PushListForAndroid Result = new PushListForAndroid();
        // Result becomes whatever getPushListForAndroid returns; the new instance above is only
        // used to make that call.
        Result = Result.getPushListForAndroid((SoapObject) soap.getProperty(0));
        return Result;
    }
    // </editor-fold>
}
