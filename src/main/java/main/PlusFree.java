/*
 * Main phrasebook screen: category buttons fill a grid of phrase buttons from string-array
 * resources, and tapping a phrase plays its asset sound through the shared Player and shows it in
 * both labels. Resources are looked up by name at run time, so a category's name must match its
 * "<name>__order" array, its phrase arrays and its asset folder. The info button opens Info
 * instead. A banner ad is loaded, with a coarse location when a provider is enabled, and onDestroy
 * undoes the player, location and ad setup.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalrefen.arabicplusfree.R;

import java.util.HashMap;
import java.util.Map;

public class PlusFree extends Activity implements View.OnClickListener {
	
	private static final String DEBUG_TAG = "PlusFree";
	
	/**
	 * Maps each category button id to the name used to build resource and asset names; the info
	 * button is in the table only so that it gets the same click listener.
	 */
	private static final Map<Integer, String> CATEGORY_MAPPING = new HashMap<Integer, String>();
	static {
		CATEGORY_MAPPING.put(R.id.cat_general, "ingeneral");
		CATEGORY_MAPPING.put(R.id.cat_shopping, "shopping");
		CATEGORY_MAPPING.put(R.id.cat_living, "living");
		CATEGORY_MAPPING.put(R.id.cat_info, "info");
	}

	private AdView adView;
	private Resources r;
	private LayoutInflater inflater;
	private ViewGroup phrasesContainer;
	private TextView foreignPhraseLabel;
	private TextView localPhraseLabel;
	private Player player;
	private LocationListener locationListener;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        inflater = LayoutInflater.from(this);
        r = getResources();
        
        final ViewGroup header = (ViewGroup) findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(r.getString(R.string.headerUri)));
				startActivity(intent);
			}
		});
        
        foreignPhraseLabel = (TextView) findViewById(R.id.foreign_phrase);
        localPhraseLabel = (TextView) findViewById(R.id.local_phrase);
        phrasesContainer = (ViewGroup) findViewById(R.id.phrase_button_container);
        player = Player.getInstance(getApplication());
        
        initAd();

        for (int category : CATEGORY_MAPPING.keySet()) {
            findViewById(category).setOnClickListener(this);
		}
        
        // load the first category
        initButtons(R.id.cat_general);
    }

	@Override
	public void onClick(View categoryButton) {
		// All category buttons are enabled again and then the tapped one is disabled, so the
		// current category can't be reloaded by tapping it twice.
		if (categoryButton.getId() != R.id.cat_info) {
			for (int category : CATEGORY_MAPPING.keySet()) {
				findViewById(category).setEnabled(true);
			}
			categoryButton.setEnabled(false);
			
			// create buttons for the category
			initButtons(categoryButton.getId());
			
			// play the category sound and show its title
			final String categoryName = CATEGORY_MAPPING.get(categoryButton.getId());
			// For example "shopping" looks up an array named shopping: element 0 goes to the
			// foreign label, element 1 to the local label, and the sound is
			// shopping/cat_shopping.wav. A missing array (id 0) or one with fewer than two entries
			// skips both the sound and the title.
			final int id = r.getIdentifier(categoryName, "array", getPackageName());
			if (id != 0) {
				final String[] catTitle = r.getStringArray(id);
				if (catTitle != null && catTitle.length >= 2) {
					player.play(categoryName + "/cat_" + categoryName + ".wav");
					foreignPhraseLabel.setText(catTitle[0]);
					localPhraseLabel.setText(catTitle[1]);
				}
			}
		} else {
			startActivity(new Intent(this, Info.class));
		}
	}
	
	private void initButtons(int category) {
		
		final String categoryName = CATEGORY_MAPPING.get(category);
		
		// Phrase keys come from "<category>__order", e.g. "living__order"; without it the earlier
		// buttons stay on screen, since nothing has been removed yet.
		final int orderId = r.getIdentifier(categoryName + "__order", "array", getPackageName());
		if (orderId == 0) {
			Log.e(DEBUG_TAG, "No phrase order defined for category " + categoryName);
			return;
		}
		final String[] phraseKeys = r.getStringArray(orderId);
		
		phrasesContainer.removeAllViews();
		
		ViewGroup row = null;
		for (int i = 0; i < phraseKeys.length; i++) {
			
			if (row == null) {
				row = (ViewGroup) inflater.inflate(R.layout.phrase_button_row, null);
				phrasesContainer.addView(row);
			}
			
			// get the strings for the button from xml
			final String phraseKey = phraseKeys[i];
			final int id = r.getIdentifier(phraseKey, "array", getPackageName());
			if (id == 0) {
				Log.e(DEBUG_TAG, "asset phrase not found in XML: " + phraseKey);
				continue;
			}
			// Element 0 becomes the button text and the local label, and element 1 the foreign
			// label; an array with fewer than two entries is skipped like a missing one.
			final String[] phraseValues = r.getStringArray(id);
			if (phraseValues.length < 2) {
				Log.e(DEBUG_TAG, "asset phrase not found in XML: " + phraseKey);
				continue;
			}
			final String phrase = phraseValues[0];
			final String foreignPhrase = phraseValues[1];
			
			// create a button
			final Button phraseButton = (Button) inflater.inflate(R.layout.phrase_button, null);
			phraseButton.setText(phrase);
			
			// create a listener for the button to play the audio file
			final String fileName = categoryName + "/" + phraseKey + ".wav";
			phraseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					player.play(fileName);
					
					foreignPhraseLabel.setText(foreignPhrase);
					
					localPhraseLabel.setText(phrase);
				}
			});
			// Weight 1 on every button splits a row's width evenly among its buttons.
			phraseButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
			row.addView(phraseButton);

			// Rows break after indices 2, 5, 8 and so on, but a skipped key never reaches this
			// check; if index 2 is skipped, indices 0, 1, 3, 4 and 5 share one row.
			if ((i + 1) % 3 == 0) {
				row = null;
			}
			
		} 
		
	}
    
	private void initAd() {
		
		final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
		final LinearLayout fullVersionViewGroup = (LinearLayout) findViewById(R.id.fullVersionViewGroup);
		
		adView = new AdView(this, AdSize.BANNER, r.getString(R.string.admob));
		adView.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {};
			
			@Override
			public void onPresentScreen(Ad ad) {};
            
			@Override
			public void onLeaveApplication(Ad ad) {};
            
			@Override
			public void onDismissScreen(Ad ad) {};
            
			// Only a failed ad request reveals the full-version group; a received ad leaves it as
			// the layout sets it.
			@Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				fullVersionViewGroup.setVisibility(View.VISIBLE);
            }
		});
        adContainer.addView(adView);
		
		// One request object is reused, so each location update replaces the earlier location
		// before the ad reloads.
		final AdRequest adRequest = new AdRequest();
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// Only enabled providers count. With none, the ad loads at once without a location.
		// Otherwise it loads when a location arrives, and again on every later update until the
		// screen is destroyed, since the minimum time and distance are 0.
		String bestProvider = locationManager.getBestProvider(criteria, true);
		if (bestProvider == null) {
			adView.loadAd(adRequest);
		} else {
			locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					adRequest.setLocation(location);
					adView.loadAd(adRequest);
				}
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}
				@Override
				public void onProviderEnabled(String provider) {}
				@Override
				public void onProviderDisabled(String provider) {}
			};
			locationManager.requestLocationUpdates(bestProvider, 0, 0, locationListener);
		}
		
		// This link opens the same full-version URI as the download button on the info screen.
		findViewById(R.id.fullVersionLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(r.getString(R.string.fullVersionUri)));
				startActivity(intent);
			}
		});
		
	}
    
    @Override
    protected void onDestroy() {
    	// Releasing the shared Player frees its MediaPlayer; a later play on the same instance
    	// builds a new one.
    	if (player != null) {
    		player.release();
    	}
    	// Location updates are stopped so that the listener no longer reloads ads after the screen
    	// is gone.
    	if (locationListener != null) {
    		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    	}
    	if (adView != null) {
	        adView.destroy();
    	}
        super.onDestroy();
    }
	
}
