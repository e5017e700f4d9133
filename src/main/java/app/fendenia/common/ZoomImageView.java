/*
 * An ImageView that shows its image through a matrix and lets the user drag it with one finger,
 * pinch-zoom it with two and zoom it in or out in animated steps on a double tap. Every touch goes
 * to onTouch, which feeds the double-tap detector and then rebuilds the matrix from a snapshot
 * taken when the gesture began. Each change, from touch or animation, passes through
 * matrixTurning, which clamps the pan, caps and floors the scale and centers small images before
 * the matrix is applied. Setting an image or a layout change refits the image to the view through
 * init and setImagePit. isdoZoom is shared by all these paths and decides whether the next double
 * tap zooms in or out.
 */
package app.fendenia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.fendenia.main.CommonVariables;

public class ZoomImageView extends ImageView implements View.OnTouchListener{
	/**
	 * Scale factor for each double-tap zoom-in tick; the zoom-out ticks use 0.8333333, about
	 * 1/1.2, so one step in and one step out cancel.
	 */
	final float increaseRatio = 1.2f;
	ImageView myview;
	Context mContext;
	/**
	 * matrix is the one shown; savedMatrix is the snapshot taken at touch down, second-finger down
	 * or double tap, which moves are measured from; savedMatrix2 is the last result accepted by
	 * matrixTurning, restored when the scale goes past the cap.
	 */
	private Matrix matrix=new Matrix();
    private Matrix savedMatrix=new Matrix();
    private Matrix savedMatrix2=new Matrix();
    
    private static final int NONE=0;
    private static final int DRAG=1;
    private static final int ZOOM=2;
    private int mode=NONE;
    /**
     * start is the touch-down point of a drag, mid the center between two fingers at pinch start,
     * oldDist their distance then.
     */
    private PointF start=new PointF();
    private PointF mid=new PointF();
    private float oldDist=1f;
    /**
     * Size of the image as set, used by matrixTurning; the view size is refreshed in setImagePit.
     */
    int RealImageWidth;
    int RealImageHeight;
    int ViewWidth;
    int ViewHeight;
    private boolean isInit=false;
    
    /**
     * True while the image is shown zoomed in, so the next double tap zooms out.
     */
    boolean isdoZoom=false;
    
    /**
     * Pick which side of the image is fitted to the view.
     */
    private static final int WIDTH=0;     
    private static final int HEIGHT=1;
    
    private static final String TAG=CommonVariables.Tag;

	public ZoomImageView(Context context) {
		this(context, null);
                
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		

	}
	private GestureDetector mDoubleTapGesture;

	/**
	 * The MATRIX scale type is what makes setImageMatrix take effect.
	 */
	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOnTouchListener(this);
		setScaleType(ImageView.ScaleType.MATRIX);
		myview = this;
		
		// Before layout these are 0; setImagePit reads the real size later.
		ViewWidth = getWidth();
		ViewHeight = getHeight();
		setClickable(false);
		// GestureDetector needs a gesture listener; mNullListener handles nothing, so only the
		// double-tap callbacks act.
		mDoubleTapGesture = new GestureDetector(mContext,mNullListener);
		mDoubleTapGesture.setOnDoubleTapListener(mDoubleTapListener);
		setScrollContainer(true);
	}

	private GestureDetector.OnGestureListener mNullListener = new GestureDetector.OnGestureListener(){

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};
	
	private GestureDetector.OnDoubleTapListener mDoubleTapListener =
		new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			private void DoubleTapAnimation(float lX, float lY){
				inCreaseImage ImgAni=new inCreaseImage(400,5);
				// Set before the animation starts so a second double tap during it zooms back out.
				isdoZoom=true;
				ImgAni.setXY(lX, lY);
				ImgAni.start();
			}
			
			private void DecreaseAnimation(float lX, float lY){
				isdoZoom=false;
				deCreaseImage ImgAni=new deCreaseImage(400,5);
				ImgAni.setXY(lX, lY);
				ImgAni.start();
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The snapshot is the base that a touch arriving after the animation starts from.
				savedMatrix.set(matrix);
				if(!isdoZoom) {
					DoubleTapAnimation(e.getX(),e.getY());
				}
				else {
					DecreaseAnimation(e.getX(),e.getY());
				}
				return true;
			}
			
			// Each tick multiplies the scale by 1.2 around the tap point. The 2.5 cap in
			// matrixTurning stops growth: from 1.0 the scale goes to 1.2, 1.44, 1.728, 2.0736 and
			// 2.488, and the next step to 2.986 is rolled back to 2.488.
			class inCreaseImage extends CountDownTimer{
				public inCreaseImage(long millisInFuture, long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}
				float centerX;
				float centerY;
				public void setXY(float x, float y){
					centerX=x; centerY=y;
				}
				
				@Override
				public void onFinish() {
					// The final matrix becomes the base for the next gesture.
					savedMatrix.set(matrix); 
					try {this.finalize();}
					catch (Throwable e) {e.printStackTrace();} 
				}

				@Override
				public void onTick(long millisUntilFinished) {
					float ratio=increaseRatio;
					matrix.postScale(ratio, ratio, centerX, centerY);
					matrixTurning(matrix, myview);
					myview.setImageMatrix(matrix);
				}
			};
			// Each tick shrinks the image by 0.8333333 around the tap point until matrixTurning's
			// floor at scale 1 or its refit of an over-shrunk large image holds it.
			class deCreaseImage extends CountDownTimer{
				public deCreaseImage(long millisInFuture, long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}
				float centerX;
				float centerY;
				public void setXY(float x, float y){
					centerX=x; centerY=y;
				}
				
				@Override
				public void onFinish() {
					savedMatrix.set(matrix); 
					try {this.finalize();}
					catch (Throwable e) {e.printStackTrace();} 
				}
			
				@Override
				public void onTick(long millisUntilFinished) {
					float ratio = 0.8333333f;  
					matrix.postScale(ratio, ratio, centerX, centerY);
					matrixTurning(matrix, myview);
					myview.setImageMatrix(matrix);
				}
			};
		};
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view's size is only known after layout, so the fit and centering are worked out
		// again when a new image came or the view moved or resized; other layouts keep the zoom.
		if (changed || !isInit)
			init();
		isInit = true;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap's pixel size is kept for matrixTurning; clearing isInit makes the next layout
		// refit as well.
		super.setImageBitmap(bm);
		RealImageWidth  = bm.getWidth();
		RealImageHeight = bm.getHeight();    
		isInit = false;
		init();
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null clears the image
		RealImageWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
		RealImageHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();   
		isInit = false;
		init();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The parent sets this drawable without going through setImageDrawable.
		Drawable d = getDrawable();
		RealImageWidth = d == null ? 0 : d.getIntrinsicWidth();
		RealImageHeight = d == null ? 0 : d.getIntrinsicHeight();
		isInit = false;
		init();
	}
	
	protected void init() {
		// An image set from a layout comes in the parent constructor, before the matrices exist;
		// the first layout fits it.
		if (matrix == null)
			return;
		matrixTurning(matrix, this);
		setImageMatrix(matrix);
		setImagePit();
	}
	
	/**
	 * Drops any zoom and fits the image. An image no larger than the view on both axes is shown at
	 * scale 1. Otherwise it is scaled by its longer side, shrunk further if the other side still
	 * overflows, and centered on any axis where it is smaller than the view.
	 */
	public void setImagePit(){
		this.isdoZoom = false;
		float[] value = new float[9];
		matrix.getValues(value);
		ViewWidth = this.getWidth();
		ViewHeight = this.getHeight();
		
		Drawable d = this.getDrawable();
		
		if(d != null){
			int _RealImageWidth = d.getIntrinsicWidth();
			int _RealImageHeight = d.getIntrinsicHeight();   

			int _showImageWidth = (int)(_RealImageWidth*value[Matrix.MSCALE_X]);
			int _showImageHeight = (int)(_RealImageHeight*value[Matrix.MSCALE_Y]);
			
			// The pan starts at the top-left, and only axes smaller than the view are centered
			// below.
			value[Matrix.MTRANS_X] = 0;
			value[Matrix.MTRANS_Y] = 0;


				if(_RealImageWidth<=ViewWidth&&_RealImageHeight<=ViewHeight){
					value[Matrix.MSCALE_Y] = 1;
					value[Matrix.MSCALE_X] = 1;
				}
				else{
					// A landscape or square image is fitted by width, a portrait one by height. A
					// 1000x3000 image in a 1000x800 view gets scale 800/3000, about 0.267, so it
					// shows 266 wide.
					int _DEST=WIDTH;
					if (_RealImageWidth<_RealImageHeight){
						_DEST=HEIGHT;
					}
					else{
						_DEST=WIDTH;
					}
					
					if(_DEST==WIDTH){
						value[Matrix.MSCALE_Y]=(float)ViewWidth/_RealImageWidth;
						value[Matrix.MSCALE_X]=value[Matrix.MSCALE_Y];
					}
					if(_DEST==HEIGHT){
						value[Matrix.MSCALE_X]=(float)ViewHeight/_RealImageHeight;
						value[Matrix.MSCALE_Y]=value[Matrix.MSCALE_X];
					}
					
					// The second pass catches the other side overflowing: a 2000x1000 image in a
					// 1000x400 view gets 0.5 by width, 500 tall, then 400/1000 = 0.4, giving
					// 800x400.
					_showImageWidth = (int)(_RealImageWidth*value[Matrix.MSCALE_X]);
					_showImageHeight = (int)(_RealImageHeight*value[Matrix.MSCALE_Y]);
					if(_showImageWidth>ViewWidth){
						value[Matrix.MSCALE_X]=(float)ViewWidth/_RealImageWidth;
						value[Matrix.MSCALE_Y]=value[Matrix.MSCALE_X];
					}
					if(_showImageHeight>ViewHeight) {
						value[Matrix.MSCALE_X]=(float)ViewHeight/_RealImageHeight;
						value[Matrix.MSCALE_Y]=value[Matrix.MSCALE_X]; 
					}
				}
				
				_showImageWidth = (int)(_RealImageWidth*value[Matrix.MSCALE_X]);
				_showImageHeight = (int)(_RealImageHeight*value[Matrix.MSCALE_Y]);
				
				// With the 266-wide image in a 1000-wide view the x offset is 500 - 133 = 367.
				if(_showImageWidth<ViewWidth){
					value[Matrix.MTRANS_X]=(float)ViewWidth/2 - (float)_showImageWidth/2;
				}	
				if(_showImageHeight<ViewHeight){ 
					value[Matrix.MTRANS_Y]=(float)ViewHeight/2 - (float)_showImageHeight/2; 
				}	
				
			matrix.setValues(value);
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view=(ImageView)v;
		// The detector sees every event first so double taps are found alongside drag and pinch.
		mDoubleTapGesture.onTouchEvent(event);
		
        // ACTION_MASK strips the pointer index so second-finger down and up events match their
        // cases.
        switch(event.getAction()&MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            mode=DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist=spacing(event);
            // A pinch starts only with fingers more than 10 px apart, so oldDist is never tiny and
            // the ratio below stays bounded.
            if(oldDist>10f){
                savedMatrix.set(matrix);
                midPoint(mid,event);
                mode=ZOOM;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            mode=NONE;
            break;
        case MotionEvent.ACTION_MOVE: 
            if(mode==DRAG){
                float dragX=event.getX()-start.x;
                float dragY=event.getY()-start.y;
                
                // The image moves once the finger has gone more than 10px on either axis. Each
                // move is measured from the touch-down point and the matrix saved then.
                if(Math.abs(dragX)>10||Math.abs(dragY)>10){
                	matrix.set(savedMatrix);
                	matrix.postTranslate(dragX, dragY);
                }
            }
            else if(mode==ZOOM){
                float newDist=spacing(event);
                // The scale is measured from the pinch start and applied to the saved matrix, not
                // built up per move: fingers 100 px apart that reach 150 give scale 1.5 around
                // mid.
                if(newDist>10f){
                	// A pinch counts as zoomed in, so the next double tap zooms out.
                	isdoZoom = true;
                    matrix.set(savedMatrix);
                    float scale=newDist/oldDist;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
            }
            break;
        }
        // Applied after every event, even down and up, so the shown image always passes the
        // clamps.
        matrixTurning(matrix, view);
        view.setImageMatrix(matrix);
		return true;
	}
	
	/**
	 * Distance between the first two pointers; called only on a second-finger down or in ZOOM
	 * mode, where two pointers are down.
	 */
	private float spacing(MotionEvent event){
		float x=event.getX(0)-event.getX(1);
        float y=event.getY(0)-event.getY(1);
        return FloatMath.sqrt(x*x+y*y);
	}
	
	/**
	 * Writes the average of the first two pointers into the given point.
	 */
	private void midPoint(PointF point, MotionEvent event){
		float x=event.getX(0)+event.getX(1);
        float y=event.getY(0)+event.getY(1);
        point.set(x/2, y/2);
	}
	
	// Keeps the image inside the view bounds, limits the zoom range and centers an image smaller than the view.
	private void matrixTurning(Matrix matrix, ImageView view){
		float[] value = new float[9];
		matrix.getValues(value);
		float[] savedValue = new float[9];
		savedMatrix2.getValues(savedValue);
		
		// On-screen size of the image at the current scale.
		int _showImageWidth = (int)(RealImageWidth*value[Matrix.MSCALE_X]);
		int _showImageHeight = (int)(RealImageHeight*value[Matrix.MSCALE_Y]);
			
			// The offset is held between view size minus shown size and 0, so no gap shows at an
			// edge; with a 1000-wide view and a 1500-wide image, x stays within -500 to 0. When
			// the image is smaller than the view the later rule wins, and centering below replaces
			// it.
			if(value[Matrix.MTRANS_X]< ViewWidth - _showImageWidth){
				value[Matrix.MTRANS_X] = ViewWidth - _showImageWidth;
				}
			if(value[Matrix.MTRANS_Y]< ViewHeight - _showImageHeight){
				value[Matrix.MTRANS_Y] = ViewHeight - _showImageHeight;
				}
			if(value[Matrix.MTRANS_X]>0){
				value[Matrix.MTRANS_X] = 0;
				}

			if(value[Matrix.MTRANS_Y]>0){     
				value[Matrix.MTRANS_Y] = 0;
				}  

			// Past 2.5 the whole last accepted state, scale and offset, comes back, so the zoom
			// stops at its previous value instead of snapping to 2.5.
			if(value[Matrix.MSCALE_X]>2.5||value[Matrix.MSCALE_Y]>2.5) {
				value[Matrix.MSCALE_X]=savedValue[Matrix.MSCALE_X];
				value[Matrix.MSCALE_Y]=savedValue[Matrix.MSCALE_Y];
				value[Matrix.MTRANS_X]=savedValue[Matrix.MTRANS_X];
				value[Matrix.MTRANS_Y]=savedValue[Matrix.MTRANS_Y];
				isdoZoom = true;
			}

			// An image that fits at its natural size is never shown below scale 1.
			if(RealImageWidth<=ViewWidth&&RealImageHeight<=ViewHeight){
		    	if(value[Matrix.MSCALE_X]<1){
		    		value[Matrix.MSCALE_X]=1;
		    		isdoZoom = false;
		    	}
	    		if(value[Matrix.MSCALE_Y]<1){
	    			value[Matrix.MSCALE_Y]=1;
	    			isdoZoom = false;
	    		}
			}
			else if(_showImageWidth<ViewWidth&&_showImageHeight<ViewHeight){
				int _DEST = WIDTH;
				if (RealImageWidth<RealImageHeight)
					_DEST = HEIGHT;
				else{_DEST= WIDTH;
				}
				if(_DEST==WIDTH){
					value[Matrix.MSCALE_Y]=(float)ViewWidth/RealImageWidth;
					value[Matrix.MSCALE_X]=value[Matrix.MSCALE_Y];
				}
				if(_DEST==HEIGHT){
					value[Matrix.MSCALE_X]=(float)ViewHeight/RealImageHeight;
					value[Matrix.MSCALE_Y]=value[Matrix.MSCALE_X];
				}
				_showImageWidth = (int)(RealImageWidth*value[Matrix.MSCALE_X]);
				_showImageHeight = (int)(RealImageHeight*value[Matrix.MSCALE_Y]);
				if(_showImageWidth>ViewWidth){
					value[Matrix.MSCALE_X]=(float)ViewWidth/RealImageWidth;
					value[Matrix.MSCALE_Y]=value[Matrix.MSCALE_X];
				}
				if(_showImageHeight>ViewHeight){
					value[Matrix.MSCALE_X]=(float)ViewHeight/RealImageHeight;
					value[Matrix.MSCALE_Y]=value[Matrix.MSCALE_X]; 
				}
				isdoZoom = false;
			}

			// The size is recomputed because the scale may have changed above, then small axes are
			// centered.
			_showImageWidth = (int)(RealImageWidth*value[Matrix.MSCALE_X]);
			_showImageHeight = (int)(RealImageHeight*value[Matrix.MSCALE_Y]);
			
			if(_showImageWidth<ViewWidth){
				value[Matrix.MTRANS_X]=(float)ViewWidth/2 - (float)_showImageWidth/2;
			}
			if(_showImageHeight<ViewHeight){
				value[Matrix.MTRANS_Y]=(float)ViewHeight/2 - (float)_showImageHeight/2;
			}
			matrix.setValues(value);
			// This result becomes the rollback state for the next scale-cap check.
			savedMatrix2.set(matrix);
	}
	
	
}
