/*
 * Runs HomeActivityCWVBGR under Robolectric with native graphics after starting StubServer, prints
 * the texts and WebView URLs of the visible views, and saves the drawn decor view as a PNG file.
 */
package com.dalmenia.cas_wrapper_vbet_gr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command (not part of `mvn test`): starts the stand-in server, runs the app from its
 * Application and launcher activity under Robolectric, prints the visible texts of the screen and writes its
 * picture to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		HomeActivityCWVBGR home = Robolectric.buildActivity(HomeActivityCWVBGR.class).setup().get();
		// Idling lets work posted during setup finish before the views are read and drawn.
		ShadowLooper.idleMainLooper();
		View decor = home.getWindow().getDecorView();
		print(decor);
		// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
		// decor view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its target folder must exist or the
		// stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/home-screen.png");
	}

	/**
	 * Walks the view tree depth-first; an invisible view is skipped with its whole subtree, and
	 * empty TextViews print nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("web page: " + ((WebView) view).getUrl());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
