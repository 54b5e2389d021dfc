/*
 * Sets up the Android host at creation: two hidden smart banners, an interstitial, a GameHelper
 * that does not connect on start, and the play-services, ad, analytics and multiplayer objects,
 * all built before the game view. The banners are added to the main RelativeLayout after the game
 * view and pinned to its top-right and bottom-right corners. Later lifecycle callbacks report
 * start and stop to analytics and pass on to GameHelper, and onDestroy releases the multiplayer
 * receiver. Sign-in results from GameHelper go to playServices.onSignInResult, which runs and
 * clears any pending SignInCallback.
 */
package pl.talvolor.racehero.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.hub.AdController;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.miscs.Settings;

/**
 * Hosts the libGDX game view with two banner ads over it, wires the platform services into
 * RaceHeroGame, and receives sign-in results through onSignInFailed and onSignInSucceeded.
 */
public class AndroidLauncher
	extends AndroidApplication
		implements GameHelper.GameHelperListener {

	protected PlayServices playServices;
	protected AdController adController;
	protected AnalyticsTracker analyticsTracker;
	protected GameHelper gameHelper;

	protected AdView smartBannerTop;
	protected AdView smartBannerBottom;
	protected InterstitialAd interstitialAd;

	/**
	 * One Tracker per TrackerId, created lazily by getTracker and reused on every later call.
	 */
	private HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

	protected MultiplayerManager multiplayerManager;

	protected View gameView;

	/**
	 * Synchronized so two first calls for the same id cannot build two trackers. APP_TRACKER and
	 * GLOBAL_TRACKER map to their own XML configs, and every other id (of the three, only
	 * ECOMMERCE_TRACKER) gets the ecommerce config. Each new tracker has advertising-id collection
	 * turned on before it is cached.
	 */
	final synchronized Tracker getTracker(TrackerId trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			Tracker tracker;
			if (trackerId == TrackerId.APP_TRACKER) {
				tracker =  analytics.newTracker(R.xml.app_tracker);
			} else {
				if (trackerId == TrackerId.GLOBAL_TRACKER) {
					tracker =  analytics.newTracker(R.xml.global_tracker);
				} else {
					tracker =  analytics.newTracker(R.xml.ecommerce_tracker);
				}
			}
			tracker.enableAdvertisingIdCollection(true);
			trackers.put(trackerId, tracker);

		}
		return trackers.get(trackerId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and before any content view is set, since window features
		// must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);


		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();


		smartBannerTop = new AdView(this);
		smartBannerTop.setAdUnitId("YOUR_TOP_BANNER_AD_UNIT_ID");
		smartBannerTop.setAdSize(AdSize.SMART_BANNER);
		smartBannerTop.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		// The same builder produces the request for both banners.
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		smartBannerTop.loadAd(adBuilder.build());
		// Banners start hidden and appear only through BannerAdController.showBanner.
		smartBannerTop.setVisibility(View.GONE);

        smartBannerBottom = new AdView(this);
		smartBannerBottom.setAdUnitId("YOUR_BOTTOM_BANNER_AD_UNIT_ID");
		smartBannerBottom.setAdSize(AdSize.SMART_BANNER);
		smartBannerBottom.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		smartBannerBottom.loadAd(adBuilder.build());
		smartBannerBottom.setVisibility(View.GONE);

		// Interstitial
        interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// No interstitial is loaded here; the first load comes from loadInterstitial or
		// showInterstitial, and the listener reloads after each close.
		interstitialAd.setAdListener(new InterstitialAdListener(this));



		// Built only when absent, so an existing helper is kept.
		if(gameHelper == null) {
			gameHelper = new GameHelper(this, 1);
			gameHelper.debugLog("Forcing mConnectOnStart=false");
			// With mConnectOnStart false, sign-in waits for SignInRequestRunnable, which sets it
			// back to true.
			gameHelper.mConnectOnStart = false;
		}

		playServices = new PlayServicesImpl(this, gameHelper);
		adController = new BannerAdController(this, smartBannerTop, smartBannerBottom, interstitialAd);
		analyticsTracker = new GoogleAnalyticsTracker(this);
		// Goes through getTracker, so this first event also creates the APP_TRACKER tracker.
		analyticsTracker.trackEvent(Category.APPLICATION, AnalyticsAction.START);

		ToastHandler toastHandler = new ToastHandler(this);
		multiplayerManager = new MultiplayerManager(this, toastHandler, new MultiplayerHelper());
		multiplayerManager.start();

        RaceHeroGame game = new RaceHeroGame(playServices, adController,
				analyticsTracker, multiplayerManager);


		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.main);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		// The libGDX backend takes the game and config and returns the view that renders the game.
		gameView = initializeForView(game, cfg);
		
		// Keeps the display awake while the game view is shown.
		gameView.setKeepScreenOn(true);

		layout.addView(gameView);


		RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		top.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Added after the game view, so RelativeLayout draws the banners over it.
		layout.addView(smartBannerTop, top);
        layout.addView(smartBannerBottom, bottom);
		setContentView(layout);

	   // This comes after playServices is assigned, because both listener callbacks dereference it.
	   gameHelper.setup(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
		// Reports the activity by hand only when automatic activity reporting is off, so a start
		// is not recorded twice; onStop mirrors this.
		if (!googleAnalytics.autoActivityReports) {
			googleAnalytics.reportActivityStart(this);
		}

		gameHelper.onStart(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GameHelper needs the results of the sign-in resolution screens it starts.
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();

        // Returns input focus to the game view after resume, including focus in touch mode.
        gameView.requestFocus();
		gameView.requestFocusFromTouch();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		// The STOP event is sent before super.onStop.
		analyticsTracker.trackEvent(Category.APPLICATION, AnalyticsAction.STOP);
		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
		if (!googleAnalytics.autoActivityReports) {
			googleAnalytics.reportActivityStop(this);
		}

		super.onStop();

		gameHelper.onStop();

	}

	@Override
	protected void onDestroy() {


		if(multiplayerManager != null) {
			// Runs before super.onDestroy, while the activity still exists; the null check skips
			// the cleanup when no manager was created.
			multiplayerManager.context.unregisterReceiver(multiplayerManager.receiver);
			multiplayerManager.entries.clear();
			multiplayerManager.entries = null;
		}

		super.onDestroy();

	}

	/**
	 * Always reports false, which PlayServicesImpl turns into onSignInCancelled on the pending
	 * callback. The toast shows only when gameHelper.mSignInFailureReason is set.
	 */
	@Override
	public final void onSignInFailed() {
		if( (gameHelper.mSignInFailureReason != null) ) {
			playServices.showToast("GPGS login failed");
		}

		playServices.onSignInResult(false);
	}

	/**
	 * Saves only when something changes: with autologGpgs already true and questionLogGpgs false
	 * the save is skipped, and any other combination sets both fields and saves.
	 */
	private static void markSignedIn() {
		if(!Settings.getInstance().autologGpgs || Settings.getInstance().questionLogGpgs) {
			Settings.getInstance().autologGpgs = true;
			Settings.getInstance().questionLogGpgs = false;
			Settings.getInstance().save();
		}
	}

	/**
	 * Reports success, which runs the pending callback's onSignInSucceeded.
	 */
	@Override
	public final void onSignInSucceeded() {
		markSignedIn();
		playServices.onSignInResult(true);
	}
}
