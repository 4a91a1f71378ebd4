/*
 * Drives the PlusFree and Info activities under Robolectric and checks what their clicks do: which
 * buttons appear, which labels change, which sound the media player is handed and which URI a view
 * intent carries. setUp routes every data source the shadow player is given into the played list,
 * so a test compares last() with sound(path), the DataSource built for the same asset. Both go
 * through the same file-descriptor transform, so they are equal exactly when the asset offsets are
 * equal. Location tests set the shadow LocationManager before the activity is built.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;
import com.jalrefen.arabicplusfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlusFreeTest {

	/**
	 * Every data source handed to a shadow media player, in order; JUnit makes a new test instance
	 * per method, so each test starts with an empty list.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private Resources r;

	@Before
	public void setUp() {
		r = RuntimeEnvironment.getApplication().getResources();
		// Assets share the package file, so a sound is told apart by where it starts in it.
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		// The shadow player asks this provider about each data source it is given; recording it
		// lets last() name the sound just played, and returning a MediaInfo lets the player accept
		// the source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
	}

	@Test
	public void startShowsGeneralPhrasesInRowsOfThree() {
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		ViewGroup phrases = activity.findViewById(R.id.phrase_button_container);
		ViewGroup firstRow = (ViewGroup) phrases.getChildAt(0);
		// Rows of three round up: 7 general phrases give (7 + 2) / 3 = 3 rows, the last holding
		// one button.
		assertEquals((r.getStringArray(R.array.ingeneral__order).length + 2) / 3, phrases.getChildCount());
		// The first row is full whenever the general list has at least three phrases.
		assertEquals(3, firstRow.getChildCount());
		// A phrase button shows element 0 of its array, the same text the local label gets when
		// that phrase is clicked.
		assertEquals(r.getStringArray(R.array.hello)[0], ((Button) firstRow.getChildAt(0)).getText().toString());
		// The hardware volume keys then adjust the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
	}

	@Test
	public void headerOpensHeaderUri() {
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		activity.findViewById(R.id.header).performClick();
		assertOpened(activity, R.string.headerUri);
	}

	@Test
	public void categoryReplacesButtonsPlaysAndShowsTitle() throws IOException {
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		Button shopping = activity.findViewById(R.id.cat_shopping);
		shopping.performClick();
		// The chosen category's button is disabled while the other three stay enabled.
		assertFalse(shopping.isEnabled());
		for (int other : new int[] { R.id.cat_general, R.id.cat_living, R.id.cat_info }) {
			assertTrue(activity.findViewById(other).isEnabled());
		}
		// The grid is rebuilt from the shopping list, so its first button now shows another
		// phrase.
		assertEquals(r.getStringArray(R.array.wherecanifindanatm)[0], firstPhrase(activity).getText().toString());
		// Category labels read their array in order, foreign from [0] and local from [1], while
		// phrase labels swap it, foreign from [1] and local from [0].
		assertLabels(activity, r.getStringArray(R.array.shopping)[0], r.getStringArray(R.array.shopping)[1]);
		// The category's own clip follows the cat_<category>.wav pattern that ResourcesTest checks
		// for every category.
		assertEquals(sound("shopping/cat_shopping.wav"), last());
	}

	@Test
	public void phrasePlaysItsSoundAndShowsBothLanguages() throws IOException {
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		firstPhrase(activity).performClick();
		assertEquals(sound("ingeneral/hello.wav"), last());
		assertLabels(activity, r.getStringArray(R.array.hello)[1], r.getStringArray(R.array.hello)[0]);
	}

	@Test
	public void unreadableSoundIsLoggedAndLabelsStillChange() throws IOException {
		// The shadow player throws this IOException when given exactly this source; it is
		// registered before setup so it is in place at the first click.
		ShadowMediaPlayer.addException(sound("ingeneral/hello.wav"), new IOException("no such sound"));
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		firstPhrase(activity).performClick();
		// The logged entry is the exception's simple class name, a colon and its message.
		assertEquals("IOException: no such sound", ShadowLog.getLogsForTag("PlusPlayer").get(0).msg);
		// A failed sound does not stop the labels from updating.
		assertLabels(activity, r.getStringArray(R.array.hello)[1], r.getStringArray(R.array.hello)[0]);
	}

	@Test
	public void soundPlaysAgainAfterTheScreenIsDestroyed() throws IOException {
		ActivityController<PlusFree> first = Robolectric.buildActivity(PlusFree.class).setup();
		// The first screen is run through to destroy before the second is built, so the click
		// below checks that playback in a later screen works after an earlier one was torn down.
		first.pause().stop().destroy();
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		firstPhrase(activity).performClick();
		assertEquals(sound("ingeneral/hello.wav"), last());
	}

	@Test
	public void infoCategoryOpensInfoScreen() {
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		activity.findViewById(R.id.cat_info).performClick();
		// The info category starts Info instead of rebuilding the grid; that same intent is then
		// used to build Info, whose tvoicer view must be shown.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Info.class.getName(), intent.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(Info.class, intent).setup().get().findViewById(R.id.tvoicer).isShown());
	}

	@Test
	public void infoButtonsOpenTheirUris() {
		Info activity = Robolectric.setupActivity(Info.class);
		// Pairs of a view id and the string resource holding the URI its click should open.
		int[][] links = { { R.id.download_full, R.string.fullVersionUri }, { R.id.rate_app, R.string.marketUri },
				{ R.id.more_apps, R.string.searchUri }, { R.id.facebook, R.string.facebookUri },
				{ R.id.homepage, R.string.headerUri }, { R.id.tvoicer, R.string.tvoicerUri } };
		// Each click starts one activity and assertOpened takes it off the queue, so each pair
		// checks its own intent.
		for (int[] link : links) {
			activity.findViewById(link[0]).performClick();
			assertOpened(activity, link[1]);
		}
	}

	@Test
	public void withoutLocationNoAdArrivesAndFullVersionShows() {
		shadowOf(locationManager()).setLocationEnabled(false);
		PlusFree activity = Robolectric.setupActivity(PlusFree.class);
		ViewGroup ads = activity.findViewById(R.id.adContainer);
		// The AdView is still added as the container's first child; AdView.loadAd always reports
		// NO_FILL to its listener, so the full-version group shows instead of an ad.
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fullVersionViewGroup).getVisibility());
		activity.findViewById(R.id.fullVersionLink).performClick();
		assertOpened(activity, R.string.fullVersionUri);
	}

	@Test
	public void withLocationTheAdWaitsForIt() {
		shadowOf(locationManager()).setLocationEnabled(true);
		ActivityController<PlusFree> controller = Robolectric.buildActivity(PlusFree.class).setup();
		View fullVersion = controller.get().findViewById(R.id.fullVersionViewGroup);
		// With location on, the full-version group stays GONE until a fix arrives.
		assertEquals(View.GONE, fullVersion.getVisibility());
		shadowOf(locationManager()).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		// The location callback is posted to the main looper, so it has to be idled before the
		// group can turn visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, fullVersion.getVisibility());
		controller.pause().stop().destroy();
		// Destroying the activity must leave no location listener registered with the manager.
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Rows are ViewGroups inside phrase_button_container, so the first child of the first row is
	 * the current category's first phrase.
	 */
	private static Button firstPhrase(Activity activity) {
		ViewGroup phrases = activity.findViewById(R.id.phrase_button_container);
		return (Button) ((ViewGroup) phrases.getChildAt(0)).getChildAt(0);
	}

	private static void assertLabels(Activity activity, String foreign, String local) {
		assertEquals(foreign, ((TextView) activity.findViewById(R.id.foreign_phrase)).getText().toString());
		assertEquals(local, ((TextView) activity.findViewById(R.id.local_phrase)).getText().toString());
	}

	private static void assertOpened(Activity activity, int uri) {
		// Takes the next started intent off the shadow's queue; if nothing was started it is null
		// and the next line fails the test.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(uri), intent.getDataString());
	}

	/**
	 * Through the transform set in setUp this source becomes apk@ plus the asset's start offset,
	 * so equality with a played source means the same sound; try-with-resources closes the
	 * descriptor.
	 */
	private static DataSource sound(String path) throws IOException {
		try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		}
	}

	private DataSource last() {
		// With nothing played the index is -1 and ArrayList.get throws, which fails the test.
		return played.get(played.size() - 1);
	}

}
