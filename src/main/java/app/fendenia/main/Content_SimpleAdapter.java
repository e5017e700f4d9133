/*
 * Binds Content_Simple items to square grid cells. The constructor fixes one cell size from the
 * screen. getView reuses or inflates a cell, sizes its image to that cell minus horizontal
 * padding, starts the thumbnail download and prints the two counts. The static COLUMNS, sizeCell
 * and count are reused by Content_WhichListAdapter, so both grids lay out the same way.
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
import app.fendenia.models.Content_Simple;

import java.util.List;

/**
 * Grid cells of looks (gridcell): the thumbnail with its lovely and comment counts. The caller's
 * list is the backing list, so rows added through add() land in it and clicks can index it.
 */
public class Content_SimpleAdapter extends ArrayAdapter<Content_Simple> {

	// the grid shows this many cells across the narrower side of the screen
	static final int COLUMNS = 3;

	private List<Content_Simple> ResourceMap;
	private Context mContext;
	private int layout;
	/**
	 * Pixel width of one column, fixed at construction and never recomputed; e.g. a 480 by 800
	 * screen gives 480 / 3 = 160, and integer division drops any remainder.
	 */
	private int cellSize;
	LayoutInflater layoutinflater;
	final ImageDownloader loader;

	public Content_SimpleAdapter(Context context, int textViewResourceId, List<Content_Simple> content, int deviceWidth, int deviceHeight) {
		super(context, textViewResourceId, content);
		ResourceMap = content;
		mContext = context;
		layout = textViewResourceId;
		// Square cells sized from the narrower side, so a landscape start does not give huge cells.
		cellSize = Math.min(deviceWidth, deviceHeight) / COLUMNS;

		Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
		Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
		loader = new ImageDownloader(150, DefaultBitmap, FailedBitmap);
	}

	@Override
	public int getCount() {
		return ResourceMap.size();
	}

	@Override
	public Content_Simple getItem(int position) {
		return ResourceMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Content_Simple contents = ResourceMap.get(position);

		if (convertView == null) {
			layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(layout, null);
		}

		ImageView imgGridCell = (ImageView) convertView.findViewById(R.id.imgGridCell);
		TextView txtLovelyCount = (TextView) convertView.findViewById(R.id.txtLovelyCount);
		TextView txtCommentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);

		// Runs on every bind; sizeCell skips setLayoutParams when the size already matches, so a
		// reused cell does not request another layout.
		sizeCell(convertView, imgGridCell, cellSize);
		loader.download(contents.ThumnailUrl, imgGridCell);

		txtLovelyCount.setText("" + count(contents.LovelyCnt));
		txtCommentCount.setText("" + count(contents.CommentCnt));

		return convertView;
	}

	// The cell's padding stays inside its column. The parent's LayoutParams type is whatever the
	// layout uses, so only width and height change.
	static void sizeCell(View cell, ImageView image, int cellSize) {
		// Example: cellSize 160 with 4 pixels of padding on each side gives a 152 by 152 image;
		// the height also uses the horizontal padding, which keeps the image square.
		int size = cellSize - cell.getPaddingLeft() - cell.getPaddingRight();
		ViewGroup.LayoutParams params = image.getLayoutParams();
		// With null params the image size is left as it is.
		if (params != null && (params.width != size || params.height != size)) {
			params.width = size;
			params.height = size;
			image.setLayoutParams(params);
		}
	}

	// counts are boxed and absent ones come back null
	static int count(Integer n) {
		// Unboxing a null Integer would throw NullPointerException, hence the check.
		return n == null ? 0 : n;
	}
}
