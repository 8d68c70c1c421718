/*
 * Two static bitmap helpers, each returning a new bitmap built from the input: one masks the
 * corners round, the other cuts out a centred region of a given aspect ratio.
 */
package com.dorteza.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {
	
	/**
	 * Returns a copy of the bitmap whose corners are cut round with the given radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 has an alpha channel, so the pixels outside the rounded box stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		// The rounded box is drawn first; SRC_IN then keeps the bitmap only inside it.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
	
	/**
	 * Crops the centre of the bitmap to the ratio width:height, for example 16:9.
	 */
	public static Bitmap cropImageWithPropotion(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		// Compares w/h with width/height by multiplying across in long, so no division rounds and
		// no product overflows. For a 1600x300 bitmap at 16:9, 14400 > 4800, so cropW = 300*16/9 =
		// 533 and the cut starts at x = (1600-533)/2 = 533.
		if ((long) w * height > (long) h * width) {
			// too wide: cut both sides
			int cropW = h * width / height;
			return Bitmap.createBitmap(bitmap, (w - cropW) / 2, 0, cropW, h);
		}
		
		// too high, or already right: cut top and bottom
		int cropH = w * height / width;
		// For a 400x300 bitmap at 16:9, 3600 > 4800 is false, so cropH = 400*9/16 = 225 and the
		// cut starts at y = (300-225)/2 = 37 by integer division. When the ratio already matches,
		// cropH equals h and the whole bitmap is kept.
		return Bitmap.createBitmap(bitmap, 0, (h - cropH) / 2, w, cropH);
	}
}
