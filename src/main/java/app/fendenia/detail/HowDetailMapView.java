/*
 * Shows one location on a map with a single marker whose balloon carries the look's title and,
 * when it could be fetched, its thumbnail. onCreate reads the coordinates and text from the extras
 * and centres the map. It then downloads the thumbnail on a worker thread behind a progress
 * dialog, and back on the UI thread builds the LookOverlay, adds it to the map and opens its
 * balloon. Tapping that balloon, like the back key, closes the screen with the fade-out
 * transition.
 */
package app.fendenia.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import app.fendenia.R;
import app.fendenia.common.BalloonItemizedOverlay;
import app.fendenia.common.StaticMethod;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Where a look was taken. Extras from HowDetailView: Latitude, Longitude (double), Title and
 * ThumImgUrl (the thumbnail shown in the balloon).
 */
public class HowDetailMapView extends MapActivity {
	Context thisContext;
	MapView detailLocation;
	GeoPoint point;
	String Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howdetailmapview);
		thisContext = this;

		// Example: a Latitude of 37.5 becomes 37500000; the int cast truncates toward zero,
		// dropping anything past six decimals.
		Bundle extras = getIntent().getExtras();
		// The map works in microdegrees
		point = new GeoPoint((int) (extras.getDouble("Latitude") * 1E6),
				(int) (extras.getDouble("Longitude") * 1E6));
		Title = extras.getString("Title");
		final String thumbUrl = extras.getString("ThumImgUrl");

		((TextView) findViewById(R.id.txtDetailTitle)).setText(Title);
		detailLocation = (MapView) findViewById(R.id.detailLocation);
		detailLocation.getController().setCenter(point);

		// The thumbnail is fetched off the UI thread, then the marker opens its balloon
		StaticMethod.proGressDialog(thisContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null ThumImgUrl skips the download, and the balloon then gets an empty image
				// list.
				final Bitmap thumb = thumbUrl == null ? null : StaticMethod.getImageBitmap(thumbUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissed first so the dialog closes whether or not a thumbnail arrived.
						StaticMethod.dismissProgressdig();
						ArrayList<Bitmap> images = new ArrayList<Bitmap>();
						if (thumb != null)
							images.add(thumb);
						LookOverlay overlay = new LookOverlay(
								getResources().getDrawable(R.drawable.storelocation_icon), images);
						// The overlay is created only here, after the download, so the marker
						// appears together with its balloon.
						detailLocation.getOverlays().add(overlay);
						// Index 0 is the only item, since size() is 1.
						overlay.showtap(0);
					}
				});
			}
		}).start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fadeout);
	}

	// The look's one marker; tapping its balloon goes back to the look
	class LookOverlay extends BalloonItemizedOverlay<OverlayItem> {
		/**
		 * Built when the overlay is constructed, so it uses the point and Title set in onCreate
		 * before the thread started.
		 */
		OverlayItem item = new OverlayItem(point, Title, "");

		LookOverlay(Drawable marker, ArrayList<Bitmap> images) {
			super(boundCenterBottom(marker), detailLocation, images);
			// populate() must run after the item exists; it reads size() and createItem to build
			// the marker list.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// Every index maps to the same single item.
			return item;
		}

		@Override
		public int size() {
			return 1;
		}

		@Override
		public boolean onBalloonTap(int index) {
			onBackPressed();
			return true;
		}
	}
}
