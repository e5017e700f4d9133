package app.fendenia.facebook;

/**
 * Plain stand-in for the Facebook SDK's sign-in dialog error: the sign-in could not be carried out
 * (no account given, the stand-in server unreachable).
 */
public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept here; the Facebook SDK's DialogError also takes an error code and the
	 * failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
