/*
 * Binds Content_Which_Simple items to the same gridcell layout as Content_SimpleAdapter, borrowing
 * its COLUMNS, sizeCell and count so both grids get equal cells. For each post, getView adds up
 * the items' ChoiceCount for the lovely field and loads the first item's thumbnail. A post with no
 * items gets an empty url and zero votes.
 */
package app.fendenia.main;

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
import app.fendenia.models.Content_Which_Simple;
import app.fendenia.models.Item;

import java.util.List;

/**
 * Grid cells of WHICH posts (gridcell). A WHICH has no lovelies, so the lovely count shows the
 * votes its items got; the picture is the first item's thumbnail.
 */
public class Content_WhichListAdapter extends ArrayAdapter<Content_Which_Simple> {

	private List<Content_Which_Simple> ResourceMap;
	private Context mContext;
	private int layout;
	private int cellSize;
	LayoutInflater layoutinflater;
	final ImageDownloader loader;

	public Content_WhichListAdapter(Context context, int textViewResourceId, List<Content_Which_Simple> content, int deviceWidth, int deviceHeight) {
		super(context, textViewResourceId, content);
		ResourceMap = content;
		mContext = context;
		layout = textViewResourceId;
		// Same rule as the look grid: the narrower screen side divided by COLUMNS, fixed at
		// construction.
		cellSize = Math.min(deviceWidth, deviceHeight) / Content_SimpleAdapter.COLUMNS;

		Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
		Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
		loader = new ImageDownloader(150, DefaultBitmap, FailedBitmap);
	}

	@Override
	public int getCount() {
		return ResourceMap.size();
	}

	@Override
	public Content_Which_Simple getItem(int position) {
		return ResourceMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Content_Which_Simple contents = ResourceMap.get(position);

		if (convertView == null) {
			layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(layout, null);
		}

		ImageView imgGridCell = (ImageView) convertView.findViewById(R.id.imgGridCell);
		TextView txtLovelyCount = (TextView) convertView.findViewById(R.id.txtLovelyCount);
		TextView txtCommentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);

		// These defaults stay when Items is null or empty.
		String thumbnail = "";
		int votes = 0;
		if (contents.Items != null) {
			for (Item item : contents.Items) {
				// Example: items with ChoiceCount 3, null and 5 add up to 8, since count turns
				// null into 0.
				votes += Content_SimpleAdapter.count(item.ChoiceCount);
			}
			if (contents.Items.size() > 0)
				thumbnail = contents.Items.get(0).ThumnailUrl;
		}

		Content_SimpleAdapter.sizeCell(convertView, imgGridCell, cellSize);
		// Called even with an empty thumbnail, so the recycled cell's ImageView is always handed
		// to the downloader for this row.
		loader.download(thumbnail, imgGridCell);

		txtLovelyCount.setText("" + votes);
		txtCommentCount.setText("" + Content_SimpleAdapter.count(contents.CommentCnt));

		return convertView;
	}
}
