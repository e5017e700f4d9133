/*
 * Adapter that turns each Content_Simple in the supplied list into a row with a thumbnail, a
 * shortened title and user name, two counters and a posting time. getView recycles or inflates the
 * row layout given to the constructor, hands the thumbnail URL to one shared ImageDownloader built
 * with two placeholder bitmaps, and fills the text fields.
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
import app.fendenia.models.Content_Simple;

import java.util.List;

public class HowListAdapter extends ArrayAdapter<Content_Simple>{

    /**
     * Holds the same list reference passed to super, so getCount and getItem read whatever that
     * list holds at call time.
     */
    private List<Content_Simple> ResourceMap;
    private Context mContext;
    private int layout;
    LayoutInflater layoutinflater;
    final ImageDownloader loader;

    public HowListAdapter(Context context, int textViewResourceId, List<Content_Simple> content) {
        super(context, textViewResourceId, content);
        this.ResourceMap = content;
        this.mContext = context;
        layout = textViewResourceId;

        Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
        Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
        // The two decoded bitmaps and 150 go to ImageDownloader unchanged; this one loader serves
        // every row of the adapter.
        loader = new ImageDownloader(150,DefaultBitmap, FailedBitmap);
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
        // Every row reports id 0, so rows cannot be told apart by id; callers must use the
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content_Simple contents = ResourceMap.get(position);

        // A recycled row still shows the previous position's data, so every field below is
        // rewritten each time, including the image, which goes to the loader again.
        if(convertView == null)
        {
            layoutinflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // the returned view.
            convertView = layoutinflater.inflate(layout, null);
        }

        ImageView look_howlistImg = (ImageView)convertView.findViewById(R.id.look_howlistImg);
        TextView txtLookListTitle = (TextView)convertView.findViewById(R.id.txtLookListTitle);
        TextView txtLookListLovely = (TextView)convertView.findViewById(R.id.txtLookListLovely);
        TextView txtLookListComment = (TextView)convertView.findViewById(R.id.txtLookListComment);
        TextView txtLookListDateTime = (TextView)convertView.findViewById(R.id.txtLookListDateTime);

        synchronized (look_howlistImg) {
            loader.download(contents.ThumnailUrl, look_howlistImg);
        }

        //타이틀글자수 제한
        String Title = StaticMethod.SubStringbyByte(contents.Title,30,"...");

        TextView txtUserName = (TextView)convertView.findViewById(R.id.txtUserName);
        String UserName =  StaticMethod.SubStringbyByte(contents.UserName,15,"...");

        txtUserName.setText("By " + UserName);
        txtLookListTitle.setText(Title);
        txtLookListLovely.setText(""+contents.LovelyCnt);
        txtLookListComment.setText(""+contents.CommentCnt);
        String datetime = contents.CDatetime;

        try{
            // If the conversion throws, the catch shows the raw value cut before its first 'T',
            // e.g. yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd; a value with no 'T' is shown unchanged.
            datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
            txtLookListDateTime.setText(datetime);
        }catch (Exception ex){
            int end = datetime.indexOf("T");
            if(end > -1){
                datetime = datetime.substring(0,end);
            }
            txtLookListDateTime.setText(datetime);
        }
        return convertView;
    }
}
