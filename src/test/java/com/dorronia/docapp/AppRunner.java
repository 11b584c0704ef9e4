package com.dorronia.docapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for tests and the start example: runs the main looper and the app's worker
 * threads for a stretch of the app's time, and reads or draws what an activity shows.
 */
public final class AppRunner {

	private AppRunner() {
	}

	/** Advances the main looper by ms of app time, giving worker threads real time between steps. */
	public static void run(long ms) {
		// Steps of 100 ms, ms / 100 + 1 of them: run(1500) idles 1600 ms of looper time and sleeps
		// about 480 ms of real time.
		for (long t = 0; t <= ms; t += 100) {
			try {
				// Looper time is simulated, so this real sleep is what lets worker threads such as
				// MtThread's make progress.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				// Keeps the interrupt visible to the caller.
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** The texts of the shown TextViews (EditTexts included) under the activity's window. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view's whole subtree is skipped.
		if (!v.isShown())
			return;
		if (v instanceof WebView) {
			ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
			String url = ((WebView) v).getUrl();
			// Tags become spaces and runs of whitespace collapse, so tests match on plain text.
			if (data != null)
				out.add(data.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			else if (url != null)
				out.add(url);
		}
		// EditTexts are left out, so typed input never counts as shown text.
		if (v instanceof TextView && !(v instanceof EditText)) {
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0)
				out.add(s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File draw(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480 x 800 window, measured and laid out here since nothing else lays it out for
		// drawing.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
