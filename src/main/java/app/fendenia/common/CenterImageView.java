/*
 * Keeps the ImageView in MATRIX scale mode and recomputes the fit whenever the drawable or the
 * size changes. fit() builds fitMatrix, which maps bitmap pixels to view coordinates including
 * padding, and derives from it the matrix ImageView actually draws with. getMatrix() returns
 * fitMatrix instead of the view transform, so callers can map between photo pixels and the screen.
 * Both matrices are rebuilt from identity each time, so nothing carries over from the previous
 * bitmap.
 */
package app.fendenia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its bitmap whole, as large as fits and centred. getMatrix() returns that fit in bitmap
 * pixels ([0] scale, [2]/[5] offsets), which CoverFace uses to map an overlay onto the photo.
 */
public class CenterImageView extends ImageView {

	// bitmap pixels to view coordinates
	private final Matrix fitMatrix = new Matrix();

	public CenterImageView(Context context) {
		super(context);
		// In MATRIX mode ImageView draws only by the matrix that fit() passes to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	public CenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public CenterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before layout fit() sees a zero size and leaves identity. This call places the bitmap
		// once the size is known.
		fit();
	}

	/** The fit of the bitmap in this view (a copy); identity before layout or without a bitmap. */
	@Override
	public Matrix getMatrix() {
		synchronized (fitMatrix) {
			return new Matrix(fitMatrix);
		}
	}

	private void fit() {
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		synchronized (fitMatrix) {
			fitMatrix.reset();
			if (d == null || viewW <= 0 || viewH <= 0)
				return;
			int drawW = d.getIntrinsicWidth();
			int drawH = d.getIntrinsicHeight();
			// callers reason in bitmap pixels, which may differ from the drawable's density-scaled size
			int bmpW = drawW, bmpH = drawH;
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				bmpW = ((BitmapDrawable) d).getBitmap().getWidth();
				bmpH = ((BitmapDrawable) d).getBitmap().getHeight();
			}
			if (bmpW <= 0 || bmpH <= 0 || drawW <= 0 || drawH <= 0)
				return;
			// E.g. a 1000 x 500 bitmap in a 300 x 300 content area: scale 0.3, drawn 300 x 150,
			// and moved (300-150)/2 = 75 down plus the top padding. Small bitmaps are scaled up as
			// well, since no cap at 1 applies here.
			float scale = Math.min((float) viewW / bmpW, (float) viewH / bmpH);
			fitMatrix.setScale(scale, scale);
			fitMatrix.postTranslate(getPaddingLeft() + (viewW - bmpW * scale) / 2,
					getPaddingTop() + (viewH - bmpH * scale) / 2);

			// The view draws the drawable at its intrinsic size, so scale that to bitmap pixels
			// first. ImageView applies the matrix after the padding itself.
			Matrix drawMatrix = new Matrix(fitMatrix);
			drawMatrix.postTranslate(-getPaddingLeft(), -getPaddingTop());
			// preScale applies first. A drawable that reports 2000 x 1000 for a 1000 x 500 bitmap
			// is halved before the fit is applied.
			drawMatrix.preScale((float) bmpW / drawW, (float) bmpH / drawH);
			setImageMatrix(drawMatrix);
		}
	}
}
