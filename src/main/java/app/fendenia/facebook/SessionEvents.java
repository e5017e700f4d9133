/*
 * Keeps two static registries, one for sign-in outcomes and one for sign-out, and passes each
 * reported event to every registered listener in the order they were added. Adding, removing and
 * copying are synchronized on the class. The fire methods loop over a copy outside the lock, so a
 * callback can change the registries without a ConcurrentModificationException or deadlock.
 * Changes made during a dispatch apply from the next event on.
 */
package app.fendenia.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands Facebook sign-in and sign-out outcomes to whoever registered. LoginButton reports through
 * these statics, and each sign screen registers its own listeners here.
 */
public class SessionEvents {

	private static final List<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

	public static synchronized void addAuthListener(AuthListener listener) {
		// Duplicates are not checked, so registering the same listener twice makes it get every
		// event twice.
		mAuthListeners.add(listener);
	}

	// Sign screens clear earlier screens' listeners so a login reaches only the current one.
	public static synchronized void removeALLAuthListener() {
		mAuthListeners.clear();
	}

	public static synchronized void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static synchronized void removeAuthListener(AuthListener listener) {
		// List.remove drops only the first entry equal to the listener.
		mAuthListeners.remove(listener);
	}

	public static synchronized void removeLogoutListener(LogoutListener listener) {
		mLogoutListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : authListeners()) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners()) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners()) {
			listener.onLogoutFinish();
		}
	}

	// Listeners run on copies, because a listener may register or clear listeners while called.
	private static synchronized List<AuthListener> authListeners() {
		return new ArrayList<AuthListener>(mAuthListeners);
	}

	private static synchronized List<LogoutListener> logoutListeners() {
		return new ArrayList<LogoutListener>(mLogoutListeners);
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
