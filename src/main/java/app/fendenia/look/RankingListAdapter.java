/*
 * Binds each RankingData in the caller's list to a rankinglistlayout row. getView inflates a row
 * only when no recycled view is passed in, then sets every field again so a reused row shows the
 * new entry. The rank falls back to the list position and chooses the crown or the plain
 * background. Pictures go through one ImageDownloader built with the loading and loading-fail
 * drawables. Names are shortened with StaticMethod.SubStringbyByte, and null numbers print as 0.
 */
package app.fendenia.look;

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
import app.fendenia.models.RankingData;

import java.util.List;

/**
 * Rows of the monthly ranking (rankinglistlayout): rank, picture, names, points and follow
 * counts. Clicks are the caller's: they index the caller's list, which is the backing list here.
 */
public class RankingListAdapter extends ArrayAdapter<RankingData> {

	// ranks up to this one get the crown behind their number
	private static final int CROWNED = 3;

	/**
	 * This is the same list object handed to the super constructor, so getCount and getItem read
	 * exactly what ArrayAdapter's add and remove change.
	 */
	private List<RankingData> ResourceMap;
	private Context mContext;
	private int layout;
	LayoutInflater layoutinflater;
	final ImageDownloader loader;

	public RankingListAdapter(Context context, int textViewResourceId, List<RankingData> content) {
		super(context, textViewResourceId, content);
		ResourceMap = content;
		mContext = context;
		layout = textViewResourceId;

		Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
		Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
		// One downloader per adapter, shared by all of this list's rows.
		loader = new ImageDownloader(150, DefaultBitmap, FailedBitmap);
	}

	@Override
	public int getCount() {
		return ResourceMap.size();
	}

	@Override
	public RankingData getItem(int position) {
		return ResourceMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are inserted or removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingData ranking = ResourceMap.get(position);

		if (convertView == null) {
			layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root layout parameters from the XML are not
			// applied at inflation time.
			convertView = layoutinflater.inflate(layout, null);
		}

		View relRankImageLayout = convertView.findViewById(R.id.relRankImageLayout);
		TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
		ImageView imgPersonImage = (ImageView) convertView.findViewById(R.id.imgPersonImage);
		TextView txtPersonUserName = (TextView) convertView.findViewById(R.id.txtPersonUserName);
		TextView txtPersonFullName = (TextView) convertView.findViewById(R.id.txtPersonFullName);
		TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);
		TextView txtFollowingCount = (TextView) convertView.findViewById(R.id.txtFollowingCount);
		TextView txtFollowerCount = (TextView) convertView.findViewById(R.id.txtFollowerCount);

		// The rank comes from the server; without one the row's position stands in.
		int rank = ranking.Rank != null ? ranking.Rank : position + 1;
		txtRank.setText("" + rank);
		// Example: rank 2 gets the crown and rank 4 gets rankingback; a missing rank at position 0
		// becomes 1 and is crowned.
		relRankImageLayout.setBackgroundResource(rank <= CROWNED ? R.drawable.crown : R.drawable.rankingback);

		// Called on every bind so a recycled ImageView is given this row's picture.
		loader.download(ranking.BuddyPic, imgPersonImage);

		txtPersonUserName.setText(StaticMethod.SubStringbyByte(ranking.UserName, 15, "..."));
		txtPersonFullName.setText(StaticMethod.SubStringbyByte(ranking.FullName, 20, "..."));
		txtPoint.setText(points(ranking.Point) + " P");
		txtFollowingCount.setText("" + (ranking.FollowingCount == null ? 0 : ranking.FollowingCount));
		txtFollowerCount.setText("" + (ranking.FollowerCount == null ? 0 : ranking.FollowerCount));

		return convertView;
	}

	// Points are doubles; whole ones are shown without ".0".
	private static String points(Double point) {
		if (point == null)
			return "0";
		// Example: 120.0 equals its rint, so it prints 120; 12.34 is not whole, so round(123.4) =
		// 123 divided by 10.0 prints 12.3.
		if (point == Math.rint(point))
			return "" + point.longValue();
		return "" + Math.round(point * 10) / 10.0;
	}
}
