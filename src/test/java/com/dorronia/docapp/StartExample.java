package com.dorronia.docapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorronia.docapp.addon.DOCAppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/**
 * The start (README): the portal stand-in, then the launcher DOCAppMain with its threads and
 * timers run, following each activity it starts; every screen goes to target/screens/*.png and
 * its texts to the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Started before the launcher, since its first screen already talks to the portal.
		PortalServer.start();
		try {
			Activity activity = Robolectric.buildActivity(DOCAppMain.class).setup().get();
			show(activity, "1-loading");
			// Gives the launcher's threads and timers 3000 ms before the screen it reached is
			// drawn.
			AppRunner.run(3000);
			show(activity, "2-" + activity.getClass().getSimpleName());
			// Screens are numbered 1 for loading and 2 for the launcher; followed activities take
			// 3, 4 and 5.
			int n = 3;
			Intent next;
			// Stops when nothing more was started or after screen 5; each call takes the started
			// intent, so no activity is followed twice.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null && n < 6) {
				// Built with the started intent so its extras reach the new activity.
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				AppRunner.run(3000);
				show(activity, n++ + "-" + activity.getClass().getSimpleName());
			}
		} finally {
			// In finally so the portal goes down even when a screen fails.
			PortalServer.stop();
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + name + ": " + AppRunner.draw(activity, name));
		for (String text : AppRunner.texts(activity))
			System.out.println("   " + text);
	}
}
