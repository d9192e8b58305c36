/*
 * Hosts an AndEngine game in an Android activity and wires in the engine lifecycle, a banner ad
 * overlay, analytics trackers and a Play Games sign-in client. AndEngine calls
 * onCreateEngineOptions, onCreateEngine, onCreateResources, onCreateScene and onPopulateScene in
 * turn. When the ResourcesManager singleton already holds a camera, engine or vertex buffer
 * manager, those are reused, so a recreated activity keeps the same objects. onStart assigns prefs
 * and builds the API client, and onCreateScene and onConnected read prefs, so both depend on
 * onStart having run. onConnected pushes locally counted progress to achievements, and onStop and
 * onDestroy disconnect the client and leave any multiplayer room.
 */
package cz.alraria.tribehunt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;
import cz.alraria.tribehunt.utils.BaseGameUtils;

import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.CropResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Implementing Constants supplies GAME_WIDTH, GAME_HEIGHT and FPS unqualified; the activity is
 * also the client's connection and failure listener.
 */
public class GameActivity extends BaseGameActivity implements Constants, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Camera camera;
    private ResourcesManager resourcesManager;
    private CropResolutionPolicy crp;
    private AdView adView;

    /**
     * Null until onStart loads the default shared preferences; every method that reads it relies
     * on that having happened.
     */
    private SharedPreferences prefs = null;
    // for GooglePlay
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a sign-in resolution activity is outstanding; only the RC_SIGN_IN result clears
     * it, and until then onConnectionFailed ignores further failures.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Public so other code can request a sign-in; onConnectionFailed attempts resolution only when
     * this or mAutoStartSignInFlow is true, and clears both.
     */
    public boolean mSignInClicked = false;
    /**
     * Allows one automatic resolution attempt per activity instance, because onConnectionFailed
     * sets it false on first use.
     */
    private boolean mAutoStartSignInFlow = true;
    /**
     * Loaded from the "ExplicitSignOut" preference in onStart; while true, onStart does not
     * connect automatically.
     */
    public boolean mExplicitSignOut = false;
    /**
     * onStart skips the automatic connect while this is true.
     */
    private boolean mInSignInFlow = false;

    private MultiplayerUtil multi;

    // Enum used to identify the tracker that needs to be used for tracking.
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
    /**
     * Used only when building APP_TRACKER; the other two trackers come from XML configuration
     * resources.
     */
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * Lazy cache holding at most one tracker per TrackerName, filled by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Creates each tracker on its first request and returns the cached one afterwards. For
     * example, the first GLOBAL_TRACKER call builds it from R.xml.global_tracker and stores it,
     * and later calls return that same instance. Synchronization stops two threads from both
     * missing the cache and creating separate trackers.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            }
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else {
                // Any value other than APP_TRACKER and GLOBAL_TRACKER falls here, so
                // ECOMMERCE_TRACKER uses the ecommerce XML.
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Reuses the camera kept by ResourcesManager so a recreated activity shares it with
        // existing scenes.
        if (ResourcesManager.getInstance().camera == null)
            camera = new Camera(0, 0, GAME_WIDTH, GAME_HEIGHT);
        else
            camera = ResourcesManager.getInstance().camera;

        // Kept in a field because onCreateResources hands the same policy to
        // ResourcesManager.prepareManager.
        crp = new CropResolutionPolicy(camera.getWidth(), camera.getHeight(), this);
        // The first argument requests fullscreen, and the orientation is fixed to landscape.
        EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
                crp, camera);
        // Music and sound must be enabled here, or the engine will not create its audio managers.
        engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
        engineOptions.getRenderOptions().setDithering(true);
        return engineOptions;
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        // A new engine caps updates at FPS; otherwise the engine already held by ResourcesManager
        // is reused.
        return (ResourcesManager.getInstance().engine == null)
                ? new LimitedFPSEngine(pEngineOptions, FPS) : ResourcesManager.getInstance().engine;
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {

        // The manager is prepared only once, detected by a null vbom, so later activity instances
        // keep the resources already loaded.
        if (ResourcesManager.getInstance().vbom == null)
            ResourcesManager.prepareManager(mEngine, this, camera, crp, getVertexBufferObjectManager());
        resourcesManager = ResourcesManager.getInstance();

        // Resources load elsewhere, so this reports completion at once and AndEngine moves on to
        // onCreateScene.
        pOnCreateResourcesCallback.onCreateResourcesFinished();

    }

    /**
     * Replaces the default content view so the render surface and the ad banner share one
     * FrameLayout. The banner is added second, so it draws over the game, anchored bottom-centre.
     */
    @Override
    protected void onSetContentView() {

        // Create this FrameLayout
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // Starts hidden; setAdMobVisibile later shows or hides it without removing it from the
        // layout.
        adView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams adViewLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        // Registered test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("7A17C162CD550834CDA4BE7B25A8AC0B")
                .build();
        adView.loadAd(adRequest);

        // The base class uses mRenderSurfaceView for its lifecycle, so it must be assigned here
        // rather than held in a local.
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);

        // Copies width, height and gravity from the base class's own surface parameters so the
        // game renders as it would without the overlay.
        FrameLayout.LayoutParams surfaceViewLayoutParams =
                new FrameLayout.LayoutParams(
                        super.createSurfaceViewLayoutParams().width,
                        super.createSurfaceViewLayoutParams().height,
                        super.createSurfaceViewLayoutParams().gravity);
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        frameLayout.addView(adView, adViewLayoutParams);

        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
        multi = MultiplayerUtil.getInstance();
        // Falls back to 1500 when no rating has been saved, and music defaults to off.
        multi.eloRating = prefs.getInt("EloRating", 1500);
        resourcesManager.sound = prefs.getBoolean("Music", false);

        // The splash scene is created only when the engine has no scene yet; a reused engine keeps
        // its current scene.
        if (mEngine.getScene() == null)
            SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
    }

    /**
     * Returns true only when the system reports an active network that is connected; a missing
     * service or no active network gives false.
     */
    public static boolean isNetworkStatusAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
        // Two seconds after population, the menu scene is created; the handler unregisters itself
        // first, so it fires once.
        mEngine.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback()
        {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                SceneManager.getInstance().createMenuScene();
            }
        }));
        // Population finishes immediately, and the timer above runs later on the engine's update
        // thread.
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Ends the whole process instead of finishing just this activity.
     */
    public static void endActivity() {
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Room and matchmaking state are dropped only while the client is still connected; the
        // client is disconnected after that.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (multi != null) {
                multi.leaveRoom();
                multi.matchmaking = false;
            }
            mGoogleApiClient.disconnect();
        }

        // Once the game has loaded, destroying the activity kills the process, which also discards
        // the static singletons.
        if (this.isGameLoaded())
            System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scene's onResume runs only after a recorded pause; resourcesManager is null until
        // onCreateResources, and that case is skipped.
        if (resourcesManager != null && resourcesManager.paused) {
            SceneManager.getInstance().getCurrentScene().onResume();
            resourcesManager.paused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resourcesManager != null) {
            // The flag is set before the scene is told, so onResume later knows a pause happened.
            resourcesManager.paused = true;
            SceneManager.getInstance().getCurrentScene().onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and menu are forwarded to the current scene. Returning false without calling super
        // means the activity's default key handling is not invoked here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
        else if (keyCode == KeyEvent.KEYCODE_MENU)
            SceneManager.getInstance().getCurrentScene().onMenuKeyPressed();

        return false;
    }

    /**
     * May be called from the engine thread, so the visibility change is posted to the UI thread.
     */
    public void setAdMobVisibile(final boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state)
                    adView.setVisibility(View.VISIBLE);
                else
                    adView.setVisibility(View.INVISIBLE);
            }
        });
    }

    // ------------------ GOOGLE PLAY --------------------

    private static final int RC_SIGN_IN = 9001;
    /**
     * These codes are matched in onActivityResult to route each result to MultiplayerUtil.
     */
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_INVITATION_INBOX = 10001;
    private static final int RC_WAITING_ROOM = 10002;

    @Override
    public void onConnected(Bundle bundle) {

        // Each counter pairs a local key with a "Google" key holding the amount already reported.
        // For example, with UnitsProduced at 350 and UnitsProducedGoogle at 300, both unit
        // achievements increase by 50 and the reported amount becomes 350.
        int oldProduced = prefs.getInt("UnitsProducedGoogle", 0);
        int newProduced = prefs.getInt("UnitsProduced", 0);
        SharedPreferences.Editor editPreferences = prefs.edit();
        if (oldProduced < newProduced) {
            // Re-reading the stored value gives oldProduced plus the difference, which equals
            // newProduced.
            editPreferences.putInt("UnitsProducedGoogle",
                    prefs.getInt("UnitsProducedGoogle", 0) + (newProduced - oldProduced));
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_produce_units_1000), newProduced - oldProduced);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_produce_units_10000), newProduced - oldProduced);
        }

        int oldKilled = prefs.getInt("UnitsKilledGoogle", 0);
        int newKilled = prefs.getInt("UnitsKilled", 0);
        if (oldKilled < newKilled) {
            editPreferences.putInt("UnitsKilledGoogle",
                    prefs.getInt("UnitsKilledGoogle", 0) + (newKilled - oldKilled));
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_killed_units_1000), newKilled - oldKilled);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_killed_units_10000), newKilled - oldKilled);
        }

        int oldGold = prefs.getInt("GoldProducedGoogle", 0);
        int newGold = prefs.getInt("GoldProduced", 0);
        if (oldGold + 1000 <= newGold) {
            // Gold achievements step once per 1000 gold, so a difference of 2500 sends 2. The
            // mirror advances by the 2000 sent, and the rest waits for the next sync.
            editPreferences.putInt("GoldProducedGoogle",
                    prefs.getInt("GoldProducedGoogle", 0) + (newGold - oldGold) / 1000 * 1000);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_produce_gold_100000), (newGold - oldGold) / 1000);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_produce_gold_500000), (newGold - oldGold) / 1000);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_produce_gold_1000000), (newGold - oldGold) / 1000);
        }

        // Only one achievement tracks progressive AI wins, so just one increment is sent.
        int oldProgressive = prefs.getInt("ProgressiveDefeatedGoogle", 0);
        int newProgressive = prefs.getInt("ProgressiveDefeated", 0);
        if (oldProgressive < newProgressive) {
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_defeat_progressive_ai_10), newProgressive - oldProgressive);
            editPreferences.putInt("ProgressiveDefeatedGoogle",
                    prefs.getInt("ProgressiveDefeatedGoogle", 0) + (newProgressive - oldProgressive));
        }

        int oldQuickMulti = prefs.getInt("QuickgameWinsGoogle", 0);
        int newQuickMulti = prefs.getInt("QuickgameWins", 0);
        if (oldQuickMulti < newQuickMulti) {
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_id_win_10_multiplayer_games), newQuickMulti - oldQuickMulti);
            editPreferences.putInt("QuickgameWinsGoogle",
                    prefs.getInt("QuickgameWinsGoogle", 0) + (newQuickMulti - oldQuickMulti));
        }

        // All reported-amount updates are written in one synchronous commit after the increments
        // have been issued.
        editPreferences.commit();

        // Boolean flags have no reported-amount key, so every connection unlocks each one that is
        // set.
        if (prefs.getBoolean("Achievements[9]", false))    // Easy AI
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_defeat_easy_ai));
        if (prefs.getBoolean("Achievements[10]", false))    // Medium AI
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_defeat_medium_ai));
        if (prefs.getBoolean("Achievements[11]", false))    // Hard AI
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_defeat_hard_ai));
        if (prefs.getBoolean("Achievements[12]", false))    // Unfair AI
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_defeat_unfair_ai));
        if (prefs.getBoolean("Achievements[0]", false))    // Tutorial
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_tutorial));
        if (prefs.getBoolean("Achievements[1]", false))    // First Attack
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_wakeup));
        if (prefs.getBoolean("Achievements[14]", false))    // First play online
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_make_contact));
        if (prefs.getBoolean("Achievements[15]", false))   // First challange friend
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_id_challange_friend));
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects as soon as the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // While a resolution is already underway, further failures are ignored.
        if (mResolvingConnectionFailure)
            return;

        // Without a click or the one automatic attempt, the failure is left unresolved.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            // Keeps whether a resolution was started, which blocks re-entry until the RC_SIGN_IN
            // result arrives.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                    connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error));
        }
    }

    public GoogleApiClient getGoogleClient() {
        return mGoogleApiClient;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
		
        switch (requestCode) {
            case RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                multi.handleSelectPlayersResult(responseCode, intent);
                break;
            case RC_INVITATION_INBOX:
                // we got the result from the "select invitation" UI (invitation inbox)
                multi.handleInvitationInboxResult(responseCode, intent);
                break;
            // Only leaving or cancelling acts here; other response codes leave the room as it is.
            case RC_WAITING_ROOM:
                // we got the result from the "waiting room" UI.
                if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    multi.leaveRoom();
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance), which
                    // means leaving the room too.
                    multi.leaveRoom();
                }
                break;
            case RC_SIGN_IN:
                // Both flags are cleared so a later failure can be resolved again; on RESULT_OK
                // the client reconnects.
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (responseCode == Activity.RESULT_OK)
                    mGoogleApiClient.connect();
                else {
                    // Bring up an error dialog to alert the user that sign-in failed.
                    BaseGameUtils.showActivityResultError(this, requestCode, responseCode,
                            R.string.signin_other_error);
                }
                break;
            // Whatever the response, this request code only leaves the room, and only if
            // multiplayer has been set up.
            case 10005:
                if (multi != null)
                    multi.leaveRoom();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // prefs is first assigned here, before the scene and connection callbacks read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A new client is built on each start, with this activity receiving both connection and
        // failure callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API)
            .addScope(Plus.SCOPE_PLUS_LOGIN)
            .addApi(Games.API)
            .addScope(Games.SCOPE_GAMES)
            .build();

        mExplicitSignOut = prefs.getBoolean("ExplicitSignOut", false);
        // An automatic connect needs every condition. Because FirstStart defaults to true, a fresh
        // install with no saved flag does not connect, and neither does a device with no connected
        // network.
        if (!prefs.getBoolean("FirstStart", true) && !mInSignInFlow && !mExplicitSignOut && isNetworkStatusAvailable(this))
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects a connected or connecting client and then drops any room and matchmaking state.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
            if (multi != null) {
                multi.leaveRoom();
                multi.matchmaking = false;
            }
        }
    }

}
