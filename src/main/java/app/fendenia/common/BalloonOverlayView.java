package app.fendenia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fendenia.R;

import com.google.android.maps.OverlayItem;

/**
 * Balloon content is inflated from balloon_map_overlay into an inner LinearLayout that this
 * FrameLayout wraps.
 */
public class BalloonOverlayView extends FrameLayout {
    private LinearLayout layout;
    private TextView title;
    private TextView snippet;
    ImageView imgMapViewImage;
    
    public BalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context);         
        // The bottom padding lifts the balloon above the marker by the offset.
        setPadding(0, 0, 0, balloonBottomOffset);
        
        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);
                        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With layout as root the inflated views are attached to it, and the root is returned. v
        // is therefore layout, and lookups search its children.
        View v = inflater.inflate(R.layout.balloon_map_overlay, layout);
        
        imgMapViewImage = (ImageView)v.findViewById(R.id.imgMapViewImage);
        
        LayoutParams params = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        
        addView(layout, params);
    
        
    }
    
    public void setFendeNiaImage(Bitmap image){
    	imgMapViewImage.setImageBitmap(image);
    }
    /**
     * Makes the balloon layout visible for the given overlay item.
     * 
     * @param item - The overlay item to show. 
     */
    public void setData(OverlayItem item) {
        // Only visibility changes here. The picture reaches the balloon through setFendeNiaImage.
        layout.setVisibility(VISIBLE);
        item.getTitle();
        item.getSnippet();
    }

}
