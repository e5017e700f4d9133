/*
 * Sends one SOAP 1.1 request and returns the response body. Each map entry becomes a request
 * property. The endpoint is CommonVariables.WS_Url plus the service class name plus ".asmx", and
 * the SOAP action is the namespace joined to the method name.
 */
package app.fendenia.soap;

import android.os.Build;

import app.fendenia.main.CommonVariables;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Caller {
	

	public static SoapObject Call(HashMap<String, Object> params,String WS_Class,String WS_Method) throws IOException, XmlPullParserException {

		String Domain = CommonVariables.WS_Domain;
		SoapObject request = new SoapObject(Domain, WS_Method);

		if (params != null) {
		
			Set<String> keySet = params.keySet();
			Object[] arr = keySet.toArray();
			
			for (int i = 0; i < arr.length; i++) {
				// Every value must be non-null, since getClass is called on it.
				String key = (String) arr[i];
				// byte arrays are additionally sent as a base64-typed property
				if(byte[].class.equals(params.get(key).getClass())){
					
					PropertyInfo info = new PropertyInfo();
					info.type = MarshalBase64.BYTE_ARRAY_CLASS;
					info.name = key;	
					request.addProperty(info, params.get(key));
				}
				request.addProperty(key, params.get(key));
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		// The 5000 is the transport timeout in milliseconds.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				CommonVariables.WS_Url+WS_Class+".asmx",5000);

		MarshalBase64 mbase64 = new MarshalBase64();
		mbase64.register(envelope);

		androidHttpTransport.call(Domain+WS_Method, envelope, "Android "+Build.VERSION.RELEASE+","+Build.DEVICE);

		// A body that is not a SoapObject, such as a fault, makes this cast throw
		// ClassCastException.
		SoapObject Result = (SoapObject) envelope.bodyIn;

		Runtime.getRuntime().gc();
		return Result;
	
	}
	
}
