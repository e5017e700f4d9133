/*
 * Binds each Comments entry of a list it shares with its owner to a commentlistlayout row, reusing
 * recycled rows. For each row it starts the commenter's picture download, shortens the name, shows
 * a fixed text in place of deleted comments and formats the timestamp. The adapter reads the list
 * it was given on every call, so rows change only when that list changes.
 */
package app.fendenia.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.ImageDownloader;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.Comments;

import java.util.List;

/**
 * Rows of a look's comments (commentlistlayout): the commenter's picture and name, when, and what.
 * Taps are CommentList's: its item listener opens the commenter's page or, for the author and the
 * admin, offers to delete, so the row itself wires nothing.
 */
public class CommentsListAdapter extends ArrayAdapter<Comments> {

	private List<Comments> ResourceMap;
	private Context mContext;
	private int layout;
	LayoutInflater layoutinflater;
	final ImageDownloader loader;

	public CommentsListAdapter(Context context, int textViewResourceId, List<Comments> content) {
		super(context, textViewResourceId, content);
		// clear() and add() on reload and paging go to this same list, which getCount reads.
		ResourceMap = content;
		mContext = context;
		layout = textViewResourceId;

		// Both placeholder bitmaps are decoded once per adapter and handed to the single loader
		// that every row's picture goes through.
		Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
		Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
		loader = new ImageDownloader(150, DefaultBitmap, FailedBitmap);
	}

	@Override
	public int getCount() {
		return ResourceMap.size();
	}

	@Override
	public Comments getItem(int position) {
		return ResourceMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id shifts when rows are inserted or removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comments comment = ResourceMap.get(position);

		// Only a missing row view is inflated; a recycled one still shows the previous comment, so
		// every field below is set on every call.
		if (convertView == null) {
			layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the list does not apply the layout root's own layout
			// parameters.
			convertView = layoutinflater.inflate(layout, null);
		}

		ImageView commentsUserImg = (ImageView) convertView.findViewById(R.id.commentsUserImg);
		TextView txtCommentsUserName = (TextView) convertView.findViewById(R.id.txtCommentsUserName);
		TextView txtCommentsDateTime = (TextView) convertView.findViewById(R.id.txtCommentsDateTime);
		TextView txtComments = (TextView) convertView.findViewById(R.id.txtComments);

		// Called on every bind, recycled rows included, with the image view that now belongs to
		// this position.
		loader.download(comment.UserBuddyPic, commentsUserImg);

		txtCommentsUserName.setText(StaticMethod.SubStringbyByte(comment.UserName, 15, "..."));
		// A removed comment keeps its row so the paging positions stay put.
		if ("Y".equals(comment.DeletedYN))
			txtComments.setText("This comment was deleted.");
		else
			txtComments.setText(comment.Comment);

		// As in the other lists: local time when it converts, else the date part of the raw value.
		String datetime = comment.CDatetime;
		try {
			datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
		} catch (Exception ex) {
			// Example: a raw value shaped like yyyy-MM-ddTHH:mm:ss that fails conversion shows as
			// yyyy-MM-dd; a value with no T is shown unchanged.
			int end = datetime.indexOf("T");
			if (end > -1)
				datetime = datetime.substring(0, end);
		}
		txtCommentsDateTime.setText(datetime);

		return convertView;
	}
}
