/*
 * Gives the userpage package its own WhichListAdapter that passes every argument to the look
 * package's adapter and adds no behaviour.
 */
package app.fendenia.userpage;

import android.content.Context;

import app.fendenia.models.Content_Which_Simple;

import java.util.List;

/** The user pages show WHICH rows as the look screens do. */
public class WhichListAdapter extends app.fendenia.look.WhichListAdapter {

	public WhichListAdapter(Context context, int textViewResourceId, List<Content_Which_Simple> content) {
		super(context, textViewResourceId, content);
	}
}
