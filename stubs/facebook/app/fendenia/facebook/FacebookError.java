package app.fendenia.facebook;

/**
 * Plain stand-in for the Facebook SDK's error: the service refused a sign-in or a Graph request.
 * Unchecked, so callbacks can hand it on and callers catch it where they parse answers.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the message constructor exists here; the Facebook SDK's FacebookError also has one
	 * taking an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
