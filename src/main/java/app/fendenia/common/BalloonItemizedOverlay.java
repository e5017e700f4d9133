package app.fendenia.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.fendenia.R;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single reused balloon above a tapped item. Balloons of other BalloonItemizedOverlays on
 * the same map are hidden. imageArray is indexed in step with the items.
 */
public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {
    private MapView mapView;
    private BalloonOverlayView balloonView;
    private View clickRegion;
    private int viewOffset;
    final MapController mc;
    ArrayList<Bitmap> imageArray;
    
    /**
     * ImageArray may be null or empty, in which case no image is put in the balloon.
     */
    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, ArrayList<Bitmap> ImageArray) {
    	super(defaultMarker);
        this.mapView = mapView;
        viewOffset = 0;
        mc = mapView.getController();
        this.imageArray = ImageArray;
    }
    
    /**
     * Sets the bottom offset that is handed to the balloon view when it is
     * created. The default is 0.
     * 
     * @param pixels - the offset in pixels
     */
    public void setBalloonBottomOffset(int pixels) {
    	viewOffset = pixels;
    }
    
    
    /**
     * Override this method to handle a "tap" on a balloon. By default, does
     * nothing and returns false.
     * 
     * @param index - the index of the item whose balloon is tapped.
     * @return true if you handled the tap, otherwise false.
     */
    public boolean onBalloonTap(int index) {
    	return false;
    }
   
    
    /**
     * Opens the balloon for an item. It can also be called directly, not only from a tap.
     */
    public void showtap(int index){
    	int thisIndex =index;
        final GeoPoint point = createItem(index).getPoint();
        boolean isRecycled;
        
        // Create the balloon view on first use, reuse it afterwards
        if (balloonView == null) {
			balloonView = new BalloonOverlayView(mapView.getContext(),
					viewOffset);
			clickRegion = balloonView
					.findViewById(R.id.balloon_inner_layout);
			// The view is added to the map only on first use. Later calls just move it, so each
			// overlay owns at most one balloon view.
			isRecycled = false;
		} else {
			isRecycled = true;
		}

		// make the balloon invisible until it is positioned
		balloonView.setVisibility(View.GONE);

        List<Overlay> mapOverlays = mapView.getOverlays();
        
        // Another overlay's balloon can only exist when the map holds more than one overlay.
        if (mapOverlays.size() > 1) {
            hideOtherBalloons(mapOverlays);
            Log.i("test","hide balloons"+mapOverlays.size());
        }
        
        balloonView.setData(createItem(index));
        // A non-empty array must have an entry for every index that can be shown.
        if(imageArray!=null&&imageArray.size()>0){
        	balloonView.setFendeNiaImage(imageArray.get(index));
        }
        MapView.LayoutParams params = new MapView.LayoutParams(
        		MapView.LayoutParams.WRAP_CONTENT,
        		MapView.LayoutParams.WRAP_CONTENT, point,
        		MapView.LayoutParams.BOTTOM_CENTER);
        // MODE_MAP pins the balloon to the GeoPoint so it moves with the map.
        params.mode = MapView.LayoutParams.MODE_MAP;
        
        // Show the appropriate map callout for this overlay item
        setBalloonTouchListener(thisIndex);
        balloonView.setVisibility(View.VISIBLE);
        
        if (isRecycled) {
        	balloonView.setLayoutParams(params);
        } else {
            mapView.addView(balloonView, params);
        }

        // Center the map on the item.
		mc.animateTo(point);
    }
    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#onTap(int)
     */
    @Override
    final protected boolean onTap(int index) {
        showtap(index);
        // Returning true consumes the tap so it goes no further.
        return true;
    }

    /**
     * Sets the visibility of this overlay's balloon view to GONE.
     */
    private void hideBalloon() {
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides the balloon view for any other BalloonItemizedOverlay instances
     * that might be present on the MapView.
     * 
     * @param overlays - list of overlays (including this) on the MapView.
     */
    private void hideOtherBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
                ((BalloonItemizedOverlay<?>) overlay).hideBalloon();
            }
        }
    }
    
    /**
     * Sets the onTouchListener for the balloon being displayed, calling the
     * overridden {@link #onBalloonTap} method. The listener is only set when
     * the runtime class itself declares {@link #onBalloonTap}. <p>
     * 
     * ***Note*** This causes a new OnTouchListener to be created every time
     * the balloon is shown.
     */
    private void setBalloonTouchListener(final int thisIndex) {
        
    	try {
    		// getDeclaredMethod only sees methods declared by the runtime class itself. An
    		// override that is only inherited from an intermediate subclass is not found, and no
    		// listener is set.
    		this.getClass().getDeclaredMethod("onBalloonTap", int.class);
    		
    		clickRegion.setOnTouchListener( new View.OnTouchListener() {
	            
	    		@Override
	            public boolean onTouch(View v, MotionEvent event) {
	    			
	            	View l = ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
	            	Drawable d = l.getBackground();
	                
	            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                	// The pressed state gives touch feedback and is cleared on ACTION_UP with
	                	// an empty state set.
	                	int[] states = {android.R.attr.state_pressed}; 
	                    if (d.setState(states)) {
	                        d.invalidateSelf();
	                    }
	                    // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive here.
	                    return true;
	                } else if(event.getAction() == MotionEvent.ACTION_UP){
	                    
	                    int newStates[] = {};
	                    
	                    if (d.setState(newStates)) {
	                        d.invalidateSelf();
	                    }
	                    
	                    // call overridden method
	                    onBalloonTap(thisIndex);
	                    return true;
	                    
	                } else {
	                    return false;
	                }        
	            }
    		});
            
        } catch (SecurityException e) { 
            Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
            
        } catch (NoSuchMethodException e) { 
             // method not overridden - do nothing
            
        }
    }
}
