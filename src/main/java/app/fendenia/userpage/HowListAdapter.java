/*
 * Turns a list of Content_Simple items into list rows showing a thumbnail, a shortened title and
 * user name, two counts and a date. The constructor decodes two placeholder bitmaps and builds one
 * ImageDownloader that every row shares. getView reuses a recycled row view when it gets one,
 * inflates the constructor's layout otherwise, and then fills each field from the item at that
 * position. getCount and getItem read the list passed to the constructor directly.
 */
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
import app.fendenia.models.Content_Simple;

import java.util.List;

public class HowListAdapter extends ArrayAdapter<Content_Simple> {
    private Context mContext;
    private List<Content_Simple> ResourceMap;
    private int layout;
    LayoutInflater layoutinflater;
    final ImageDownloader loader;

    public HowListAdapter(Context context, int textViewResourceId,
                             List<Content_Simple> lgData) {
        super(context, textViewResourceId, lgData);
        ResourceMap = lgData;
        mContext = context;
        layout = textViewResourceId;

        Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);
        Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);
        // The bitmaps are decoded once here rather than on every getView call, and this one loader
        // serves every row.
        loader = new ImageDownloader(150, DefaultBitmap,FailedBitmap);
    }

    @Override
    public int getCount() {
        return ResourceMap.size();
    }

    @Override
    public Content_Simple getItem(int index) {
        return ResourceMap.get(index);
    }

    @Override
    public long getItemId(int index){
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        Content_Simple contents = ResourceMap.get(index);
        if (view == null) {
            layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with a null parent, so the parent's layout params are not
            // applied to its root.
            view = layoutinflater.inflate(layout, null);
        }

        ImageView look_howlistImg = (ImageView) view.findViewById(R.id.look_howlistImg);
        TextView txtLookListTitle = (TextView) view.findViewById(R.id.txtLookListTitle);
        TextView txtLookListLovely = (TextView) view.findViewById(R.id.txtLookListLovely);
        TextView txtLookListComment = (TextView) view.findViewById(R.id.txtLookListComment);
        TextView txtLookListDateTime = (TextView) view.findViewById(R.id.txtLookListDateTime);

        loader.download(contents.ThumnailUrl, look_howlistImg);//download image

        String Title = contents.Title;
        //limit title length
        Title = StaticMethod.SubStringbyByte(Title,
                30, "...");

        //txtUserName
        TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        String UserName = contents.UserName;
        // Uses the same helper as the title, but with a limit of 15 instead of 30.
        UserName = StaticMethod.SubStringbyByte(UserName, 15, "...");
        txtUserName.setText("By " + UserName);

        txtLookListTitle.setText(Title);
        // Concatenating with an empty string makes a String, so setText shows the number as text
        // rather than using the setText(int) overload, which takes a resource id.
        txtLookListLovely.setText(""+contents.LovelyCnt);
        txtLookListComment.setText(""+contents.CommentCnt);


        String datetime = contents.CDatetime;

        try {
            datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
            txtLookListDateTime.setText(datetime);
        }
        catch(Exception e){
            //fall back to the date part only
            int end = datetime.indexOf("T");
            // If there is no "T", the raw string is shown unchanged; otherwise only the text
            // before the first "T" is kept.
            if(end >-1){
                datetime = datetime.substring(0, end);
            }
            txtLookListDateTime.setText(datetime);
        }

        // The returned view is the same object whether it was recycled or newly inflated.
        return view;
    }
}
