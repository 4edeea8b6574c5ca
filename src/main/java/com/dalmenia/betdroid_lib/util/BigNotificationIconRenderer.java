package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws an icon glyph centred on a filled circle, for a notification's large icon.
 */
public class BigNotificationIconRenderer {

	/** The glyph's text size, as a share of the icon's size. */
	private static final float GLYPH_SCALE = 0.6f;

	public static Bitmap render(Context context, String glyph, int glyphColor, int backColor, int sizeDp) {
		int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(backColor);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(glyphColor);
		paint.setTextSize(size * GLYPH_SCALE);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits so that the glyph's ascent and descent are even around the centre.
		canvas.drawText(glyph, size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
		return bitmap;
	}
}
