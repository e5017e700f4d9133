package app.fendenia.userpage;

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
import app.fendenia.models.Content_Which_Simple;

import java.util.List;

/**
 * Rows of WHICH posts (whichlistlayout): the title and up to three item pictures side by side.
 * The caller's list is the backing list, so pages added through add() land in it.
 */
public class WhichListAdapter extends ArrayAdapter<Content_Which_Simple> {

	private static final int[] IMAGE_IDS = { R.id.look_whichlistImg1, R.id.look_whichlistImg2, R.id.look_whichlistImg3 };

	private List<Content_Which_Simple> ResourceMap;
	private Context mContext;
	private int layout;
	LayoutInflater layoutinflater;
	final ImageDownloader loader;

	public WhichListAdapter(Context context, int textViewResourceId, List<Content_Which_Simple> content) {
		super(context, textViewResourceId, content);
		ResourceMap = content;
		mContext = context;
		layout = textViewResourceId;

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

		TextView look_title_clothe = (TextView) convertView.findViewById(R.id.look_title_clothe);
		look_title_clothe.setText(StaticMethod.SubStringbyByte(contents.Title, 30, "..."));

		// A WHICH has two or three items; a slot without one is hidden but keeps its place, and a
		// recycled row gets every slot set again.
		int itemCount = contents.Items == null ? 0 : contents.Items.size();
		for (int i = 0; i < IMAGE_IDS.length; i++) {
			ImageView image = (ImageView) convertView.findViewById(IMAGE_IDS[i]);
			if (i < itemCount) {
				image.setVisibility(View.VISIBLE);
				loader.download(contents.Items.get(i).ThumnailUrl, image);
			} else {
				// an empty url also drops a download still pending for the recycled view
				loader.download("", image);
				image.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
