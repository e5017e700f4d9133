/*
 * Binds RelationData entries of a list shared with the caller to recycled personlistlayout rows
 * and, for rows whose follow state is known, lets the signed-in viewer follow or unfollow that
 * person. getView reads the session on each bind to decide whether to show the button. A click
 * disables the button and hands off to setFollow, which makes the SOAP call on a worker thread and
 * posts the outcome through a main-looper Handler. There the row's data is changed in place and
 * notifyDataSetChanged redraws it, so the list entries are the only state the button and the
 * counts share.
 */
package app.fendenia.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.ImageDownloader;
import app.fendenia.common.MyPreferences;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.RelationData;
import app.fendenia.soap.Main;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of people (personlistlayout): picture, names, counts and a follow button. The lists that
 * send the viewer's ID get FollowYn (1 follows, 0 not) back, and for those rows the button follows
 * or unfollows in place. Tapping the rest of the row is the caller's: it opens that user's page.
 */
public class PersonListAdapter extends ArrayAdapter<RelationData> {

	private List<RelationData> ResourceMap;
	private Context mContext;
	private int layout;
	LayoutInflater layoutinflater;
	final ImageDownloader loader;
	// SOAP answers come back on a worker thread; the rows change on the main one
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PersonListAdapter(Context context, int textViewResourceId, List<RelationData> content) {
		super(context, textViewResourceId, content);
		ResourceMap = content;
		mContext = context;
		layout = textViewResourceId;

		Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
		Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
		// Placeholders are decoded once and shared by every row this adapter loads.
		loader = new ImageDownloader(150, DefaultBitmap, FailedBitmap);
	}

	@Override
	public int getCount() {
		return ResourceMap.size();
	}

	@Override
	public RelationData getItem(int position) {
		return ResourceMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position-based ids shift when rows are inserted or removed ahead of them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RelationData person = ResourceMap.get(position);

		// A recycled row keeps the previous person's button state and listener, which is why both
		// branches below reset visibility and listener.
		if (convertView == null) {
			layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(layout, null);
		}

		ImageView imgPersonImage = (ImageView) convertView.findViewById(R.id.imgPersonImage);
		TextView txtPersonUserName = (TextView) convertView.findViewById(R.id.txtPersonUserName);
		TextView txtPersonFullName = (TextView) convertView.findViewById(R.id.txtPersonFullName);
		TextView txtPersonDetail = (TextView) convertView.findViewById(R.id.txtPersonDetail);
		TextView txtFollowing = (TextView) convertView.findViewById(R.id.txtFollowing);
		TextView txtFollowers = (TextView) convertView.findViewById(R.id.txtFollowers);
		final ImageView btnPersonFollow = (ImageView) convertView.findViewById(R.id.btnPersonFollow);

		loader.download(person.BuddyPic, imgPersonImage);

		txtPersonUserName.setText(StaticMethod.SubStringbyByte(person.UserName, 15, "..."));
		txtPersonFullName.setText(StaticMethod.SubStringbyByte(person.FullName, 20, "..."));
		// Example: HowCount 12 and a null WhichCount show "Looks 12  Which 0".
		txtPersonDetail.setText("Looks " + count(person.HowCount) + "  Which " + count(person.WhichCount));
		txtFollowing.setText("Following " + count(person.FollowingCount));
		txtFollowers.setText("Followers " + count(person.FollowerCount));

		// Read on every bind, so a sign-in or sign-out shows on the next redraw.
		HashMap<String, String> session = MyPreferences.getSignInSession(mContext);
		final int LoginUserID = Integer.parseInt(session.get("UserID"));
		final String AuthKey = session.get("AuthKey");

		// No button when the state is unknown, when signed out, or on the viewer's own row.
		if (person.FollowYn == null || LoginUserID < 1 || person.UserID == null || person.UserID == LoginUserID) {
			btnPersonFollow.setVisibility(View.GONE);
			// Cleared so a recycled row cannot fire the previous person's follow call.
			btnPersonFollow.setOnClickListener(null);
		} else {
			btnPersonFollow.setVisibility(View.VISIBLE);
			// Re-enabled because a click disables it, and the redraw after the call passes back
			// through this line.
			btnPersonFollow.setEnabled(true);
			// FollowYn 1 shows the unfollow image; any other value shows the follow image.
			btnPersonFollow.setBackgroundResource(person.FollowYn == 1 ? R.drawable.btn_unfollow_normal : R.drawable.btn_follow_normal);
			// A focusable child would take the row's item clicks away from the list.
			btnPersonFollow.setFocusable(false);
			btnPersonFollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// one request at a time per row
					btnPersonFollow.setEnabled(false);
					// The row's current state picks the call: 1 unfollows, anything else follows.
					setFollow(person, person.FollowYn != 1, LoginUserID, AuthKey);
				}
			});
		}

		return convertView;
	}

	private void setFollow(final RelationData person, final boolean follow, final int LoginUserID, final String AuthKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done;
				try {
					// The call's boolean result decides success; an exception counts as failure.
					done = follow ? Main.SetFollow(LoginUserID, person.UserID, AuthKey)
							: Main.SetUnFollow(LoginUserID, person.UserID, AuthKey);
				} catch (Exception ex) {
					ex.printStackTrace();
					done = false;
				}
				final boolean success = done;
				// Posted to the main looper because the row data and the adapter are changed only
				// there.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// On failure FollowYn and the counts stay as they were, so the redraw
						// shows the old button again, enabled.
						if (success) {
							// Example: following someone with FollowerCount 7 sets FollowYn to 1
							// and the count to 8; a null count becomes 1.
							person.FollowYn = follow ? 1 : 0;
							person.FollowerCount = count(person.FollowerCount) + (follow ? 1 : -1);
						} else {
							StaticMethod.MessageBox(mContext, "Internet Connection Error", "Error", null);
						}
						// redraws the row with the new state and the button enabled again
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private static int count(Integer n) {
		return n == null ? 0 : n;
	}
}
