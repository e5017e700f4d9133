/*
 * Binds a list of Feed items to rows inflated from one layout. Each row holds four alternative
 * sections, and only the one named by the item's FeedType ("POST_COMMENT", "LOVELY", "POST" or
 * "FOLLOW") is made visible. For the visible section, getView fills in the user name, the message
 * where there is one, and a local-time date string. It starts picture loads through one
 * ImageDownloader shared by all rows. An item counts as new when its FeedID is greater than
 * prefFeedNumber. getCount, getItem and getView all read the list passed to the constructor.
 */
package app.fendenia.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.ImageDownloader;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.Feed;

import java.util.List;

public class ActivityListAdapter extends ArrayAdapter<Feed> 
{
	/**
	 * Kept by reference, so changes to the caller's list change what the adapter reports.
	 */
	private List<Feed> ResourceMap; 
    private int layout;  	
    private Context mContext;	 
    LayoutInflater layoutinflater;
    /**
     * Built once per adapter and reused by every row, so placeholder bitmaps are decoded only
     * once.
     */
    final ImageDownloader loader;
    
    /**
     * Threshold for the new marker: an item whose FeedID is strictly greater is shown as new.
     */
    private int prefFeedNumber;
    
    
    public ActivityListAdapter(Context context, int textViewResourceId, List<Feed> ResourceMap, int prefFeedNumber) 
    {                	
    	super(context, textViewResourceId,ResourceMap);	
        this.ResourceMap = ResourceMap;	
        mContext = context;	
        layout = textViewResourceId;
        this.prefFeedNumber = prefFeedNumber;
        
        // The loading and failure bitmaps are handed to the downloader for rows whose pictures are
        // still loading or failed.
        Bitmap DefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading);            
        Bitmap FailedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.listview_pic_loading_fail);            
        this.loader = new ImageDownloader(150, DefaultBitmap, FailedBitmap);        
    } 
    
    
    @Override    
    public int getCount() {              
    	return ResourceMap.size();		
    }
    
    @Override    
    public Feed getItem(int position) {              
    	return ResourceMap.get(position);		
    }
    
    @Override
	public int getPosition(Feed item) {
		return super.getPosition(item);
	}
    
    @Override    
    public long getItemId(int position) {              
    	return 0;		
    }
    
    
    @Override    
    public View getView(int position, View convertView, ViewGroup parent) 
    {        	
    	final Feed ActivityItem = ResourceMap.get(position);		
    	
    	// A recycled row still shows its previous item. For that reason, each branch sets the
    	// visibility of all four sections and the new label instead of relying on layout defaults.
    	if (convertView == null)		
    	{   			
    		layoutinflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
    		convertView = layoutinflater.inflate(layout,null);					
    		}
    	
    	
    	/////////////////////기본바디
    	final LinearLayout relPOST = (LinearLayout)convertView.findViewById(R.id.relPOST);
    	final LinearLayout relPOST_COMMENT = (LinearLayout)convertView.findViewById(R.id.relPOST_COMMENT);
    	final LinearLayout relFollow = (LinearLayout)convertView.findViewById(R.id.relFollow);
    	final LinearLayout relLovely = (LinearLayout)convertView.findViewById(R.id.relLovely);
    	
    	LinearLayout linPostDevider = (LinearLayout)convertView.findViewById(R.id.linPostDevider);
    	LinearLayout linCommentDevider = (LinearLayout)convertView.findViewById(R.id.linCommentDevider);
    	LinearLayout linFollowDevider = (LinearLayout)convertView.findViewById(R.id.linFollowDevider);
    	LinearLayout linLovelyDevider = (LinearLayout)convertView.findViewById(R.id.linLovelyDevider);
    	
    	
		// FeedType must not be null. A type outside the four checked leaves a recycled row showing
		// whatever it held before.
		if(ActivityItem.FeedType.equals("POST_COMMENT")){
			
			relPOST.setVisibility(View.GONE);
			relPOST_COMMENT.setVisibility(View.VISIBLE);
			relFollow.setVisibility(View.GONE);
			relLovely.setVisibility(View.GONE);
			
			/////////////////////User Image
			final ImageView imgPost_Commens_UserImage = (ImageView)convertView.findViewById(R.id.imgPost_Commens_UserImage);
			final ImageView imgPost_Comments_ThumImage = (ImageView)convertView.findViewById(R.id.imgPost_Comments_ThumImage);
			
			ImageView imgNewCommentlabel = (ImageView)convertView.findViewById(R.id.imgNewCommentlabel);
			
			TextView txtPost_Comments_UserName = (TextView)convertView.findViewById(R.id.txtPost_Comments_UserName);
			TextView txtPost_Comments_Comments = (TextView)convertView.findViewById(R.id.txtPost_Comments_Comments);
			TextView txtPost_Comments_Datetime = (TextView)convertView.findViewById(R.id.txtPost_Comments_Datetime);
			
			// urls[i] is loaded into images[i]: the actor's picture goes to the user image and the
			// feed thumbnail to the thumbnail view.
			String[] urls = new String[2];
			urls[0] = ActivityItem.ActionBuddyPic;
			urls[1] = ActivityItem.FeedThumImgUrl;
			
			ImageView[] images = new ImageView[2];
			images[0] = imgPost_Commens_UserImage;
			images[1] = imgPost_Comments_ThumImage;
			 
			//가로색깔적용
			relPOST_COMMENT.setBackgroundColor(Color.WHITE);
			
			// Example: with prefFeedNumber 40, FeedID 41 shows the new label and a divider of
			// rgb(125,125,125). FeedID 40 hides the label and uses rgb(215,215,215).
			if (prefFeedNumber < ActivityItem.FeedID){
				//세로색깔적용
				linCommentDevider.setBackgroundColor(Color.rgb(125, 125, 125));
				
				imgNewCommentlabel.setVisibility(View.VISIBLE);
			}else{
				//세로색깔 적용
				linCommentDevider.setBackgroundColor(Color.rgb(215, 215, 215));
				
				imgNewCommentlabel.setVisibility(View.GONE);
			}
			
			
			
			synchronized (convertView) {
				loader.download(urls, images);
				
			}
			
			txtPost_Comments_UserName.setText(ActivityItem.ActionUserName);
			// The comment text is shortened by SubStringbyByte with limit 20 and suffix "...",
			// while the POST branch shows its message in full.
			txtPost_Comments_Comments.setText(StaticMethod.SubStringbyByte(ActivityItem.FeedMessage, 20, "..."));
			String datetime = ActivityItem.CDatetime;
			// If conversion to the local timezone throws, the raw value is cut at its first "T".
			// For example, "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd", and a value with no "T" is
			// shown unchanged.
			try{
				datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
				txtPost_Comments_Datetime.setText(datetime);
			}catch(Exception ex){
				int end = datetime.indexOf("T");
				if (end> -1 )
					datetime = datetime.substring(0, end);
				
				txtPost_Comments_Datetime.setText(datetime);
			}
		}else if(ActivityItem.FeedType.equals("LOVELY")){
			relLovely.setVisibility(View.VISIBLE);
			relPOST.setVisibility(View.GONE);
			relPOST_COMMENT.setVisibility(View.GONE);
			relFollow.setVisibility(View.GONE);
			
			ImageView imgNewLovelylabel = (ImageView)convertView.findViewById(R.id.imgNewLovelylabel);
			relLovely.setBackgroundColor(Color.WHITE);
			// Same rule as the other branches: FeedID above prefFeedNumber means new, darker
			// divider and visible label.
			if (prefFeedNumber < ActivityItem.FeedID){
				linLovelyDevider.setBackgroundColor(Color.rgb(125, 125, 125));
				imgNewLovelylabel.setVisibility(View.VISIBLE);
			}else{
				linLovelyDevider.setBackgroundColor(Color.rgb(215, 215, 215));
				imgNewLovelylabel.setVisibility(View.GONE);
			}
			
			
			//Lovely 
			final ImageView imgLovelyUserImage = (ImageView)convertView.findViewById(R.id.imgLovelyUserImage);
			final ImageView imgLovelyThumImage = (ImageView)convertView.findViewById(R.id.imgLovelyThumImage);
			
			TextView txtLovelyUserName = (TextView)convertView.findViewById(R.id.txtLovelyUserName);
			TextView txtLovelyTitle = (TextView)convertView.findViewById(R.id.txtLovelyTitle);
			TextView txtLovelyDatetime = (TextView)convertView.findViewById(R.id.txtLovelyDatetime);
			
			// Same pairing as above: actor picture into the user image, thumbnail into the
			// thumbnail view.
			String[] urls = new String[2];
			urls[0] = ActivityItem.ActionBuddyPic;
			urls[1] = ActivityItem.FeedThumImgUrl;
			
			ImageView[] images = new ImageView[2];
			images[0] = imgLovelyUserImage;
			images[1] = imgLovelyThumImage;
			
			synchronized (convertView) {
				loader.download(urls, images);
				
			}
			
			txtLovelyUserName.setText(ActivityItem.ActionUserName);
			// The title is truncated the same way as comment text.
			txtLovelyTitle.setText(StaticMethod.SubStringbyByte(ActivityItem.FeedMessage, 20, "..."));
			String datetime = ActivityItem.CDatetime;
			try{
				datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
				txtLovelyDatetime.setText(datetime);
			}catch(Exception ex){
				int end = datetime.indexOf("T");
				if (end> -1 )
					datetime = datetime.substring(0, end);
				
				txtLovelyDatetime.setText(datetime);
			}
			
		}else if(ActivityItem.FeedType.equals("POST")){
			relPOST.setVisibility(View.VISIBLE);
			relPOST_COMMENT.setVisibility(View.GONE);
			relFollow.setVisibility(View.GONE);
			relLovely.setVisibility(View.GONE);
			
			ImageView imgNewLooklabel = (ImageView)convertView.findViewById(R.id.imgNewLooklabel);
			relPOST.setBackgroundColor(Color.WHITE);
			// Same new-item test; here it colors linPostDevider.
			if (prefFeedNumber < ActivityItem.FeedID){
				linPostDevider.setBackgroundColor(Color.rgb(125, 125, 125));
				imgNewLooklabel.setVisibility(View.VISIBLE);
			}else{
				linPostDevider.setBackgroundColor(Color.rgb(215, 215, 215));
				imgNewLooklabel.setVisibility(View.GONE);
			}
			
			/////////////////////User Image
			final ImageView imgPostUserImage = (ImageView)convertView.findViewById(R.id.imgPostUserImage);
			final ImageView imgPostThumImage = (ImageView)convertView.findViewById(R.id.imgPostThumImage);
			
			
			TextView txtPostUserName = (TextView)convertView.findViewById(R.id.txtPostUserName);
			TextView txtPostTitle = (TextView)convertView.findViewById(R.id.txtPostTitle);
			TextView txtPostedDatetime = (TextView)convertView.findViewById(R.id.txtPostedDatetime);
			
			
			
			String[] urls = new String[2];
			urls[0] = ActivityItem.ActionBuddyPic;
			urls[1] = ActivityItem.FeedThumImgUrl;
			
			ImageView[] images = new ImageView[2];
			images[0] = imgPostUserImage;
			images[1] = imgPostThumImage;
			
			// Both the user picture and the post thumbnail go through the shared downloader.
			synchronized (convertView) {
				loader.download(urls, images);
				
			}
			
			txtPostUserName.setText(ActivityItem.ActionUserName);
			txtPostTitle.setText(ActivityItem.FeedMessage);
			String datetime = ActivityItem.CDatetime;
			// Falls back to the date part before "T" if local conversion fails, as in the other
			// branches.
			try{
				datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
				txtPostedDatetime.setText(datetime);
			}catch(Exception ex){
				int end = datetime.indexOf("T");
				if (end> -1 )
					datetime = datetime.substring(0, end);
				
				txtPostedDatetime.setText(datetime);
			}
			
		}else if(ActivityItem.FeedType.equals("FOLLOW")){
			relPOST.setVisibility(View.GONE);
			relPOST_COMMENT.setVisibility(View.GONE);
			relFollow.setVisibility(View.VISIBLE);
			relLovely.setVisibility(View.GONE);
			
			
			ImageView imgNewFollowlabel = (ImageView)convertView.findViewById(R.id.imgNewFollowlabel);
			relFollow.setBackgroundColor(Color.WHITE);
			// Only the label depends on the new-item test in this branch.
			if (prefFeedNumber < ActivityItem.FeedID){
				imgNewFollowlabel.setVisibility(View.VISIBLE);
			}else{
				imgNewFollowlabel.setVisibility(View.GONE);
			}
			
			final ImageView imgFollow_UserImage = (ImageView)convertView.findViewById(R.id.imgFollow_UserImage);
			
			TextView txtFollow_UserName = (TextView)convertView.findViewById(R.id.txtFollow_UserName);
			TextView txtFollow_Datetime = (TextView)convertView.findViewById(R.id.txtFollow_Datetime);
			
			
			String[] urls = new String[1];
			urls[0] = ActivityItem.ActionBuddyPic;
			
			ImageView[] images = new ImageView[2];
			images[0] = imgFollow_UserImage;
			
			
			

			synchronized (convertView) {
				// Uses the single-URL download call, loading just the actor's picture into the
				// follow user image.
				loader.download(ActivityItem.ActionBuddyPic, imgFollow_UserImage);
				
			}
			
			txtFollow_UserName.setText(ActivityItem.ActionUserName);
			
			
			String datetime = ActivityItem.CDatetime;
			// Same fallback: on a conversion error, the text before the first "T" is shown.
			try{
				datetime = StaticMethod.getDateTimeAddLocalTimezone(datetime);
				txtFollow_Datetime.setText(datetime);
			}catch(Exception ex){
				int end = datetime.indexOf("T");
				if (end> -1 )
					datetime = datetime.substring(0, end);
				
				txtFollow_Datetime.setText(datetime);
			}
			
		}
		
		
    	// The same view object is returned whether newly inflated or recycled, now filled for this
    	// position.
    	return convertView;}
    
}
