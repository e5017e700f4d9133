/*
 * Holds static, reassignable settings read across the app: a log tag, the SOAP namespace, the
 * service base URL and app keys. WS_Url is read from the system property once, when the class
 * initialises, so setting the property later does not change it. ImageHost rewrites an image URL's
 * scheme and host on each call.
 */
package app.fendenia.main;

/**
 * Settings every screen shares. WS_Url defaults to the stand-in server on this machine; the Java
 * system property "fendenia.server" (e.g. http://127.0.0.1:8700/) moves it, so tests and the start
 * can use a free port.
 */
public class CommonVariables {

	public static String Tag = "FendeNia";

	// SOAP namespace of the web service; the SOAPAction is WS_Domain + operation
	public static String WS_Domain = "http://tempuri.org/";

	// base URL of the services; each one answers at WS_Url + service + ".asmx"
	public static String WS_Url = withSlash(System.getProperty("fendenia.server", "http://localhost:8700/"));

	// placeholders that only the Facebook and Twitter stand-ins check
	public static String FacebookApplicationKey = "fendenia-facebook-app";
	public static String TwitterConsumerKey = "fendenia-consumer-key";
	public static String TwitterConsumerSecret = "fendenia-consumer-secret";

	// The image addresses fixed in camera/ keep their paths; the Java system property
	// "fendenia.imagehost" (e.g. http://127.0.0.1:8700) replaces their scheme and host, and
	// without it they stay as given.
	public static String ImageHost(String url) {
		// An empty property counts as unset, so the url comes back unchanged.
		String host = System.getProperty("fendenia.imagehost");
		if (host == null || host.length() == 0)
			return url;
		// Trailing slashes are trimmed from the host. The regex removes only the url's scheme and
		// authority, so the path keeps its leading slash; a url with no scheme is appended whole.
		return host.replaceAll("/+$", "") + url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*", "");
	}

	// callers append the service name directly, so the base must end in "/"
	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
