/*
 * Builds InitialActivity against the portal server with the agreement already accepted, then walks
 * up from the home text to the enclosing InitialView, whose navigation controller every test
 * pushes onto. Each test then creates one view as the app would, by inflating its layout with the
 * activity as context, setting its fields directly and pushing it, or by building the activity
 * from an intent. Robolectric shadows stand in for location, video and media playback, and
 * AppRunner.texts reads what ends up on screen.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.InitialActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import portal.PortalServer;

/**
 * Parts no screen opens, created the way their siblings are (inflated from their layout, pushed on
 * a navigation controller, or started as activities), here on the second launcher's home stack.
 */
@RunWith(RobolectricTestRunner.class)
public class UnopenedPartsTest {

	/**
	 * Kept from up() because tests read its started activities, its dbStore, its orientation and
	 * its visible texts.
	 */
	private InitialActivity mMain;
	private MtView mHome;

	@Before
	public void up() throws Exception {
		PortalServer.start();
		// With the flag at 0 the launcher skips the agreement screen and reaches the home stack
		// within the 3500 ms run below.
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		mMain = Robolectric.buildActivity(InitialActivity.class).setup().get();
		AppRunner.run(3500);
		// The loop needs home_text to lie inside an InitialView; the first ancestor that is one
		// becomes mHome.
		View v = mMain.findViewById(R.id.home_text);
		while (!(v instanceof InitialView))
			v = (View) v.getParent();
		mHome = (MtView) v;
	}

	@After
	public void down() {
		PortalServer.stop();
	}

	/**
	 * The cast is unchecked, so the caller's variable type picks T; a layout that inflates to
	 * another class fails with ClassCastException at the caller's assignment.
	 */
	private <T extends MtView> T inflate(int layout) {
		@SuppressWarnings("unchecked")
		T view = (T) MtUtils.getViewFromXML(mMain, layout);
		return view;
	}

	@Test
	public void requestViewStartsMapsWhichAsksForDirectionsFromTheLastFix() {
		// The result is discarded: merely inflating the request layout is enough to start
		// MapsView, which the next started activity shows.
		MtUtils.getViewFromXML(mMain, RequestView.VIEW_RESOURCE_ID);
		Intent maps = shadowOf(mMain).getNextStartedActivity();
		assertEquals(MapsView.class.getName(), maps.getComponent().getClassName());

		// The GPS provider and its last fix are set before MapsView is built, so its setup already
		// finds the fix and can start the directions intent at once.
		LocationManager lm = (LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.78);
		fix.setLongitude(-89.65);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<MapsView> mapsView = Robolectric.buildActivity(MapsView.class, maps).setup();
		Intent view = shadowOf(mapsView.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// saddr is the fix set above, 39.78 and -89.65, written with a comma.
		assertTrue(view.getDataString().contains("saddr=39.78,-89.65"));
		// to the practice's first location; leaving the screen stops the providers
		assertTrue(view.getDataString().endsWith("&daddr=120%20Main%20Street%2C%20Springfield%2062701"));
		mapsView.destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void videoActivityPlaysTheFileAndClosesAtItsEnd() {
		// The two extras are joined with a slash, so "/videos" and "eye-exam.mp4" give the path
		// checked below.
		Intent intent = new Intent(mMain, VideoActivity.class).putExtra("mPath", "/videos").putExtra("mDownloadedFile", "eye-exam.mp4");
		Activity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_activity_view));
		assertEquals("/videos/eye-exam.mp4", player.getVideoPath());
		// START right after setup means playback begins in the activity's creation, with no
		// further call.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void inPlacePlayersPlayTheFileTheyAreGiven() throws Exception {
		// The path fields are set before the push because the video path is already set and
		// playing right after pushView returns.
		VideoPlayer videoPlayer = inflate(VideoPlayer.VIEW_RESOURCE_ID);
		videoPlayer.mPath = "/videos";
		videoPlayer.mDownloadedFile = "eye-exam.mp4";
		mHome.mNavigationController.pushView(videoPlayer, false);
		ShadowVideoView video = shadowOf((VideoView) videoPlayer.findViewById(R.id.video_view));
		assertEquals("/videos/eye-exam.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		// At completion the player takes itself off the stack, and portrait orientation is
		// requested.
		assertNull(videoPlayer.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mMain.getRequestedOrientation());

		// A one-element array lets the lambda hand out the player the view creates; each new
		// player overwrites it, so it always holds the latest one.
		final MediaPlayer[] made = new MediaPlayer[1];
		// MediaInfo(1000, 0) gives a 1000 ms file with no preparation delay, so the 1500 ms run
		// below passes its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/videos/contact-lens.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> made[0] = mediaPlayer);
		PatientVidPlayView vidPlay = inflate(PatientVidPlayView.VIEW_RESOURCE_FROM_ID);
		vidPlay.setPlayingVideoData("/videos", "contact-lens.mp4");
		mHome.mNavigationController.pushView(vidPlay, false);
		assertTrue(AppRunner.texts(mMain).contains("contact-lens.mp4"));
		vidPlay.findViewById(R.id.patient_edu_vidplay_btn).performClick();
		assertTrue(made[0].isPlaying());
		// each player is released at the end of its file, or at once when the file can't be played
		AppRunner.run(1500);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made[0]).getState());
		// No media info is registered for this file.
		vidPlay.setPlayingVideoData("/videos", "missing.mp4");
		vidPlay.findViewById(R.id.patient_edu_vidplay_btn).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made[0]).getState());
	}

	@Test
	public void remindersViewShowsItsTilesAndOpensThem() {
		RemindersView reminders = inflate(RemindersView.VIEW_RESOURCE_ID);
		// The view gets the activity's dbStore and loads before it is pushed.
		reminders.db = mMain.dbStore;
		reminders.loadInfo();
		mHome.mNavigationController.pushView(reminders, false);
		AppRunner.run(1000);
		assertTrue(AppRunner.texts(mMain).contains("OPTICAL SHOP"));
		// The services tile opens the screen titled "Services and Procedures".
		reminders.findViewById(R.id.services_patient).performClick();
		AppRunner.run(1000);
		assertTrue(AppRunner.texts(mMain).contains("Services and Procedures"));
	}

	@Test
	public void remindersViewOpensItsTilesOnlineBeforeTheCheckDataHasLoaded() {
		// mCheckData is static, so nulling it here models the state before the check data has
		// loaded; the tile must still open its screen.
		DOCAppMain.mCheckData = null;
		RemindersView reminders = inflate(RemindersView.VIEW_RESOURCE_ID);
		reminders.db = mMain.dbStore;
		reminders.loadInfo();
		mHome.mNavigationController.pushView(reminders, false);
		AppRunner.run(1000);
		reminders.findViewById(R.id.services_patient).performClick();
		AppRunner.run(1000);
		assertTrue(AppRunner.texts(mMain).contains("Services and Procedures"));
	}

	@Test
	public void aboutUsOpenedFromHomePushesTheLoadedProfileOnce() {
		AboutUs aboutUs = inflate(AboutUs.VIEW_RESOURCE_ID);
		aboutUs.fromHomeScreen = true;
		// fromHomeScreen makes the view push its profile screen on top. A single pop then shows
		// aboutUs again, which proves the profile was pushed only once.
		mHome.mNavigationController.pushView(aboutUs, false);
		AppRunner.run(2000);
		assertTrue(AppRunner.texts(mMain).toString().contains("Dr. Avery treats cataract, glaucoma and dry eye"));
		mHome.mNavigationController.popView(false);
		AppRunner.run(500);
		assertTrue(aboutUs.isShown());
	}

	@Test
	public void infoSelectedItemViewShowsTheItem() {
		InfoSelectedItemView item = inflate(InfoSelectedItemView.VIEW_RESOURCE_ID);
		item.mTitle = "Cataract surgery";
		item.mDesc = "Same-day surgery with a foldable lens.";
		// The image lies under baseImageUrl, so it is fetched from the portal server started in
		// up() and the image view becomes visible.
		item.mImageURL = StaticStringURLs.baseImageUrl + "41-EyeDiagnosis/item.png";
		mHome.mNavigationController.pushView(item, false);
		AppRunner.run(500);
		assertTrue(AppRunner.texts(mMain).contains("Same-day surgery with a foldable lens."));
		assertEquals(View.VISIBLE, item.findViewById(R.id.info_sel_item_image).getVisibility());
	}

	@Test
	public void patientViewShowsThePracticeIcon() {
		PatientView patient = inflate(PatientView.VIEW_RESOURCE_ID);
		// loadInfo runs before the push, and the first text found is the view's own "Patient"
		// title.
		patient.loadInfo();
		mHome.mNavigationController.pushView(patient, false);
		AppRunner.run(1000);
		assertEquals("Patient", AppRunner.texts(mMain).get(0));
		assertTrue(AppRunner.texts(mMain).contains("OPTICAL SHOP"));
		assertEquals(View.VISIBLE, patient.findViewById(R.id.icon_patient).getVisibility());
	}
}
