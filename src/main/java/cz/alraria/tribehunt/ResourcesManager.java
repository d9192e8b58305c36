/*
 * Loads, holds and releases the textures, fonts and music the game draws and plays, all through
 * one shared instance. prepareManager must run first: it stores the engine, activity, camera,
 * buffer manager and crop bounds, and every loader reads the activity. Each graphics loader points
 * the region factory's global asset path at one folder, adds image files as regions of a buildable
 * atlas, packs them with a Black Pawn builder and uploads the result, dropping any atlas a
 * previous call left in the field. Public load* methods group these loaders per screen, and the
 * load/unload*Textures pairs only move atlases that already exist on and off the GPU.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.CropResolutionPolicy;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * The single instance is created eagerly when the class is initialised, and every field below
 * stays at its default until prepareManager and the matching loader have run.
 */
public class ResourcesManager implements Constants
{
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------

	private static final ResourcesManager INSTANCE = new ResourcesManager();

	/**
	 * Assigned only by prepareManager; no method in this class reads it.
	 */
	public Engine engine;
	/**
	 * Every loader reaches the texture, font and music managers and the asset files through this
	 * activity, so calling any load* method before prepareManager fails with a
	 * NullPointerException.
	 */
	public GameActivity activity;
	/**
	 * Stored by prepareManager; nothing in this class reads it.
	 */
	public Camera camera;
	/**
	 * Stored by prepareManager for other code; no loader here uses it.
	 */
	public VertexBufferObjectManager vbom;
	/**
	 * Edges of the visible area, copied once from the CropResolutionPolicy in prepareManager and
	 * not recomputed afterwards.
	 */
	public float top, left, right, bottom;

	//---------------------------------------------
	// PRELOADSCREEN GRAPHICS
	//---------------------------------------------
	private BitmapTextureAtlas splashTextureAtlas;
	/**
	 * Set by loadSplashScreen and set back to null by unloadSplashScreen, so it is non-null only
	 * between those two calls.
	 */
	public ITextureRegion splashTexture;

	//---------------------------------------------
	// MENU GRAPHICS
	//---------------------------------------------
	private BuildableBitmapTextureAtlas buttonsTextureAtlas;
	/**
	 * This region and every region field through googleMultiplayerTexture are packed into
	 * buttonsTextureAtlas, so all of them become undrawable together when unloadButtonsTextures
	 * runs.
	 */
	public ITextureRegion playButtonTexture;
	public ITextureRegion playTexture;
	public ITextureRegion exitTexture;
	public ITextureRegion backTexture;
	public ITextureRegion continueTexture;
	public ITextureRegion restartTexture;
	public ITextureRegion menuTexture;
	public ITextureRegion contactTexture;
	public ITextureRegion achievementsTexture;
	public ITextureRegion inAppTexture;
	public ITextureRegion creditsTexture;
	public ITextureRegion soundOnTexture;
	public ITextureRegion soundOffTexture;
	public ITextureRegion singlePlayerTexture;
	public ITextureRegion multiPlayerTexture;
	public ITextureRegion tutorialTexture;

	public ITextureRegion invitePlayerTexture;
	public ITextureRegion quickGameTexture;
	public ITextureRegion invitationsTexture;
	public ITextureRegion lockTexture;
	public ITextureRegion pauseTexture;
	/**
	 * Two frames side by side, cut from sound.png as 2 columns by 1 row.
	 */
	public TiledTextureRegion soundTexture;
	public ITextureRegion dialogTexture;
	public ITextureRegion buttonTexture;
	public ITextureRegion signinTexture;
	public ITextureRegion signoutTexture;
	public ITextureRegion googleIconsTexture;
	public ITextureRegion googleAchievementsTexture;
	public ITextureRegion googleMultiplayerTexture;
	/**
	 * This region and the five after it live in selectNationTextureAtlas, which is built once and
	 * afterwards only reloaded or unloaded.
	 */
	public ITextureRegion selectNationBackgroundTexture;
	/**
	 * Two frames, 2 columns by 1 row of selectnation.png.
	 */
	public TiledTextureRegion selectNationBorder;
	public ITextureRegion selectNationArrowLeftTexture;
	public ITextureRegion selectNationArrowRightTexture;
	public ITextureRegion checkmarkTexture;
	public ITextureRegion gameSetupBackgroundTexture;
	private BuildableBitmapTextureAtlas selectNationTextureAtlas;

	/**
	 * The only region in pauseTextureAtlas.
	 */
	public ITextureRegion pauseBackgroundTexture;
	private BuildableBitmapTextureAtlas pauseTextureAtlas;

	public ITextureRegion endBackgroundTexture;
	/**
	 * Two frames from endtexts.png, 2 columns by 1 row; it shares endTextureAtlas with
	 * endBackgroundTexture.
	 */
	public TiledTextureRegion endTextsTexture;
	private BuildableBitmapTextureAtlas endTextureAtlas;

	/**
	 * Indexed [row][column] and filled from unitRC.png, where R and C count from 1; rows 0 and 2
	 * hold multi-frame sheets and rows 1 and 3 single frames.
	 */
	public TiledTextureRegion[][] unitTexture = new TiledTextureRegion[4][4];
	public ITextureRegion mastTexture;
	/**
	 * Two backgrounds, background.png at index 0 and background2.png at index 1, kept in their own
	 * 2048×2048 atlas.
	 */
	public ITextureRegion[] backgroundTexture = new ITextureRegion[2];
	public ITextureRegion skyNightTexture;
	public TiledTextureRegion flagBlueTexture;
	public TiledTextureRegion flagRedTexture;
	/**
	 * Twelve frames, 6 columns by 2 rows of sun.png.
	 */
	public TiledTextureRegion sunTexture;
	public ITextureRegion moonTexture;
	public ITextureRegion rainDropTexture;
	/**
	 * Seven frames in one row of waterfall.png.
	 */
	public TiledTextureRegion waterfallTexture;
	public TiledTextureRegion smokeTexture;
	public ITextureRegion fireTexture;
	public ITextureRegion arrowRedTexture;
	public ITextureRegion arrowBlueTexture;
	/**
	 * Same [row][column] scheme as unitTexture, filled from hudunitRC.png into hudTextureAtlas.
	 */
	public ITextureRegion[][] hudUnitTexture = new ITextureRegion[4][4];
	private BuildableBitmapTextureAtlas hudTextureAtlas;
	/**
	 * Three clouds, cloud1.png to cloud3.png at indices 0 to 2.
	 */
	public ITextureRegion[] cloudTexture = new ITextureRegion[3];
	/**
	 * Same [row][column] scheme, filled from headunitRC.png, but packed into
	 * gameBackgroundTextureAtlas rather than the unit or HUD atlas.
	 */
	public ITextureRegion[][] headUnitTexture = new ITextureRegion[4][4];
	public TiledTextureRegion rockTexture;
	public TiledTextureRegion spearTexture;
	public TiledTextureRegion headTexture;
	public TiledTextureRegion axeTexture;
	public ITextureRegion tumbleweedTexture;
	public ITextureRegion hudIncomeTexture;
	public ITextureRegion hudMoneyTexture;
	private BuildableBitmapTextureAtlas gameUnitTextureAtlas;
	private BuildableBitmapTextureAtlas gameBackgroundTextureAtlas;
	private BuildableBitmapTextureAtlas backgroundsTextureAtlas;
	private BuildableBitmapTextureAtlas tutorialTextureAtlas;
	public ITextureRegion tutorialFlagCPTexture;
	public TiledTextureRegion tutorialHandTexture;
	public ITextureRegion shieldTexture;
	public ITextureRegion swordsTexture;
	public ITextureRegion regularTexture;
	
	/**
	 * loadAchievementsGraphics fills indices 0 to 16, and each index matches the same index in
	 * achievementLogoIncompleteTexture.
	 */
	public ITextureRegion[] achievementLogoTexture = new ITextureRegion[18];
	/**
	 * Counterpart of achievementLogoTexture, loaded from the "_incomplete" variant of each file.
	 */
	public ITextureRegion[] achievementLogoIncompleteTexture = new ITextureRegion[18];
	public ITextureRegion achievementBoxTexture;
	private BuildableBitmapTextureAtlas achievementsTextureAtlas;

	//---------------------------------------------
	// FONTS
	//---------------------------------------------
	public Font font;
	/**
	 * 12-point white text with a black stroke, built by loadGameFonts.
	 */
	public Font hudStatFont;
	/**
	 * 20-point variant of hudStatFont, from the same font file and colours.
	 */
	public Font hudStat2Font;
	/**
	 * White 20-point text with a red stroke.
	 */
	public Font redFont;
	/**
	 * White 20-point text with a blue stroke.
	 */
	public Font blueFont;
	/**
	 * 25-point, the same settings as the menu font but loaded into its own texture.
	 */
	public Font tutorialFont;
	/**
	 * The only font built from gamefont.otf, at 30 points.
	 */
	public Font gameSetupFont;
	//---------------------------------------------
	// SOUNDS
	//---------------------------------------------
	public Music musicMenu, musicGameOrcs, musicGameElves;
	
	//---------------------------------------------
	// OTHER
	//---------------------------------------------
	public boolean sound = true;
	/**
	 * Initialised to false; no method in this class changes it.
	 */
	public boolean paused = false;
	/**
	 * Starts at -1; nothing in this class reads or writes it afterwards.
	 */
	public int showAchievement = -1;
	/**
	 * The activity's default SharedPreferences, assigned in prepareManager and null before that.
	 */
	protected SharedPreferences prefs = null;

	//---------------------------------------------
	// CLASS LOGIC
	//---------------------------------------------

	private void loadMenuFonts()
	{
		// FontFactory keeps one global asset path, so each font loader sets it on every call
		// instead of relying on whatever an earlier caller left.
		FontFactory.setAssetBasePath("font/");

		// A font from a previous call is unloaded before the field is replaced, so repeated menu
		// loads do not keep old glyph textures on the GPU.
		if (font != null)
			font.unload();
		// Each font gets its own 256×256 texture; every font texture in this class uses
		// premultiplied-alpha bilinear filtering.
		final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Size 25, antialiased, white fill, black 1 pixel stroke.
		font = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "bubble.ttf", 25, true, Color.WHITE, 1, Color.BLACK);
		// load() uploads the font texture and registers the font with the font manager; without it
		// no glyphs can be drawn.
		font.load();
	}

	/**
	 * Button graphics, menu music, then the main font; each step sets its own asset base path, so
	 * reordering the calls does not change which folder is read.
	 */
	public void loadMenuResources()
	{
		loadButtonsGraphics();
		loadMenuAudio();
		loadMenuFonts();
	}
	
	/**
	 * Runs six loaders for a match. Each graphics and font loader releases what its previous run
	 * created before it builds new copies, so calling this again rebuilds everything. The game
	 * music fields are simply reassigned.
	 */
	public void loadGameResources()
	{
		loadGameGraphics();
		loadGameFonts();
		loadGameAudio();
		loadPauseResources();
		loadEndResources();
		loadTutorialGraphics();
	}

	/**
	 * Handles three cases: if the atlas was never created, it is built from the files; if it
	 * exists but is off the GPU, only its upload is repeated; if it is already loaded, nothing
	 * happens.
	 */
	public void loadSelectNationResources()
	{
		if (selectNationTextureAtlas == null)
			loadSelectNationGraphics();
		else if (!selectNationTextureAtlas.isLoadedToHardware())
			loadSelectNationTextures();
	}

	/**
	 * Thin wrapper that lets loadGameResources and other callers rebuild the pause atlas on its
	 * own.
	 */
	public void loadPauseResources()
	{
		loadPauseGraphics();
	}

	/**
	 * Thin wrapper around loadEndGraphics; each call discards and rebuilds the end-screen atlas.
	 */
	public void loadEndResources()
	{
		loadEndGraphics();
	}

	/**
	 * Each call rebuilds the achievements atlas from the files, unlike loadAchievementsTextures,
	 * which only re-uploads the existing one.
	 */
	public void loadAchievementsResources()
	{
		loadAchievementsGraphics();
	}

	/**
	 * Builds buttonsTextureAtlas, which holds every menu and in-game button region.
	 */
	private void loadButtonsGraphics()
	{
		// The factory's base path is global and is changed by every graphics loader, so it must be
		// set here before the first createFromAsset below.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/buttons/");

		// The atlas from an earlier menu load is removed from the GPU before the field points to a
		// new one.
		if (buttonsTextureAtlas != null)
			buttonsTextureAtlas.unload();
		// All button images must pack into 1024×1024 together with their spacing, or build() below
		// throws and the atlas is never uploaded.
		buttonsTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		// A buildable atlas takes regions without coordinates; their positions are fixed only when
		// build() packs the images.
		playButtonTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "playbutton.png");
		exitTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "exit.png");
		backTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "back.png");
		contactTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "contact.png");
		achievementsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "achievements.png");
		inAppTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "inapp.png");
		creditsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "credits.png");
		soundOnTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "soundon.png");
		soundOffTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "soundoff.png");
		singlePlayerTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "singleplayer.png");
		multiPlayerTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "multiplayer.png");
		tutorialTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "tutorial.png");

		invitePlayerTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "invite.png");
		quickGameTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "quickgame.png");
		invitationsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "invitations.png");
		lockTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "lock.png");
		pauseTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "pause.png");



		menuTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "menu.png");
		continueTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "continue.png");
		restartTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "restart.png");
		playTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "play.png");
		// Two frames, 2 columns by 1 row, so each frame is half the width of sound.png.
		soundTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buttonsTextureAtlas, activity, "sound.png", 2,	1);
		dialogTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "dialog.png");
		buttonTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "button.png");
		signinTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "signin.png");
		signoutTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "singout.png");
		googleIconsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "googleicons.png");
		googleAchievementsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "googleachievements.png");
		googleMultiplayerTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsTextureAtlas, activity, "googlemultiplayer.png");



		try
		{
			// Packs every region added above, with no border around the atlas, one pixel of
			// spacing between images and no padding around each, which helps keep bilinear
			// filtering from sampling a neighbouring image.
			buttonsTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			// Upload must follow build, because before build the regions have no positions on the
			// atlas.
			buttonsTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			// On a packing failure the error is only logged: the method returns normally, the
			// atlas stays off the GPU and the region fields hold unpacked regions.
			Debug.e(e);
		}
	}

	/**
	 * Creates the looping menu track; it is not started here.
	 */
	private void loadMenuAudio()
	{
		MusicFactory.setAssetBasePath("mfx/");
		try
		{
			// If the file cannot be opened, the catch below logs the error and musicMenu keeps its
			// previous value, which is null on the first call.
			musicMenu = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "menu.MP3");
			// Looping is set once here, so the track restarts by itself whenever it is played.
			musicMenu.setLooping(true);
		}
		catch (final IOException e)
		{
			Debug.e(e);
		}
	}
	
	/**
	 * Rebuilds the achievements atlas from scratch, releasing any earlier copy first.
	 */
	private void loadAchievementsGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/achievements/");

		if (achievementsTextureAtlas != null)
			achievementsTextureAtlas.unload();
		achievementsTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		
		// The shared box image is added first, but the packer places the images by size, not by
		// the order they are added.
		achievementBoxTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "box.png");
		// Indices 0 to 16 here use the same order of file names as the incomplete set below, so
		// one index selects both variants of a logo.
		achievementLogoTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "tutorial.png");
		achievementLogoTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "wakeup.png");
		achievementLogoTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "u1000.png");
		achievementLogoTexture[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "u10000.png");
		achievementLogoTexture[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "k1000.png");
		achievementLogoTexture[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "k10000.png");
		achievementLogoTexture[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "g100000.png");
		achievementLogoTexture[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "g500000.png");
		achievementLogoTexture[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "g1000000.png");
		achievementLogoTexture[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "easy.png");
		achievementLogoTexture[10] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "medium.png");
		achievementLogoTexture[11] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "hard.png");
		achievementLogoTexture[12] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "unfair.png");
		achievementLogoTexture[13] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "progressive.png");
		achievementLogoTexture[14] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "contact.png");
		achievementLogoTexture[15] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "friend.png");
		achievementLogoTexture[16] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "quickgame.png");
		
		// Each entry is the "_incomplete" file for the same index as above; changing the order in
		// one list without the other would pair the wrong logos.
		achievementLogoIncompleteTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "tutorial_incomplete.png");
		achievementLogoIncompleteTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "wakeup_incomplete.png");
		achievementLogoIncompleteTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "u1000_incomplete.png");
		achievementLogoIncompleteTexture[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "u10000_incomplete.png");
		achievementLogoIncompleteTexture[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "k1000_incomplete.png");
		achievementLogoIncompleteTexture[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "k10000_incomplete.png");
		achievementLogoIncompleteTexture[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "g100000_incomplete.png");
		achievementLogoIncompleteTexture[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "g500000_incomplete.png");
		achievementLogoIncompleteTexture[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "g1000000_incomplete.png");
		achievementLogoIncompleteTexture[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "easy_incomplete.png");
		achievementLogoIncompleteTexture[10] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "medium_incomplete.png");
		achievementLogoIncompleteTexture[11] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "hard_incomplete.png");
		achievementLogoIncompleteTexture[12] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "unfair_incomplete.png");
		achievementLogoIncompleteTexture[13] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "progressive_incomplete.png");
		achievementLogoIncompleteTexture[14] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "contact_incomplete.png");
		achievementLogoIncompleteTexture[15] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "friend_incomplete.png");
		achievementLogoIncompleteTexture[16] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(achievementsTextureAtlas, activity, "quickgame_incomplete.png");

		
		try
		{
			// The complete and incomplete logos and the box must all fit in 1024×1024, or this
			// throws and nothing is uploaded.
			achievementsTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			achievementsTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}
	
	/**
	 * Reached only from loadSelectNationResources when selectNationTextureAtlas is still null,
	 * which is why it has no unload step for an earlier atlas.
	 */
	private void loadSelectNationGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/selectnation/");

		// 2048×2048, larger than the button atlas, for the full-screen background images in this
		// set.
		selectNationTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		
		selectNationBackgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(selectNationTextureAtlas, activity, "selectnationbackground.png");
		// Two frames, 2 columns by 1 row of selectnation.png.
		selectNationBorder = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(selectNationTextureAtlas, activity, "selectnation.png", 2, 1);
		selectNationArrowLeftTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(selectNationTextureAtlas, activity, "arrowleft.png");
		selectNationArrowRightTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(selectNationTextureAtlas, activity, "arrowright.png");
		checkmarkTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(selectNationTextureAtlas, activity, "checkmark.png");
		gameSetupBackgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(selectNationTextureAtlas, activity, "gamesetupbackground.png");
		
		try
		{
			// Same builder settings as every other atlas; on failure selectNationTextureAtlas is
			// left non-null but never uploaded.
			selectNationTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			selectNationTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}
	
	/**
	 * Pause screen graphics; called from loadGameResources and directly through
	 * loadPauseResources.
	 */
	private void loadPauseGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pause/");

		if (pauseTextureAtlas != null)
			pauseTextureAtlas.unload();
		// A new atlas is created on every call, after the previous one has been unloaded.
		pauseTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		pauseBackgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTextureAtlas, activity, "pausebackground.png");
		
		try
		{
			// A single image is still packed by the builder, so it gets the same one-pixel spacing
			// rules as the larger atlases.
			pauseTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			pauseTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}

	/**
	 * Tutorial overlay graphics, rebuilt on each loadGameResources call.
	 */
	private void loadTutorialGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/tutorial/");

		if (tutorialTextureAtlas != null)
			tutorialTextureAtlas.unload();
		tutorialTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		tutorialFlagCPTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "flagcp.png");
		// Two frames, 2 columns by 1 row of hand.png.
		tutorialHandTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tutorialTextureAtlas, activity, "hand.png",	2, 1);
		shieldTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "shield.png");
		swordsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "swords.png");
		regularTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "regular.png");
		
		try
		{
			// Packs the tutorial regions into 1024×1024; a failure is logged and leaves these
			// regions unpacked.
			tutorialTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			tutorialTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}
	
	/**
	 * End-of-match screen graphics, rebuilt on every call after the old atlas is unloaded.
	 */
	private void loadEndGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/end/");

		if (endTextureAtlas != null)
			endTextureAtlas.unload();
		endTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		endBackgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(endTextureAtlas, activity, "endbackground.png");
		// Two frames side by side from endtexts.png.
		endTextsTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endTextureAtlas, activity, "endtexts.png", 2, 1);
		
		try
		{
			// Packing failure is logged only; the end screen regions then point into an atlas that
			// was never uploaded.
			endTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			endTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}
	
	/**
	 * Builds four atlases in sequence, for scenery, units, HUD and backgrounds. The factory base
	 * path is switched before each group, so every file name is resolved in its own subfolder.
	 */
	private void loadGameGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/rest/");

		// On a repeat call, the previous atlas drops its bitmap sources and leaves the GPU before
		// the field is pointed at a new atlas.
		if (gameBackgroundTextureAtlas != null) {
			gameBackgroundTextureAtlas.clearTextureAtlasSources();
			gameBackgroundTextureAtlas.unload();
		}
		// Scenery, animated effects and unit heads share this 2048×2048 atlas.
		gameBackgroundTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);

		mastTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "mast.png");
		skyNightTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "skynight.png");
		// Four frames, 2 columns by 2 rows; flagRedTexture below uses the same layout.
		flagBlueTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameBackgroundTextureAtlas, activity, "flagblue.png",	2, 2);
		flagRedTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameBackgroundTextureAtlas, activity, "flagred.png", 2, 2);
		moonTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "moon.png");
		// Twelve frames: 6 columns by 2 rows, so each frame is one sixth of sun.png's width and
		// half its height.
		sunTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameBackgroundTextureAtlas, activity, "sun.png", 6, 2);
		arrowBlueTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "arrowblue.png");
		arrowRedTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "arrowred.png");
		rainDropTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "raindrop.png");
		fireTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "fire.png");
		// Seven frames in a single row; waterfall.png's width is split into sevenths.
		waterfallTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameBackgroundTextureAtlas, activity, "waterfall.png",	7, 1);
		// Four frames in one row of smoke.png.
		smokeTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameBackgroundTextureAtlas, activity, "smoke.png",	4, 1);
		cloudTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "cloud1.png");
		cloudTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "cloud2.png");
		cloudTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "cloud3.png");
		// File headunitRC.png goes to [R-1][C-1]; for example, headunit23.png lands in
		// headUnitTexture[1][2].
		headUnitTexture[0][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit11.png");
		headUnitTexture[0][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit12.png");
		headUnitTexture[0][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit13.png");
		headUnitTexture[0][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit14.png");
		headUnitTexture[1][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit21.png");
		headUnitTexture[1][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit22.png");
		headUnitTexture[1][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit23.png");
		headUnitTexture[1][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit24.png");
		headUnitTexture[2][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit31.png");
		headUnitTexture[2][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit32.png");
		headUnitTexture[2][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit33.png");
		headUnitTexture[2][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit34.png");
		headUnitTexture[3][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit41.png");
		headUnitTexture[3][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit42.png");
		headUnitTexture[3][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit43.png");
		headUnitTexture[3][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "headunit44.png");
		tumbleweedTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBackgroundTextureAtlas, activity, "tumbleweed.png");

		try
		{
			// Every scenery image above, including all sixteen heads, must fit in 2048×2048 or
			// nothing in this atlas is uploaded.
			gameBackgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			gameBackgroundTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
		
		// Must come before the unit atlas is filled, otherwise the unit files would be looked up
		// in gfx/game/rest/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/units/");

		// Same release steps as for the scenery atlas above: drop the bitmap sources, then leave
		// the GPU, before the field is replaced.
		if (gameUnitTextureAtlas != null) {
			gameUnitTextureAtlas.clearTextureAtlasSources();
			gameUnitTextureAtlas.unload();
		}
		gameUnitTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		
		// Fourteen frames: 7 columns by 2 rows, so each frame is one seventh of unit11.png's width
		// and half its height.
		unitTexture[0][0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit11.png",	7, 2);
		// Twelve frames, 6 columns by 2 rows; unit13 and unit14 use the same layout, while unit11
		// in this row uses 7 columns.
		unitTexture[0][1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit12.png",	6, 2);
		unitTexture[0][2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit13.png",	6, 2);
		unitTexture[0][3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit14.png",	6, 2);
		// A 1×1 grid makes this a single-frame region, but it keeps the TiledTextureRegion type so
		// the array holds one type throughout.
		unitTexture[1][0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit21.png",	1, 1);
		unitTexture[1][1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit22.png",	1, 1);
		unitTexture[1][2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit23.png",	1, 1);
		unitTexture[1][3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit24.png",	1, 1);
		// Row 2 uses 7 columns by 2 rows for all four sheets.
		unitTexture[2][0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit31.png",	7, 2);
		unitTexture[2][1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit32.png",	7, 2);
		unitTexture[2][2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit33.png",	7, 2);
		unitTexture[2][3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit34.png",	7, 2);
		unitTexture[3][0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit41.png",	1, 1);
		unitTexture[3][1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit42.png",	1, 1);
		unitTexture[3][2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit43.png",	1, 1);
		unitTexture[3][3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "unit44.png",	1, 1);
		// Projectile images are also loaded as 1×1 tiled regions and share the unit atlas.
		rockTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "rock.png", 1, 1);
		spearTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "spear.png", 1, 1);
		headTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "head.png", 1, 1);
		axeTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameUnitTextureAtlas, activity, "axe.png", 1, 1);
				
		try
		{
			// Failure here leaves every unit and projectile region unpacked, independent of the
			// other three atlases in this method.
			gameUnitTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			gameUnitTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
		
		// Switches to the HUD folder before the third atlas is created.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/hud/");

		// Sources are cleared and the atlas unloaded before replacement, as with the two atlases
		// above.
		if (hudTextureAtlas != null) {
			hudTextureAtlas.clearTextureAtlasSources();
			hudTextureAtlas.unload();
		}
		hudTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		
		// Uses the same [R-1][C-1] mapping from hudunitRC.png as the head textures.
		hudUnitTexture[0][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit11.png");
		hudUnitTexture[0][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit12.png");
		hudUnitTexture[0][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit13.png");
		hudUnitTexture[0][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit14.png");
		hudUnitTexture[1][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit21.png");
		hudUnitTexture[1][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit22.png");
		hudUnitTexture[1][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit23.png");
		hudUnitTexture[1][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit24.png");
		hudUnitTexture[2][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit31.png");
		hudUnitTexture[2][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit32.png");
		hudUnitTexture[2][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit33.png");
		hudUnitTexture[2][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit34.png");
		hudUnitTexture[3][0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit41.png");
		hudUnitTexture[3][1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit42.png");
		hudUnitTexture[3][2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit43.png");
		hudUnitTexture[3][3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudunit44.png");
		// The income and money icons share the HUD atlas with the unit icons.
		hudIncomeTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudincome.png");
		hudMoneyTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "hudmoney.png");
				
		try
		{
			// Packs the eighteen HUD images into 1024×1024.
			hudTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			hudTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
		
		// The last folder switch; the factory base path stays at gfx/game/backgrounds/ after this
		// method returns.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/backgrounds/");

		if (backgroundsTextureAtlas != null) {
			backgroundsTextureAtlas.clearTextureAtlasSources();
			backgroundsTextureAtlas.unload();
		}
		backgroundsTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		
		// Two background images placed in index order 0 and 1.
		backgroundTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundsTextureAtlas, activity, "background.png");
		backgroundTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundsTextureAtlas, activity, "background2.png");	
				
		try
		{
			// A failure affects only the backgrounds, since the other three atlases were already
			// built and loaded.
			backgroundsTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			backgroundsTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}

	/**
	 * Creates six game fonts, each in its own texture and each unloaded first if a previous call
	 * created it.
	 */
	private void loadGameFonts()
	{
		FontFactory.setAssetBasePath("font/");

		if (hudStatFont != null)
			hudStatFont.unload();
		// A fresh 256×256 texture per font; two fonts never share a texture, so unloading one
		// leaves the others intact.
		final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Arguments are font manager, texture, assets, file, size 12, antialiasing on, white fill,
		// 1-pixel stroke and black stroke colour.
		hudStatFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "bubble.ttf", 12, true, Color.WHITE, 1, Color.BLACK);
		hudStatFont.load();
		
		if (hudStat2Font != null)
			hudStat2Font.unload();
		final ITexture main2FontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Same as hudStatFont except for size 20.
		hudStat2Font = FontFactory.createStrokeFromAsset(activity.getFontManager(), main2FontTexture, activity.getAssets(), "bubble.ttf", 20, true, Color.WHITE, 1, Color.BLACK);
		hudStat2Font.load();
		
		if (redFont != null)
			redFont.unload();
		final ITexture redFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Differs from hudStat2Font only in its red stroke colour.
		redFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), redFontTexture, activity.getAssets(), "bubble.ttf", 20, true, Color.WHITE, 1, Color.RED);
		redFont.load();
		
		if (blueFont != null)
			blueFont.unload();
		final ITexture blueFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Differs from hudStat2Font only in its blue stroke colour.
		blueFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), blueFontTexture, activity.getAssets(), "bubble.ttf", 20, true, Color.WHITE, 1, Color.BLUE);
		blueFont.load();
		
		if (tutorialFont != null)
			tutorialFont.unload();
		final ITexture main3FontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Same settings as the menu font, but a separate object with its own texture and its own
		// life cycle.
		tutorialFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), main3FontTexture, activity.getAssets(), "bubble.ttf", 25, true, Color.WHITE, 1, Color.BLACK);
		tutorialFont.load();
		
		if (gameSetupFont != null)
			gameSetupFont.unload();
		final ITexture main4FontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The only font taken from gamefont.otf, at 30 points with the white fill and black stroke
		// used elsewhere.
		gameSetupFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), main4FontTexture, activity.getAssets(), "gamefont.otf", 30, true, Color.WHITE, 1, Color.BLACK);
		gameSetupFont.load();
	}

	/**
	 * Creates both game tracks, set to loop, without starting either.
	 */
	private void loadGameAudio()
	{
		MusicFactory.setAssetBasePath("mfx/");
		try
		{
			// If this call throws, the catch logs it, musicGameElves is not attempted and both
			// fields keep their previous values.
			musicGameOrcs = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "gameOrcs.MP3");
			musicGameOrcs.setLooping(true);
			// Reached only after the first track was created successfully.
			musicGameElves = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "gameElves.MP3");
			musicGameElves.setLooping(true);
		}
		catch (final IOException e)
		{
			Debug.e(e);
		}
	}

	/**
	 * Uses a plain BitmapTextureAtlas, so the region is placed at fixed coordinates and no build
	 * step is needed.
	 */
	public void loadSplashScreen()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// 800×480, which has to hold all of splash.png placed at the origin.
		splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 800, 480, TextureOptions.BILINEAR);
		// Placed at 0,0; with a plain atlas, any other region added here would need coordinates
		// that do not overlap it.
		splashTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);
		// Uploaded straight away, since no packing step follows.
		splashTextureAtlas.load();
	}

	/**
	 * Requires loadSplashScreen to have run first; otherwise splashTextureAtlas is null and the
	 * unload call throws.
	 */
	public void unloadSplashScreen()
	{
		splashTextureAtlas.unload();
		// Clearing the region lets a later null check tell that the splash image is gone.
		splashTexture = null;
	}

	/**
	 * Must be called once before any loader. It fills the shared instance with the engine objects
	 * and the crop bounds and opens the default preferences.
	 */
	public static void prepareManager(final Engine engine, final GameActivity activity, final Camera camera, final CropResolutionPolicy crp, final VertexBufferObjectManager vbom)
	{
		// The four edges are read from the CropResolutionPolicy at this moment and copied; they
		// are not kept in sync afterwards.
		getInstance().top = crp.getTop();
		getInstance().left = crp.getLeft();
		getInstance().right = crp.getRight();
		getInstance().bottom = crp.getBottom();
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().vbom = vbom;
		// Uses the activity stored two lines above, so that assignment must come before this one.
		getInstance().prefs = PreferenceManager.getDefaultSharedPreferences(getInstance().activity);
	}

	/**
	 * Always returns the same eagerly created instance; the JVM initialises it once during class
	 * initialisation.
	 */
	public static ResourcesManager getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Takes the achievements atlas off the GPU but keeps its regions and sources, so
	 * loadAchievementsTextures can upload it again without rebuilding.
	 */
	public void unloadAchievementsTextures()
	{
		achievementsTextureAtlas.unload();
	}

	/**
	 * Re-uploads the existing achievements atlas; loadAchievementsResources must have created it
	 * first, or this throws a NullPointerException.
	 */
	public void loadAchievementsTextures()
	{
		achievementsTextureAtlas.load();
	}
	
	/**
	 * Off the GPU only; a later loadSelectNationResources sees the atlas is not loaded and calls
	 * loadSelectNationTextures instead of rebuilding.
	 */
	public void unloadSelectNationTextures()
	{
		selectNationTextureAtlas.unload();
	}

	/**
	 * Needs the atlas created by loadSelectNationGraphics; it is also called from
	 * loadSelectNationResources on the reload path.
	 */
	public void loadSelectNationTextures()
	{
		selectNationTextureAtlas.load();
	}
	
	/**
	 * Unloads the button atlas without discarding it, so menu regions stay valid for a later
	 * loadButtonsTextures call.
	 */
	public void unloadButtonsTextures()
	{
		buttonsTextureAtlas.unload();
	}

	/**
	 * Re-uploads the button atlas created by loadMenuResources, which must have run first.
	 */
	public void loadButtonsTextures()
	{
		buttonsTextureAtlas.load();
	}
	
	/**
	 * Unloads only the scenery, pause and end atlases; the unit, HUD, backgrounds and tutorial
	 * atlases keep their current state.
	 */
	public void unloadGameTextures()
	{
		gameBackgroundTextureAtlas.unload();
		pauseTextureAtlas.unload();
		endTextureAtlas.unload();
	}

	/**
	 * Reloads the same three atlases that unloadGameTextures releases; all three must already
	 * exist from loadGameResources.
	 */
	public void loadGameTextures()
	{
		gameBackgroundTextureAtlas.load();
		pauseTextureAtlas.load();
		endTextureAtlas.load();
	}
}
