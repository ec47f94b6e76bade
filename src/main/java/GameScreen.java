/*
 * Runs the whole app on one canvas. The constructor makes the canvas current and starts a thread,
 * and that thread's run loop updates the active scene about every 50 ms and then paints it through
 * repaintScreen. The scene field decides what update and paint do, from startup loading, brand
 * images and the title screen through menus, a pause screen and the game world. On top of that,
 * loadingState and transitionState can lay a loading screen or a black fade over the scene. Key
 * callbacks only set bit masks, which the loop, the menus and the world read later through
 * isKeyPressed, tryKeyAction and the consume methods. Settings and saved games live in three
 * records of one record store, and the class also holds shared string, text-wrapping, PNG, layout
 * and serialization helpers.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Every field is static except world, timerStart and musicResumePending, so instance is the single
 * canvas that the static helpers paint and repaint through.
 */
public final class GameScreen extends GameCanvas implements Runnable, CommandListener {
    /**
     * Chooses behaviour in several places. Value 2 adds the exit overlay and an extra play-menu
     * entry. Values 2 and 3 skip the startup yes/no question and ignore the two stored settings
     * flags.
     */
    public static int variant;
    private static Image splashImage;
    /**
     * While true, run waits 2.5 s before its loop starts, and paint draws only the logo image on
     * white.
     */
    public static boolean showingSplash = false;
    private static Image logoImage = null;
    public static volatile boolean showSplashRequest = false;
    private static SplashScreen splashScreen;
    /**
     * Set by quitApp in variant 2. While it is set, the loop only watches key masks 64 and 128 and
     * paint draws only the overlay screen.
     */
    public static boolean overlayActive = false;
    public static String moreUrl;
    public static int currentSound = -1;
    public static boolean vibrate = false;
    public static boolean musicEnabled = true;
    public GameWorld world;
    public static Display display;
    public static GameMIDletVHUSTLER midlet;
    public static GameScreen instance;
    private static Random random = new Random();
    /**
     * Counts frames whose update finished without an exception; bit 4 of it drives the blinking
     * title prompt.
     */
    private static int frameCounter;
    private int timerStart;
    public static Sprite[] sprites;
    private static int textFont = 2;
    /**
     * Scene codes used by run and paint: 0 startup load, 2 title, 4 paused, 5 brand image, 10
     * menu, 30 demo, 50 rebuild world, 100 world. Scene 40 only draws a loading text.
     */
    public static int scene = -1;
    /**
     * Set just before the world is rebuilt. The title screen sets -1 when a save exists and 1
     * otherwise, the pause menu sets 1 or -1, and one cheat sets level + 1.
     */
    public static int menuResult = 0;
    public static int lastDirection = -1;
    /**
     * When -1, confirming the continue menu leads back to the world through exitToMenu; any other
     * value only finishes loading.
     */
    public static int continueChoice = -1;
    public static int extraCounter = 0;
    /**
     * Scene to return to when the pause screen (scene 4) is dismissed.
     */
    private static int sceneBeforePause;
    /**
     * From a JAD property; when true, hideNotify and showNotify stop forwarding to the MIDlet's
     * pause and start methods.
     */
    private static boolean ignoreNotify = false;
    public static boolean cheatsEnabled = false;
    /**
     * When set, every frame is first drawn into offscreenImage, and the real paint only copies
     * that image.
     */
    private static boolean useDoubleBuffer = false;
    private static Image offscreenImage;
    /**
     * False while a frame is being drawn into offscreenImage, so that paint draws the scene for
     * real instead of copying the half-finished image.
     */
    private static boolean offscreenReady = false;
    private static String wapMenuText;
    private static String locale;
    /**
     * Number of dots, 0 to 2, added to the loading text; it advances on each loading paint.
     */
    private static int dotAnimStep = 0;
    /**
     * Suffix of the next brand image name. It only grows, so each image is shown once, in order,
     * until a name fails to load.
     */
    private static int brandIndex;
    private static Sprite brandImage;
    public static boolean softkeysReversed = false;
    public static Menu currentMenu;
    public static Menu optionsMenu;
    private static Menu mainMenu;
    public static Menu playMenu;
    public static Menu settingsMenu;
    public static Menu confirmMenu;
    public static Menu exitMenu;
    public static Menu soundMenu;
    public static Menu languageMenu;
    public static Menu resumeMenu;
    public static Menu confirmQuitMenu;
    public static Menu continueMenu;
    public static Menu pauseMenu;
    public static Menu promoMenu;
    public static int upsellMode = 0;
    public static String upsellUrl;
    private static String[] stringTable;
    /**
     * Bits of keys currently held. Any key release clears all of them, not only the released key's
     * bit.
     */
    private static int pressedKeys;
    /**
     * Bits latched by presses until a consume call or tryKeyAction clears them. A press between
     * two frames therefore still counts even if the key was released before the frame.
     */
    private static int pendingKeys;
    /**
     * True from a key press until the first action taken on it, so that the first repeat waits
     * longer than later ones.
     */
    private static boolean freshPress;
    /**
     * Milliseconds before tryKeyAction accepts the held key again; the loop subtracts 50 per
     * frame.
     */
    private static int inputCooldown;
    /**
     * 0 lets scenes update. Any other value makes paint show a loading text and stops scene
     * updates; 2 also waits for any key before finishing, and 3 to 5 choose other texts.
     */
    private static int loadingState = 0;
    /**
     * 0 means no fade. 1 and 2 count transitionTicks, after which 1 returns to 0 and 2 moves to 3.
     * In state 3 drawOverlay blacks out the screen. Any non-zero value blocks title and brand
     * input.
     */
    private static int transitionState = 0;
    public static boolean hideOverlay = false;
    /**
     * Frames counted in fade states 1 and 2; the state changes on the frame after it passes 2.
     */
    private static int transitionTicks;
    /**
     * A single saved clip slot: a second pushClip before popClip overwrites the first saved clip.
     */
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipW;
    private static int savedClipH;
    private boolean musicResumePending;
    public static boolean idleTriggered;
    public static boolean running;
    /**
     * Time of the previous frame, used to detect gaps longer than idleThreshold. finishLoading
     * resets it so that load time does not count as a gap.
     */
    private static long lastFrameTime;
    /**
     * Each row is a sequence of key masks; entering a whole row in order applies the effect for
     * that row's index.
     */
    private static int[][] cheatCodes;
    /**
     * Row being matched, or -1 when no sequence is in progress.
     */
    private static int cheatIndex;
    /**
     * Index within cheatCodes[cheatIndex] of the next mask expected.
     */
    private static int cheatStep;
    /**
     * Mask of the most recent press, consumed by the cheat matcher once per frame; -1 means none
     * is waiting.
     */
    private static int lastKey;
    private static char[] scaleChars;

    /**
     * Throws any Throwable from a method that declares no checked exceptions. T is erased, so the
     * cast does nothing at run time and an IOException passes through unchanged. Callers write
     * throw rethrowUnchecked(t) so the statement ends the method; the declared return value is
     * never produced.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Registers this canvas as the shared instance and shows it. It then starts the thread that
     * runs the game loop, so every static field the loop reads must be ready by the time the
     * constructor returns.
     */
    public GameScreen(GameMIDletVHUSTLER midlet) {
        instance = this;
        GameScreen.midlet = midlet;
        display = Display.getDisplay(midlet);
        display.setCurrent(this);
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Game loop. Each pass handles a pending pause, checks for idle gaps, counts down the input
     * cooldown, advances fades and cheat matching, updates the current scene, repaints, and sleeps
     * to keep about 50 ms per frame. It ends when running turns false or a sleep throws; the
     * MIDlet is then stopped and destroyed.
     */
    public final void run() {
        // The repaint is only a request, so paint loads and shows the logo while this thread
        // sleeps; clearing the image afterwards frees it.
        if (showingSplash) {
            try {
                this.repaint();
                Thread.sleep(2500);
            }
            catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            logoImage = null;
            showingSplash = false;
        }
        if (showSplashRequest) {
            if (splashScreen == null) {
                splashScreen = new SplashScreen(midlet, GameWorld.getSplashData(), GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            if (splashScreen != null) {
                splashScreen = null;
            }
        }
        // Scene 0 makes the first pass perform the startup loading below.
        running = true;
        scene = 0;
        lastFrameTime = GameWorld.currentTime();
        try {
            while (running) {
                if (GameScreen.showSplashRequest) continue;
                // While the exit overlay is up, mask 64 opens moreUrl and exits, and mask 128
                // exits at once. Nothing else updates, and this branch does not sleep between
                // repaints.
                if (variant == 2 && overlayActive) {
                    if (GameScreen.isKeyPressed(64)) {
                        GameScreen.exitWithMessage(moreUrl);
                    } else if (GameScreen.isKeyPressed(128)) {
                        midlet.notifyDestroyed();
                    }
                    GameScreen.repaintScreen();
                    continue;
                }
                // Frame start, used at the end of the pass to size the sleep.
                long frameStart = GameWorld.currentTime();
                // Acts on a gap found in the previous frame. Pending presses are dropped, sound
                // stops and the pause scene is entered, but only once strings are loaded, because
                // the pause screen draws a string; before that the flag is simply cleared.
                if (idleTriggered) {
                    idleTriggered = false;
                    pendingKeys = 0;
                    if (scene != 4 && loadingState == 0) {
                        GameCanvas.soundCommand(GameCanvas.SND_OP_STOP_SOUND);
                        if (stringTable != null) {
                            sceneBeforePause = scene;
                            scene = 4;
                        }
                    }
                }
                try {
                    // Idle detection runs only when a positive threshold was set from the JAD at
                    // startup.
                    if (GameCanvas.idleThreshold > 0) {
                        long now = GameWorld.currentTime();
                        if (!idleTriggered && loadingState == 0 && scene != 4) {
                            // idleThreshold is in milliseconds. A frame gap longer than
                            // it means the app was stalled or suspended, so the next frame opens
                            // the pause screen. It is skipped while loading or already paused.
                            idleTriggered = now - lastFrameTime > GameCanvas.idleThreshold;
                        }
                        lastFrameTime = now;
                    }
                    if (this.musicResumePending && loadingState == 0 && scene != 4) {
                        if (currentMenu != continueMenu) {
                            this.musicResumePending = GameCanvas.soundCommand(GameCanvas.SND_OP_ENSURE_BG_MUSIC) == 0;
                        } else {
                            this.musicResumePending = false;
                        }
                    }
                    // 50 ms per frame matches the nominal frame length. For example, the 80 ms
                    // repeat cooldown drops to 30 and then to 0 over two frames.
                    if (inputCooldown > 0) {
                        inputCooldown = Math.max(0, inputCooldown - 50);
                    }
                    // Only states 0 and 2 do anything here. For any other non-zero state the scene
                    // is frozen while paint shows the loading text.
                    switch (loadingState) {
                        case 0: {
                            // States 1 and 2 wait for transitionTicks to count 0, 1, 2 and 3, so
                            // the world's onFade callback runs on the fourth frame after the fade
                            // began.
                            if (transitionState == 1 || transitionState == 2) {
                                if (transitionTicks > 2) {
                                    if (instance.world != null) {
                                        instance.world.onFade(transitionState);
                                    }
                                    if (transitionState == 1) {
                                        transitionState = 0;
                                    } else if (transitionState == 2) {
                                        transitionState = 3;
                                    }
                                } else {
                                    ++transitionTicks;
                                }
                            }
                            // match key presses against the cheat sequences
                            if (cheatsEnabled && !DemoMode.isDemoEnabled() && this.world != null && this.world.state != 2 && lastKey != -1) {
                                // Starts a match with the first row whose first mask equals the
                                // key. The four rows begin with different masks, so at most one
                                // row can match.
                                if (cheatIndex == -1) {
                                    for (int i = 0; i < cheatCodes.length; ++i) {
                                        if (lastKey != cheatCodes[i][0]) continue;
                                        cheatIndex = i;
                                        cheatStep = 1;
                                        break;
                                    }
                                } else if (lastKey == cheatCodes[cheatIndex][cheatStep]) {
                                    // A complete row resets input so the sequence's last press
                                    // does not also act in the game.
                                    if (++cheatStep >= cheatCodes[cheatIndex].length) {
                                        cheatStep = 0;
                                        GameScreen.resetInput();
                                        // Row 0 adds 20000 cash and 40000 points. It also adds
                                        // 5000 to the stats slot of the current game type (type 0
                                        // to slot 2, 1 to slot 4, 2 to slot 6) and records the new
                                        // bankroll.
                                        if (cheatIndex == 0) {
                                            this.world.addCash(20000);
                                            this.world.addPoints(40000);
                                            if (this.world.currentGame != null) {
                                                switch (this.world.currentGame.gameType) {
                                                    case 0: {
                                                        this.world.stats[2] = this.world.stats[2] + 5000;
                                                        break;
                                                    }
                                                    case 1: {
                                                        this.world.stats[4] = this.world.stats[4] + 5000;
                                                        break;
                                                    }
                                                    case 2: {
                                                        this.world.stats[6] = this.world.stats[6] + 5000;
                                                    }
                                                }
                                                EventTracker.record(this.world.currentGame.gameId, this.world.bankroll);
                                            }
                                            this.world.updateStats();
                                        } else if (cheatIndex == 1) {
                                            this.world.unlockAll = true;
                                        } else if (cheatIndex == 2) {
                                            // Passes the negated current debt to adjustDebt.
                                            this.world.adjustDebt(-this.world.debt);
                                        } else if (cheatIndex == 3) {
                                            // Row 3 leaves play and asks scene 50 to rebuild the
                                            // world with menuResult set to the next level number.
                                            this.world.pendingAction = -1;
                                            this.world.playing = false;
                                            this.world.setMode(2);
                                            GameScreen.menuResult = this.world.level + 1;
                                            GameScreen.scene = 50;
                                        }
                                        cheatIndex = -1;
                                    }
                                } else {
                                    cheatIndex = -1;
                                    cheatStep = 0;
                                }
                                // Each press is matched exactly once, even if the key stays held
                                // over many frames.
                                lastKey = -1;
                            }
                            switch (scene) {
                                case 0: {
                                    String string;
                                    // Startup. It reads the optional JAD properties, shows the
                                    // loading text, loads sprites, data tables, font, settings and
                                    // strings, builds the menus and finishes loading. A property
                                    // that is not a number where a number is parsed throws; the
                                    // frame catch swallows the exception, and scene 0 runs again
                                    // on the next frame.
                                    ResourcePack.openPak(1);
                                    if (variant == 2) {
                                        // Variant 2 takes the exit overlay's URL from the "more"
                                        // property and falls back to a built-in address when it is
                                        // absent.
                                        if ((moreUrl = GameScreen.getJadProperty("more")) == null) {
                                            moreUrl = "http://portal.example/gcomm1/portal/spchannel.do?url=http://wap.example/wap/s.do?j=3channel";
                                        }
                                        GameScreen.getJadProperty("exit");
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Canvas-Variance")) != null) {
                                        Integer.parseInt(string);
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Idle-Threshold")) != null) {
                                        GameCanvas.idleThreshold = Integer.parseInt(string);
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Ignore-Notify")) != null) {
                                        ignoreNotify = string.toLowerCase().equals("true");
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Cheats-Enable")) != null) {
                                        cheatsEnabled = string.toLowerCase().equals("true");
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Left-Key-Code")) != null) {
                                        GameCanvas.softKeyLeft = Integer.parseInt(string);
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Right-Key-Code")) != null) {
                                        GameCanvas.softKeyRight = Integer.parseInt(string);
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Back-Key-Code")) != null) {
                                        Integer.parseInt(string);
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-No-Vibration")) != null) {
                                        vibrate = !string.toLowerCase().equals("true");
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Use-Double-Buffer")) != null) {
                                        useDoubleBuffer = string.toLowerCase().equals("true");
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Wap-Menu")) != null) {
                                        wapMenuText = string.trim();
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Locale")) != null) {
                                        string.trim().toLowerCase().equals("multi");
                                        locale = string.trim();
                                    }
                                    // The offscreen buffer is created at full screen size once,
                                    // here; repaintScreen uses it from then on.
                                    if (useDoubleBuffer) {
                                        offscreenImage = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
                                        offscreenImage.getGraphics();
                                        offscreenReady = false;
                                    }
                                    if ((string = GameScreen.getJadProperty("Glu-Softkey-Reverse")) != null) {
                                        softkeysReversed = string.toLowerCase().equals("true");
                                    }
                                    // Shows the loading text synchronously before the slow loads
                                    // below begin.
                                    GameScreen.loadingState = 1;
                                    GameScreen.repaintScreen();
                                    // The three frames are the soft-key icons that drawSoftkeys
                                    // places.
                                    GameScreen.sprites = new Sprite(65631).splitFrames(3);
                                    String fileName = "arrays.bin";
                                    try {
                                        // The tables are read one after another in the file's
                                        // layout. Each read consumes its block, so reordering
                                        // these lines would shift every later table.
                                        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(ResourcePack.loadResourceByName(fileName)));
                                        if (fileName == "arrays.bin") {
                                            DataTables.gameTypes = DataTables.readBytes(dataInputStream);
                                            DataTables.gameTables = DataTables.readBytes(dataInputStream);
                                            DataTables.gameLocations = DataTables.readBytes(dataInputStream);
                                            DataTables.gameMinBets = DataTables.readBytes(dataInputStream);
                                            DataTables.gameMaxBets = DataTables.readBytes(dataInputStream);
                                            DataTables.opponentGames = DataTables.readBytes(dataInputStream);
                                            DataTables.opponentLocations = DataTables.readBytes(dataInputStream);
                                            DataTables.opponentSkills = DataTables.readBytes(dataInputStream);
                                            DataTables.opponentPortraits = DataTables.readBytes(dataInputStream);
                                            DataTables.opponentBankrolls = DataTables.readInts(dataInputStream);
                                            // Read without being stored so that the stream moves
                                            // past this block to the next table.
                                            DataTables.readBytes(dataInputStream);
                                            DataTables.opponentDialogs = DataTables.readByteTable(dataInputStream);
                                            DataTables.locationCosts = DataTables.readInts(dataInputStream);
                                            DataTables.locationUnlocks = DataTables.readBytes(dataInputStream);
                                            DataTables.locationPositions = DataTables.readShorts(dataInputStream);
                                            DataTables.locationLayouts = DataTables.readIntTable(dataInputStream);
                                            DataTables.itemTypes = DataTables.readBytes(dataInputStream);
                                            DataTables.itemLevels = DataTables.readBytes(dataInputStream);
                                            DataTables.itemLayouts = DataTables.readIntTable(dataInputStream);
                                            DataTables.outfitTypes = DataTables.readBytes(dataInputStream);
                                            DataTables.outfitEffects = DataTables.readByteTable(dataInputStream);
                                            DataTables.trophyTypes = DataTables.readBytes(dataInputStream);
                                            DataTables.trophyRequirements = DataTables.readByteTable(dataInputStream);
                                            DataTables.tutorialSteps = DataTables.readBytes(dataInputStream);
                                            DataTables.tutorialPages = DataTables.readByteTable(dataInputStream);
                                            DataTables.storyScenes = DataTables.readBytes(dataInputStream);
                                            DataTables.storySpeakers = DataTables.readBytes(dataInputStream);
                                            DataTables.storyFlags = DataTables.readBooleans(dataInputStream);
                                            DataTables.unlockFlags = DataTables.readBooleans(dataInputStream);
                                            DataTables.bonusFlags = DataTables.readBooleans(dataInputStream);
                                            DataTables.rankLevels = DataTables.readBytes(dataInputStream);
                                            DataTables.rankTitles = DataTables.readBytes(dataInputStream);
                                            DataTables.rankRewards = DataTables.readShorts(dataInputStream);
                                            DataTables.rankThresholds = DataTables.readInts(dataInputStream);
                                            DataTables.cardLayouts = DataTables.readByteTable(dataInputStream);
                                            DataTables.payoutTable = DataTables.readInts(dataInputStream);
                                            DataTables.oddsTable = DataTables.readShorts(dataInputStream);
                                            DataTables.readShorts(dataInputStream);
                                            DataTables.readByteTable(dataInputStream);
                                            DataTables.chipValues = DataTables.readBytes(dataInputStream);
                                            DataTables.chipColors = DataTables.readBytes(dataInputStream);
                                            DataTables.animationFrames = DataTables.readShortTable(dataInputStream);
                                            DataTables.animationTimings = DataTables.readShorts(dataInputStream);
                                            DataTables.soundIds = DataTables.readBytes(dataInputStream);
                                        }
                                        dataInputStream.close();
                                    }
                                    catch (Exception exception) {
                                        ErrorLogger.logException(exception);
                                    }
                                    // A failure of this platform call is ignored so that startup
                                    // continues.
                                    try {
                                        GameCanvas.platformCommand(GameCanvas.PLATFORM_OP_SOUND, "1");
                                    }
                                    catch (Exception exception) {
                                    }
                                    TextMetrics.loadFont(GameScreen.textFont);
                                    try {
                                        // A new store gets all three records written in index
                                        // order, so that each index maps to record ID index + 1 as
                                        // saveRecord and loadRecord expect.
                                        RecordStore recordStore = RecordStore.openRecordStore("vegas_hustler", true);
                                        if (recordStore.getNumRecords() == 0) {
                                            recordStore.closeRecordStore();
                                            GameScreen.saveRecord(0);
                                            GameScreen.saveRecord(1);
                                            GameScreen.saveRecord(2);
                                        } else {
                                            recordStore.closeRecordStore();
                                        }
                                    }
                                    catch (Exception exception) {
                                    }
                                    // Settings must be loaded before buildMenus, because the sound
                                    // menu label depends on musicEnabled.
                                    GameScreen.loadRecord(0);
                                    // A locale longer than one character other than "en" loads
                                    // "/<locale>.dat", for example "/fr.dat" for "fr"; anything
                                    // else loads "/lang.dat".
                                    if (GameScreen.locale != null && GameScreen.locale.length() > 1 && !GameScreen.locale.equals("en")) {
                                        GameScreen.loadLanguage(GameScreen.locale + ".dat");
                                    } else {
                                        GameScreen.loadLanguage("lang.dat");
                                    }
                                    this.buildMenus();
                                    GameScreen.finishLoading(true);
                                    // A pause that came while the strings were loading came
                                    // before the pause screen could be used, so it is dropped.
                                    idleTriggered = false;
                                    break;
                                }
                                case 2: {
                                    // Waits for any key once no fade is running. A save in record
                                    // 1 makes menuResult -1, and otherwise it is 1, before the
                                    // world is built.
                                    if (GameScreen.isTransitioning() || !GameScreen.consumeAnyKey()) break;
                                    if (GameScreen.hasSavedGame()) {
                                        GameScreen.menuResult = -1;
                                    } else {
                                        GameScreen.menuResult = 1;
                                    }
                                    this.startNewGame();
                                    break;
                                }
                                case 4: {
                                    // Any key resumes the scene saved when pausing. The current
                                    // sound is restarted unless the continue menu is showing or
                                    // the sound is 8.
                                    if (!GameScreen.consumeAnyKey()) break;
                                    GameScreen.resetInput();
                                    scene = sceneBeforePause;
                                    if (currentSound != -1) {
                                        // The current sound plays again except on the continue
                                        // menu or for sound 8. In those cases the deferred music
                                        // resume is cancelled instead.
                                        if (currentMenu != continueMenu && currentSound != 8) {
                                            GameCanvas.soundCommandWithArgs(GameCanvas.SND_OP_PLAY_SOUND, new int[]{currentSound});
                                        } else {
                                            this.musicResumePending = false;
                                        }
                                    }
                                    break;
                                }
                                case 10: {
                                    currentMenu.update();
                                    break;
                                }
                                // Drops the world and the cached assets and collects garbage
                                // before building a fresh world, so the old and new worlds are not
                                // both in memory.
                                case 50: {
                                    Assets.cache = null;
                                    GameWorld.resources = null;
                                    this.world = null;
                                    System.gc();
                                    this.startNewGame();
                                    break;
                                }
                                case 100: {
                                    this.world.update();
                                    break;
                                }
                                case 30: {
                                    DemoMode.updateDemo();
                                    break;
                                }
                                // A brand image stays until the confirm key or 3000 ms since it
                                // was shown; showBrandScreen then loads the next one, or falls
                                // back to the title screen when there is none.
                                case 5: {
                                    if (GameScreen.isTransitioning()) break;
                                    if (!GameScreen.consumeConfirmKey()) {
                                        if ((int)GameWorld.currentTime() - this.timerStart <= 3000) break;
                                    }
                                    this.showBrandScreen();
                                }
                            }
                            break;
                        }
                        // Loading state 2 holds the loading screen until any key is pressed.
                        case 2: {
                            if (!GameScreen.consumeAnyKey()) break;
                            GameScreen.finishLoading(true);
                        }
                    }
                    // Skipped when the frame threw, so a failing frame does not advance the blink.
                    ++frameCounter;
                }
                catch (Exception exception) {
                }
                // Repaints even when the update threw, so the screen keeps refreshing.
                GameScreen.repaintScreen();
                long elapsed = GameWorld.currentTime() - frameStart;
                // A pass of 45 ms or more still sleeps 5 ms to yield the CPU. Otherwise the pass
                // is padded to 50 ms; for example 20 ms of work sleeps 30 ms.
                if (elapsed >= 45L) {
                    Thread.sleep(5L);
                    continue;
                }
                Thread.sleep(50L - elapsed);
            }
        }
        catch (Exception exception) {
        }
        // Reached when running is cleared or a sleep is interrupted; either way sound stops and
        // the MIDlet shuts down.
        GameCanvas.soundCommand(GameCanvas.SND_OP_STOP_SOUND);
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * Draws the splash logo, the exit overlay, the copied offscreen frame, the loading text, or
     * the current scene, in that order of priority. Exceptions while drawing are swallowed so one
     * bad frame does not stop painting.
     */
    public final void paint(Graphics graphics) {
        if (showingSplash) {
            // The logo is loaded lazily on the first splash paint; if loading fails, nothing is
            // drawn.
            if (logoImage == null) {
                try {
                    logoImage = Image.createImage("/cmcc.png");
                }
                catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            if (logoImage != null) {
                GameScreen.fillScreen(graphics, 0xFFFFFF);
                // The image is centred on the screen midpoint.
                graphics.drawImage(logoImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                // Requests another paint while the splash lasts; run clears showingSplash after
                // its 2.5 s sleep.
                this.repaint();
            }
            return;
        }
        if (variant == 2 && overlayActive) {
            SplashScreen.drawScreen(graphics, GameCanvas.screenWidth, GameCanvas.screenHeight, false, false);
            return;
        }
        // Resets the clip to the full screen, because a previous paint may have narrowed it.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (useDoubleBuffer && offscreenReady) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, instance.getWidth(), instance.getHeight());
            // The finished offscreen frame is copied as a whole instead of being drawn again.
            graphics.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }
        try {
            // The loading text replaces the scene completely. String 17 is the default text, and
            // states 3, 4 and 5 pick strings 18, 19 and 20.
            if (loadingState != 0) {
                GameScreen.fillScreen(graphics, 0);
                String text = null;
                graphics.setColor(0xFFFFFF);
                if (stringTable == null) {
                    graphics.setColor(0xFFFFFF);
                    // This placeholder is shown until the string table has loaded.
                    graphics.drawString("...", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
                } else if (loadingState == 3) {
                    text = GameScreen.getString(18);
                } else if (loadingState == 4) {
                    text = GameScreen.getString(19);
                } else if (loadingState == 5) {
                    text = GameScreen.getString(20);
                } else {
                    text = GameScreen.getString(17);
                }
                // For example, with dotAnimStep 2 the text gets two dots; the step then wraps to 0
                // after the next paint.
                for (int i = 0; i < dotAnimStep; ++i) {
                    text += ".";
                }
                if (++dotAnimStep > 2) {
                    dotAnimStep = 0;
                }
                if (stringTable != null) {
                    GameWorld.drawText(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, -1, -1, new String[]{text}, 1, 0, Graphics.HCENTER | Graphics.VCENTER, -1, -1, true, -1);
                }
            } else {
                switch (scene) {
                    // Scene 40 shows only the default loading string, or "..." before strings
                    // exist.
                    case 40: {
                        GameScreen.fillScreen(graphics, 0);
                        if (stringTable == null) {
                            graphics.setColor(0xFFFFFF);
                            graphics.drawString("...", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
                            break;
                        }
                        GameWorld.drawText(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, -1, -1, new String[]{GameScreen.getString(17)}, 1, 0, Graphics.HCENTER | Graphics.VCENTER, -1, -1, true, -1);
                        break;
                    }
                    case 2: {
                        GameScreen.fillScreen(graphics, 0);
                        // splashImage is loaded by buildMenus or by the main menu handler before
                        // the title scene is reached.
                        graphics.drawImage(splashImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        if (DemoMode.isDemoEnabled()) {
                            GameWorld.drawText(graphics, GameCanvas.screenWidth / 2, 3 * GameCanvas.screenHeight / 4 - 10, -1, -1, new String[]{GameScreen.getString(901)}, 1, 0, Graphics.HCENTER | Graphics.TOP, -1, -1, true, -1);
                        }
                        // the prompt blinks with the frame counter
                        if (GameScreen.isTransitioning() || (frameCounter & 4) == 0) break;
                        // Visible for 4 of every 8 frames, 3 pixels above the bottom edge.
                        GameWorld.drawText(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 3, -1, -1, new String[]{GameScreen.getString(23)}, 1, 0, Graphics.HCENTER | Graphics.BOTTOM, -1, -1, true, -1);
                        break;
                    }
                    case 4: {
                        GameScreen.fillScreen(graphics, 0);
                        GameWorld.drawText(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, -1, -1, new String[]{GameScreen.getString(23)}, 1, 0, Graphics.HCENTER | Graphics.VCENTER, -1, -1, true, -1);
                        break;
                    }
                    // The brand image is centred; the subtraction binds before the shift, so this
                    // is (screen − image) / 2.
                    case 5: {
                        GameScreen.fillScreen(graphics, 0);
                        if (brandImage != null) {
                            brandImage.draw(graphics, GameCanvas.screenWidth - brandImage.width >> 1, GameCanvas.screenHeight - brandImage.height >> 1);
                        }
                        GameScreen.drawSoftkeys(graphics, 8);
                        break;
                    }
                    case 10: {
                        currentMenu.paintMenu(graphics);
                        break;
                    }
                    case 30: {
                        DemoMode.paintDemo(graphics);
                        break;
                    }
                    case 100: {
                        this.world.draw(graphics);
                    }
                }
                // The fade overlay is drawn last, over any scene, unless hideOverlay suppresses
                // it.
                if (transitionState != 0 && !hideOverlay) {
                    GameScreen.drawOverlay(graphics);
                }
            }
        }
        catch (Exception exception) {
        }
        super.paint(graphics);
    }

    public final void sizeChanged(int w, int h) {
    }

    /**
     * Forwards a hide to the MIDlet's pause handler unless the JAD asked to ignore these
     * notifications.
     */
    public final void hideNotify() {
        if (!ignoreNotify) {
            midlet.pauseApp();
        }
    }

    /**
     * On showing, calls pause and then start on the MIDlet, so the start path always runs after a
     * matching pause.
     */
    public final void showNotify() {
        if (!ignoreNotify) {
            midlet.pauseApp();
            midlet.startApp();
        }
    }

    /**
     * Stops sound and drops the old world with a collection before allocating the new one, which
     * keeps the two worlds from being held together. It then switches to scene 100 and finishes
     * loading, which also clears input.
     */
    private void startNewGame() {
        GameCanvas.soundCommand(GameCanvas.SND_OP_STOP_SOUND);
        if (this.world != null) {
            this.world = null;
            System.gc();
        }
        System.gc();
        GameScreen.scene = 100;
        this.world = new GameWorld();
        GameScreen.finishLoading(true);
    }

    /**
     * Shows the next brand image (brand0.png, brand1.png and so on). Any load failure or missing
     * file ends the sequence, clears input and goes to the title screen. The first call from
     * another scene shows loading, switches to scene 5 and plays sound 0. Each image shown
     * restarts the 3000 ms timer used by scene 5.
     */
    private void showBrandScreen() {
        if (scene != 5) {
            GameScreen.loadingState = 1;
            GameScreen.repaintScreen();
        }
        boolean failed = false;
        try {
            brandImage = null;
            byte[] imageData = ResourcePack.loadResourceFile("brand" + brandIndex + ".png");
            if (imageData != null) {
                brandImage = new Sprite(imageData);
            }
            if (brandImage == null) {
                failed = true;
            }
            ++brandIndex;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            failed = true;
        }
        if (failed) {
            brandImage = null;
            GameScreen.resetInput();
            scene = 2;
            return;
        }
        if (scene != 5) {
            GameScreen.scene = 5;
            GameScreen.finishLoading(true);
            GameCanvas.soundCommandWithArgs(GameCanvas.SND_OP_PLAY_SOUND, new int[]{0});
        }
        if (brandImage != null) {
            this.timerStart = (int)GameWorld.currentTime();
        }
        GameScreen.resetInput();
    }

    /**
     * Fills only the current clip rectangle, so callers must set the clip first to cover the whole
     * screen.
     */
    public static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
    }

    /**
     * Builds every menu from the loaded strings, so it must run after loadLanguage. Variants 0 and
     * 1 then show the main menu's yes/no question. Other variants skip the question and go
     * straight to the splash image and the brand screens, the same path onMenuAction takes after
     * an answer.
     */
    private void buildMenus() {
        try {
            GameCanvas.platformCommand(GameCanvas.PLATFORM_OP_SOUND, GameScreen.getString(0));
        }
        catch (Exception exception) {
        }
        if (!GameCanvas.soundEnabled) {
            TextMetrics.unloadFont(textFont);
        }
        // Strings 14 and 15 are the yes/no items. onMenuAction treats choosing string 14 as yes.
        String[] yesNoItems = new String[]{GameScreen.getString(14), GameScreen.getString(15)};
        upsellMode = 0;
        // The upsell mode becomes 2 only when the wap type property parses to 2 and the upsell
        // property is exactly "true"; the upsell URL is read only in that case.
        String wapType = GameScreen.getJadProperty("Glu-Wap-Type");
        if (wapType != null && Integer.valueOf(wapType).intValue() == 2) {
            String upsellEnabled = GameScreen.getJadProperty("Glu-Upsell-Enabled");
            if (upsellEnabled != null && upsellEnabled.trim().equals("true")) {
                upsellMode = 2;
            }
            if (upsellMode == 2) {
                upsellUrl = GameScreen.getJadProperty("Glu-Upsell-URL");
            }
        }
        Vector vector = new Vector();
        // A demo build with wap type 2 offers the demo item and, when upsell is on, the JAD menu
        // text if it is longer than one character, or string 916. Otherwise the full list is
        // offered.
        if (DemoMode.isDemoEnabled() && Integer.valueOf(wapType).intValue() == 2) {
            String demoItem;
            if ((demoItem = GameScreen.getString(904)) != null) {
                vector.addElement(demoItem);
            }
            if (upsellMode != 0) {
                if (wapMenuText != null && wapMenuText.length() > 1) {
                    vector.addElement(wapMenuText);
                } else {
                    vector.addElement(GameScreen.getString(916));
                }
            }
        } else {
            if (upsellMode != 0) {
                vector.addElement(GameScreen.getString(916));
            }
            vector.addElement(GameScreen.getString(11));
            vector.addElement(GameScreen.getString(4));
            vector.addElement(GameScreen.getString(5));
            vector.addElement(GameScreen.getString(3));
        }
        // These entries follow in both cases, with string 942 added only for variant 2.
        vector.addElement(GameScreen.getString(10));
        if (variant == 2) {
            vector.addElement(GameScreen.getString(942));
        }
        vector.addElement(GameScreen.getString(6));
        vector.addElement(GameScreen.getString(7));
        vector.addElement(GameScreen.getString(8));
        vector.addElement(GameScreen.getString(9));
        playMenu = new Menu(GameScreen.getString(DemoMode.isDemoEnabled() ? 901 : 2), GameScreen.toStringArray(vector), 0, false);
        exitMenu = new Menu(GameScreen.formatString(16, new String[]{GameScreen.getString(9)}), yesNoItems, 1, false);
        soundMenu = new Menu(GameScreen.formatString(16, new String[]{GameScreen.getString(5)}), yesNoItems, 1, false);
        languageMenu = new Menu(GameScreen.getString(13), yesNoItems, 1, false);
        resumeMenu = new Menu(GameScreen.formatString(16, new String[]{GameScreen.getString(4)}), yesNoItems, 1, false);
        mainMenu = new Menu(GameScreen.getString(12), yesNoItems, 0, true);
        pauseMenu = new Menu(null, new String[]{GameScreen.getString(3), GameScreen.getString(5), GameScreen.getString(9)}, 0, true);
        confirmQuitMenu = new Menu(GameScreen.getString(10), new String[]{GameScreen.getString(40), GameScreen.getString(41), GameScreen.getString(42)}, 1, false);
        confirmMenu = new Menu(GameScreen.getString(31), new String[]{GameScreen.getString(40), GameScreen.getString(41), GameScreen.getString(42)}, 1, false);
        if (upsellMode != 0) {
            promoMenu = new Menu(GameScreen.getString(918), yesNoItems, 1, false);
        }
        GameScreen.buildSoundMenu();
        vector = new Vector();
        vector.addElement(GameScreen.getString(25));
        vector.addElement(GameScreen.getString(27));
        vector.addElement(GameScreen.getString(29));
        vector.addElement(GameScreen.getString(31));
        settingsMenu = new Menu(GameScreen.getString(7), GameScreen.toStringArray(vector), 1, false);
        // Variants 2 and 3 make the main menu current without showing it and preselect index 1.
        // musicEnabled stays as loaded, and vibration is turned off when music is on.
        if (variant != 0 && variant != 1) {
            if (variant == 2 || variant == 3) {
                GameScreen.resetInput();
                if (mainMenu.backMode != 0) {
                    mainMenu.parentMenu = currentMenu;
                }
                currentMenu = mainMenu;
                mainMenu.setSelectedIndex(1);
                if (musicEnabled) {
                    vibrate = false;
                }
                GameCanvas.soundCommand(0);
            }
            loadingState = 1;
            GameScreen.repaintScreen();
            TextMetrics.loadFont(2);
            try {
                splashImage = Image.createImage("/splash.png");
            }
            catch (Exception exception) {
            }
            this.showBrandScreen();
            return;
        }
        GameScreen.setMenu(mainMenu, 1);
    }

    /**
     * The leading slash makes the name resolve from the root of the application's resources.
     */
    private static void loadLanguage(String fileName) {
        GameScreen.loadStrings("/" + fileName);
        DemoMode.setMode(1);
    }

    /**
     * Bit 1 draws icon 2 at the right (left when reversed); otherwise bit 4 draws icon 1 at the
     * left (right when reversed). Bit 2 draws icon 0 at the left (right when reversed). Positions
     * keep icon 0's size 1 pixel from the bottom and side edges.
     */
    public static void drawSoftkeys(Graphics graphics, int flags) {
        int rightX = GameCanvas.screenWidth - sprites[0].width - 1;
        int bottomY = GameCanvas.screenHeight - sprites[0].height - 1;
        if ((flags & 1) != 0) {
            sprites[2].draw(graphics, softkeysReversed ? 1 : rightX, bottomY);
        } else if ((flags & 4) != 0) {
            sprites[1].draw(graphics, softkeysReversed ? rightX : 1, bottomY);
        }
        if ((flags & 2) != 0) {
            sprites[0].draw(graphics, softkeysReversed ? rightX : 1, bottomY);
        }
    }

    /**
     * The single item shows string 43 or 44 depending on musicEnabled at the time of the call, so
     * it has to be rebuilt after the flag changes.
     */
    public static void buildSoundMenu() {
        Vector vector = new Vector();
        vector.addElement(GameScreen.getString(musicEnabled ? 43 : 44));
        optionsMenu = new Menu(GameScreen.getString(6), GameScreen.toStringArray(vector), 1, false);
    }

    /**
     * The yes/no continue menu has hasAction set, unlike the other menus built here.
     */
    public static void buildContinueMenu() {
        continueMenu = new Menu(GameScreen.getString(22), new String[]{GameScreen.getString(14), GameScreen.getString(15)}, 0, true);
        continueMenu.hasAction = true;
    }

    /**
     * A null menu is ignored. A menu with a non-zero backMode remembers the current menu as its
     * parent for going back. Input is cleared so the key that opened the menu does not also act in
     * it.
     */
    public static void setMenu(Menu menu, int selectedIndex) {
        if (menu == null) {
            return;
        }
        GameScreen.resetInput();
        if (menu.backMode != 0) {
            menu.parentMenu = currentMenu;
        }
        currentMenu = menu;
        menu.setSelectedIndex(selectedIndex);
        scene = 10;
    }

    /**
     * With a URL, asks the platform to open it, ignoring any failure, and then ends the MIDlet; a
     * null URL does nothing.
     */
    public static void exitWithMessage(String url) {
        if (url != null) {
            try {
                GameCanvas.platformCommand(GameCanvas.PLATFORM_OP_OPEN_URL, url);
            }
            catch (Exception exception) {
            }
            midlet.notifyDestroyed();
        }
    }

    public static Menu createMenu(String title, String[] items) {
        return new Menu(title, items, 2, false);
    }

    @Override
    public final void commandAction(Command cmd, Displayable displayable) {
    }

    /**
     * Actions are matched by comparing the chosen item's text with the localized strings, so two
     * items with equal text would take the first matching branch. The main menu sets musicEnabled
     * from the yes answer, then loads the splash and starts the brand screens. The pause menu
     * rebuilds the world with menuResult 1 or -1, or quits. The continue menu on yes restarts the
     * current game.
     */
    public final void onMenuAction(Menu menu, String action) {
        if (menu == mainMenu) {
            loadingState = 1;
            GameScreen.repaintScreen();
            if ((GameScreen.musicEnabled = action.equals(GameScreen.getString(14)))) {
                GameScreen.vibrate = false;
            }
            TextMetrics.loadFont(2);
            try {
                splashImage = Image.createImage("/splash.png");
            }
            catch (Exception exception) {
            }
            GameCanvas.soundCommand(0);
            this.showBrandScreen();
        } else if (menu == pauseMenu) {
            if (action.equals(GameScreen.getString(3))) {
                menuResult = 1;
                scene = 50;
            } else if (action.equals(GameScreen.getString(5))) {
                menuResult = -1;
                scene = 50;
            } else if (action.equals(GameScreen.getString(9))) {
                GameScreen.quitApp();
            }
        } else if (menu == continueMenu) {
            if (action.equals(GameScreen.getString(14))) {
                try {
                    this.world.currentGame.reset();
                    this.world.currentGame.start();
                    currentMenu = null;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // With no continue choice, control returns to the world and background music is
            // ensured; otherwise loading is only finished.
            if (continueChoice == -1) {
                this.exitToMenu();
                GameCanvas.soundCommand(GameCanvas.SND_OP_ENSURE_BG_MUSIC);
                return;
            }
            GameScreen.finishLoading(true);
        }
    }

    /**
     * Leaving the continue menu while the current game is unfinished sets the bankroll to 3000 and
     * records it. The world scene then takes over with no menu.
     */
    public final void exitToMenu() {
        GameScreen.resetInput();
        if (currentMenu == continueMenu && this.world.currentGame != null && !this.world.currentGame.finished) {
            this.world.bankroll = 3000;
            EventTracker.record(this.world.currentGame.gameId, this.world.bankroll);
        }
        currentMenu = null;
        scene = 100;
    }

    /**
     * Record index n is stored at record ID n + 1. Index 0 holds the music and vibrate flags in 2
     * bytes. Indexes 1 and 2 hold a 2-byte length followed by the save bytes; for example, a
     * 10-byte save becomes a 12-byte record. Returns false on any failure.
     */
    public static boolean saveRecord(int recordIndex) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("vegas_hustler", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            if (recordIndex == 0) {
                dataOutputStream.writeBoolean(musicEnabled);
                dataOutputStream.writeBoolean(vibrate);
            } else if (recordIndex == 1 || recordIndex == 2) {
                if (GameWorld.saveData == null) {
                    dataOutputStream.writeShort(0);
                } else {
                    dataOutputStream.writeShort(GameWorld.saveData.length);
                    dataOutputStream.write(GameWorld.saveData);
                }
            }
            byte[] recordData = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // A missing record is appended, which lands on ID n + 1 only if all lower records
            // already exist; startup writes all three for that reason.
            if (recordStore.getNumRecords() <= recordIndex) {
                recordStore.addRecord(recordData, 0, recordData.length);
            } else {
                recordStore.setRecord(recordIndex + 1, recordData, 0, recordData.length);
            }
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception exception) {
            // The inner catch also covers a store that never opened, where recordStore is still
            // null.
            try {
                recordStore.closeRecordStore();
            }
            catch (Exception closeException) {
            }
            return false;
        }
    }

    /**
     * Failures are silent and leave the current values unchanged.
     */
    public static void loadRecord(int recordIndex) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("vegas_hustler", true);
            if (recordStore.getNumRecords() > recordIndex) {
                byte[] recordData = recordStore.getRecord(recordIndex + 1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(recordData);
                DataInputStream dataInputStream = new DataInputStream(byteStream);
                if (recordIndex == 0) {
                    // Variants 2 and 3 read past the two stored flags without using them.
                    if (variant == 2 || variant == 3) {
                        if (musicEnabled) {
                            vibrate = false;
                        }
                        dataInputStream.readBoolean();
                        dataInputStream.readBoolean();
                    } else {
                        musicEnabled = dataInputStream.readBoolean();
                        vibrate = dataInputStream.readBoolean();
                    }
                } else if (recordIndex == 1 || recordIndex == 2) {
                    // The length is read back as a signed short, so sizes round-trip only up to
                    // 32767 bytes.
                    GameWorld.saveData = new byte[dataInputStream.readShort()];
                    dataInputStream.readFully(GameWorld.saveData);
                }
                dataInputStream.close();
                byteStream.close();
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {
        }
    }

    /**
     * True only when record 1 holds a non-empty save. The loaded bytes are cleared afterwards, and
     * a missing record ends in the catch with false.
     */
    private static boolean hasSavedGame() {
        boolean hasSave = false;
        try {
            GameScreen.loadRecord(1);
            hasSave = GameWorld.saveData.length > 0;
            GameWorld.saveData = null;
        }
        catch (Exception exception) {
        }
        return hasSave;
    }

    /**
     * The resource holds an int count followed by that many UTF strings. A missing resource leaves
     * the previous table in place. A read failure part way through keeps the strings read so far,
     * with null for the rest.
     */
    private static void loadStrings(String resourcePath) {
        try {
            InputStream input = instance.getClass().getResourceAsStream(resourcePath);
            DataInputStream dataInputStream = new DataInputStream(input);
            int count = dataInputStream.readInt();
            stringTable = new String[count];
            for (int i = 0; i < stringTable.length; ++i) {
                stringTable[i] = dataInputStream.readUTF();
            }
            dataInputStream.close();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Indexes past the end return null; the table must already be loaded, and the index must not
     * be negative.
     */
    public static String getString(int index) {
        if (index < stringTable.length) {
            return stringTable[index];
        }
        return null;
    }

    /**
     * Each argument replaces the next "%U" in order. For example, "%U vs %U" with {"A", "B"} gives
     * "A vs B". Surplus arguments are ignored and surplus markers stay in the text.
     */
    public static String formatString(int templateIndex, String[] args) {
        String result = new String(GameScreen.getString(templateIndex));
        if (args.length == 1) {
            result = GameScreen.replaceFirst(result, "%U", args[0]);
        } else {
            for (int i = 0; i < args.length; ++i) {
                result = GameScreen.replaceFirst(result, "%U", args[i]);
            }
        }
        return result;
    }

    private static String replaceFirst(String original, String find, String replace) {
        int index = original.indexOf(find);
        if (index != -1) {
            return original.substring(0, index) + replace + original.substring(index + find.length());
        }
        return original;
    }

    /**
     * Splits text into lines no wider than maxWidth in font 2. Each line grows word by word and
     * stops before the word that would overflow. A newline forces a break and is dropped. A single
     * word wider than the limit is cut at the longest prefix that fits. Empty or null input gives
     * one empty line.
     */
    public static String[] wrapText(String input, int maxWidth, int maxLines) {
        if (input == null || input.length() == 0) {
            return new String[]{""};
        }
        Vector vector = new Vector();
        int lineStart = 0;
        int length = input.length();
        String line = null;
        int lineEnd;
        do {
            lineEnd = lineStart;
            // The next forced break at or after the current line start.
            int newlineIndex = input.indexOf('\n', lineEnd);
            do {
                int previousEnd = lineEnd;
                String previousLine = line;
                // Adds one more word; a newline found before the word's end ends the candidate at
                // the newline.
                lineEnd = GameScreen.findWrapIndex(input, lineEnd);
                if (newlineIndex > -1 && newlineIndex < lineEnd) {
                    lineEnd = newlineIndex;
                }
                line = input.substring(lineStart, lineEnd).trim();
                if (TextMetrics.stringWidth(2, line) > maxWidth) {
                    // Only the first word of a line is cut; a later word that overflows is left
                    // for the next line.
                    if (previousEnd == lineStart) {
                        // a single word is too wide: cut it where it fits
                        int cut = line.length() - 1;
                        // If not even one character fits, the loop runs out and the over-wide word
                        // is kept whole.
                        while (cut > 0) {
                            String shorter = line.substring(0, cut);
                            if (TextMetrics.stringWidth(2, shorter) <= maxWidth) {
                                line = shorter;
                                lineEnd = previousEnd + cut;
                                break;
                            }
                            --cut;
                        }
                        break;
                    }
                    // Returns to the end and text of the last candidate that fit.
                    lineEnd = previousEnd;
                    line = previousLine;
                    break;
                }
                // Steps past the newline so the next line starts after it.
                if (lineEnd == newlineIndex) {
                    ++lineEnd;
                    break;
                }
            } while (lineEnd < length);
            vector.addElement(line);
            lineStart = lineEnd;
        } while (lineEnd < length);
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }

    // Returns the end of the next word; wide characters are each a word of their own.
    private static int findWrapIndex(String text, int startIndex) {
        int breakIndex;
        char c = text.charAt(startIndex);
        if (GameScreen.isWideChar(c)) {
            return startIndex + 1;
        }
        // indexOf returns 0 only for a space at index 0, so the start can only move past a space
        // there.
        while ((breakIndex = text.indexOf(' ', startIndex)) == 0) {
            ++startIndex;
        }
        // The word ends just after the first space found, so the space stays with the word before
        // it, or at the text end when there is none. For example, in "ab cd", starting at 0 gives
        // 3 and starting at 3 gives 5.
        int textLength = breakIndex;
        if (breakIndex == -1) {
            textLength = text.length();
        } else {
            ++textLength;
        }
        // A wide character inside the word ends the word just before it. For example, a wide
        // character at index 2 makes a search from 0 return 2.
        for (int i = startIndex + 1; i < textLength; ++i) {
            c = text.charAt(i);
            if (!GameScreen.isWideChar(c)) continue;
            return i;
        }
        return textLength;
    }

    /**
     * Covers the CJK blocks up to the start of Hangul syllables, the compatibility ideographs and
     * the full-width forms, where a line may break between any two characters.
     */
    private static boolean isWideChar(int charCode) {
        if (charCode >= 0x2E80 && charCode < 0xAC00) {
            return true;
        }
        if (charCode >= 0xF900 && charCode < 0xFB00) {
            return true;
        }
        return charCode >= 0xFF00 && charCode < 0xFFE0;
    }

    /**
     * Absent properties return null; present values are trimmed, so surrounding spaces in the JAD
     * do not affect comparisons.
     */
    public static String getJadProperty(String key) {
        String value = midlet.getAppProperty(key);
        if (value != null) {
            return value.trim();
        }
        return null;
    }

    /**
     * The remainder keeps the sign of nextInt, so the result lies between -(bound − 1) and bound −
     * 1.
     */
    public static int randomInt(int bound) {
        return random.nextInt() % bound;
    }

    /**
     * The absolute value of the remainder gives 0 to bound − 1.
     */
    public static int randomNonNegative(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    public static boolean isKeyPressed(int keyMask) {
        if ((pressedKeys & keyMask) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Auto-repeat for menus and gameplay. A held key or a latched press fires when no cooldown is
     * left. The first action after a fresh press then waits 400 ms, about 8 frames; later repeats
     * wait 80 ms, about 2 frames. Any action clears every latched press.
     */
    public static boolean tryKeyAction(int keyMask) {
        if (inputCooldown == 0) {
            boolean pressed = GameScreen.isKeyPressed(keyMask) || GameScreen.consumePendingKey(keyMask);
            if (pressed) {
                if (freshPress) {
                    inputCooldown = 400;
                    freshPress = false;
                } else {
                    inputCooldown = 80;
                }
                pendingKeys = 0;
            }
            return pressed;
        }
        return false;
    }

    /**
     * Clears every latched press, not just the matched bits, so one press cannot satisfy two
     * checks.
     */
    public static boolean consumePendingKey(int mask) {
        if ((pendingKeys & mask) != 0) {
            pendingKeys = 0;
            return true;
        }
        return false;
    }

    /**
     * Accepts either latched mask 16 or mask 64.
     */
    public static boolean consumeConfirmKey() {
        if (GameScreen.consumePendingKey(16)) {
            return true;
        }
        return GameScreen.consumePendingKey(64);
    }

    /**
     * Any latched press counts and is cleared.
     */
    private static boolean consumeAnyKey() {
        if (pendingKeys != 0) {
            pendingKeys = 0;
            return true;
        }
        return false;
    }

    /**
     * Clears held keys, latched presses and the repeat state, so nothing pressed before the call
     * can act afterwards.
     */
    public static void resetInput() {
        pressedKeys = 0;
        pendingKeys = 0;
        inputCooldown = 0;
        freshPress = false;
    }

    /**
     * Like resetInput but keeps latched presses, so a press that has not yet been consumed still
     * counts.
     */
    public static void resetKeyState() {
        pressedKeys = 0;
        inputCooldown = 0;
        freshPress = false;
    }

    @Override
    public final void keyPressed(int keyCode) {
        try {
            // keyToMask is called inside the try, so a key it rejects is dropped without changing
            // any state.
            int mask = this.keyToMask(keyCode);
            pressedKeys |= mask;
            lastKey = mask;
            pendingKeys |= mask;
            freshPress = true;
        }
        catch (Exception exception) {
        }
    }

    @Override
    public final void keyReleased(int keyCode) {
        this.keyToMask(keyCode);
        try {
            // Any release clears every held bit, even while other keys stay down. Latched presses
            // survive the release.
            pressedKeys = 0;
            inputCooldown = 0;
            freshPress = false;
        }
        catch (Exception exception) {
        }
    }

    @Override
    public final void pointerPressed(int x, int y) {
    }

    @Override
    public final void pointerDragged(int x, int y) {
        // dragX of -1 means no drag is being tracked; only the horizontal position follows the
        // pointer.
        if (this.world != null && this.world.dragX != -1) {
            this.world.dragX = x;
        }
    }

    @Override
    public final void pointerReleased(int x, int y) {
    }

    /**
     * With double buffering, the frame is drawn into the offscreen image while offscreenReady is
     * false. The flag is then set so that the real paint only copies the image. serviceRepaints
     * makes the screen update before the loop measures its frame time.
     */
    public static void repaintScreen() {
        if (useDoubleBuffer) {
            offscreenReady = false;
            Graphics g = offscreenImage.getGraphics();
            instance.paint(g);
            offscreenReady = true;
        }
        instance.repaint();
        instance.serviceRepaints();
    }

    // Replaces the PLTE chunk of a PNG with the given chunk bytes.
    public static byte[] patchPngChunk(byte[] data, byte[] chunkData) {
        if (chunkData == null) {
            return data;
        }
        // 37 is used if no PLTE tag is found; the found offset is the index of the tag's first
        // letter.
        int offset = 37;
        for (int i = 0; i < data.length - 4; ++i) {
            if (data[i] != 'P' || data[i + 1] != 'L' || data[i + 2] != 'T' || data[i + 3] != 'E') continue;
            offset = i;
            break;
        }
        // Steps back to the 4-byte big-endian length that precedes the tag.
        int chunkStart = offset - 4;
        int chunkLength = (data[chunkStart] & 0xFF) << 24 | (data[chunkStart + 1] & 0xFF) << 16 | (data[chunkStart + 2] & 0xFF) << 8 | data[chunkStart + 3] & 0xFF;
        // length, type and CRC fields around the chunk data
        chunkLength += 12;
        // The result drops the whole old chunk and inserts chunkData in its place, so chunkData
        // must itself be a complete chunk. For example, an old palette of 48 bytes removes 60
        // bytes.
        byte[] result = new byte[data.length - chunkLength + chunkData.length];
        System.arraycopy(data, 0, result, 0, chunkStart);
        System.arraycopy(chunkData, 0, result, chunkStart, chunkData.length);
        System.arraycopy(data, chunkStart + chunkLength, result, chunkStart + chunkData.length, data.length - (chunkStart + chunkLength));
        return result;
    }

    // Recolours one palette entry of a PNG and recomputes the PLTE chunk CRC.
    public static byte[] replacePngColor(byte[] data, int targetColor, int replacementColor) {
        try {
            // Works on a copy so the caller's bytes stay unchanged.
            byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            // Used when no tag is found; otherwise the offset points at the chunk's length field,
            // 4 bytes before the tag.
            int offset = 33;
            int limit = copy.length - 3;
            for (int i = 0; i < limit; ++i) {
                if (copy[i] != 'P' || copy[i + 1] != 'L' || copy[i + 2] != 'T') continue;
                offset = i - 4;
                break;
            }
            int pos = offset;
            int length = (copy[pos] & 0xFF) << 24 | (copy[pos + 1] & 0xFF) << 16 | (copy[pos + 2] & 0xFF) << 8 | data[pos + 3] & 0xFF;
            pos += 4;
            // The CRC starts at all ones and covers the 4 tag bytes and then every palette byte,
            // as the PNG chunk format requires.
            int crc = -1;
            for (int i = 0; i < 4; ++i) {
                crc = GameScreen.crc32Update(copy[pos + i], crc);
            }
            pos += 4;
            // Palette entries are 3-byte RGB triples; every entry equal to targetColor is
            // rewritten. All entries feed the CRC, changed or not.
            for (int i = pos; i < pos + length; i += 3) {
                int color = (copy[i] & 0xFF) << 16 | (copy[i + 1] & 0xFF) << 8 | copy[i + 2] & 0xFF;
                if (color == targetColor) {
                    int red = replacementColor >> 16 & 0xFF;
                    int green = replacementColor >> 8 & 0xFF;
                    int blue = replacementColor & 0xFF;
                    copy[i] = (byte)red;
                    copy[i + 1] = (byte)green;
                    copy[i + 2] = (byte)blue;
                }
                crc = GameScreen.crc32Update(copy[i], crc);
                crc = GameScreen.crc32Update(copy[i + 1], crc);
                crc = GameScreen.crc32Update(copy[i + 2], crc);
            }
            // The final inversion completes the CRC-32, which is stored big-endian right after the
            // chunk data.
            crc ^= 0xFFFFFFFF;
            int crcPos = offset + 8 + length;
            copy[crcPos] = (byte)(crc >> 24);
            copy[crcPos + 1] = (byte)(crc >> 16);
            copy[crcPos + 2] = (byte)(crc >> 8);
            copy[crcPos + 3] = (byte)crc;
            return copy;
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * One byte of the reflected CRC-32 with polynomial 0xEDB88320, processed bit by bit from the
     * low bit.
     */
    private static int crc32Update(byte b, int crc) {
        crc ^= b & 0xFF;
        int counter = 0;
        while (counter < 8) {
            if ((crc & 1) != 0) {
                crc = (crc >>> 1) ^ 0xEDB88320;
            } else {
                crc >>>= 1;
            }
            ++counter;
        }
        return crc;
    }

    /**
     * With scaleChars[1] set to 'd' by the static initializer, the value is returned unchanged.
     * Any other character would scale by its char code divided by 100.
     */
    public static int scaleValue(int value) {
        if (scaleChars[1] == 'd') {
            return value;
        }
        return scaleChars[1] * value / 100;
    }

    /**
     * Every element must be a Byte; another type throws ClassCastException.
     */
    public static byte[] toByteArray(Vector vector) {
        byte[] result = new byte[vector.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (Byte)vector.elementAt(i);
        }
        return result;
    }

    /**
     * Every element must be an Integer; another type throws ClassCastException.
     */
    public static int[] toIntArray(Vector vector) {
        int[] result = new int[vector.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (Integer)vector.elementAt(i);
        }
        return result;
    }

    /**
     * Every element must be a String; another type throws ClassCastException.
     */
    public static String[] toStringArray(Vector vector) {
        String[] result = new String[vector.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (String)vector.elementAt(i);
        }
        return result;
    }

    /**
     * Paints the loading text at once, so it shows before a slow step on the calling thread.
     */
    public static void showLoading() {
        loadingState = 1;
        GameScreen.repaintScreen();
    }

    public static void setLoadingState(int state) {
        loadingState = state;
        GameScreen.repaintScreen();
    }

    public static void refreshGame() {
        GameScreen.finishLoading(true);
    }

    /**
     * Ends the loading screen, optionally drops input pressed during loading, and frees the loaded
     * resource pack.
     */
    public static void finishLoading(boolean resetInputs) {
        loadingState = 0;
        if (resetInputs) {
            GameScreen.resetInput();
        }
        ResourcePack.unloadResources();
        // Restarts the idle clock so that the time spent loading is not read as an idle gap that
        // would pause the game.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Limits the size but keeps the sign; for example, -7 with 3 gives -3, and 0 stays 0.
     */
    public static int clampMagnitude(int value, int maxMagnitude) {
        if (value < 0) {
            value = Math.max(value, -maxMagnitude);
        } else if (value > 0) {
            value = Math.min(value, maxMagnitude);
        }
        return value;
    }

    /**
     * Pads with zeros to two characters only, for example "7" to "07"; longer strings are returned
     * as they are.
     */
    public static String padLeadingZero(String value, int targetLength) {
        if (value.length() < 2) {
            for (int i = 2 - value.length(); i > 0; --i) {
                value = "0" + value;
            }
        }
        return value;
    }

    /**
     * Inserts a comma every three digits from the right. For example, 1234567 gives "1,234,567"
     * and -1234 gives "-1,234". Numbers of up to three digits, including "-123", are unchanged.
     */
    public static String formatThousands(int value) {
        StringBuffer stringBuffer = new StringBuffer("" + value);
        if (stringBuffer.length() < 4) {
            return stringBuffer.toString();
        }
        // The lower bound of 1 for negatives keeps a comma from being placed directly after the
        // minus sign.
        for (int i = stringBuffer.length() - 3; i > (value < 0 ? 1 : 0); i -= 3) {
            stringBuffer.insert(i, ",");
        }
        return stringBuffer.toString();
    }

    /**
     * The table holds key/value pairs at even/odd positions; the value of the first matching key
     * is returned, or -1 when none matches.
     */
    public static int lookupValue(byte[] lookupTable, int matchValue) {
        for (int i = 0; i < lookupTable.length; i += 2) {
            if (matchValue != lookupTable[i]) continue;
            return lookupTable[i + 1];
        }
        return -1;
    }

    /**
     * Returns the first position holding matchValue. A matchValue of -1 always returns -1, even if
     * the table contains -1.
     */
    public static int indexOfValue(byte[] lookupTable, int matchValue) {
        if (matchValue == -1) {
            return -1;
        }
        for (int i = 0; i < lookupTable.length; ++i) {
            if (matchValue != lookupTable[i]) continue;
            return i;
        }
        return -1;
    }

    /**
     * The length is written as one byte, so only its low 8 bits are kept. A null array is written
     * as 0, the same as an empty one. Errors leave unchecked.
     */
    public static void writeIntArray(int[] values, DataOutputStream stream) {
        try {
            if (values == null) {
                stream.write(0);
                return;
            }
            stream.write(values.length);
            for (int i = 0; i < values.length; ++i) {
                stream.writeInt(values[i]);
            }
        }
        catch (Throwable throwable) {
            throw GameScreen.rethrowUnchecked(throwable);
        }
    }

    /**
     * Same layout as writeIntArray, with 2-byte elements.
     */
    public static void writeShortArray(short[] values, DataOutputStream stream) {
        try {
            if (values == null) {
                stream.write(0);
                return;
            }
            stream.write(values.length);
            for (int i = 0; i < values.length; ++i) {
                stream.writeShort(values[i]);
            }
        }
        catch (Throwable throwable) {
            throw GameScreen.rethrowUnchecked(throwable);
        }
    }

    /**
     * Writes the row count as one byte, then each row in writeIntArray form; a null row is written
     * as a single 0, like an empty row.
     */
    public static void writeIntMatrix(int[][] matrix, DataOutputStream stream) {
        try {
            if (matrix == null) {
                stream.write(0);
                return;
            }
            stream.write(matrix.length);
            for (int i = 0; i < matrix.length; ++i) {
                if (matrix[i] == null) {
                    stream.write(0);
                    continue;
                }
                GameScreen.writeIntArray(matrix[i], stream);
            }
        }
        catch (Throwable throwable) {
            throw GameScreen.rethrowUnchecked(throwable);
        }
    }

    /**
     * Same layout as writeIntArray, with 1-byte booleans.
     */
    public static void writeBooleanArray(boolean[] values, DataOutputStream stream) {
        try {
            if (values == null) {
                stream.write(0);
                return;
            }
            stream.write(values.length);
            for (int i = 0; i < values.length; ++i) {
                stream.writeBoolean(values[i]);
            }
        }
        catch (Throwable throwable) {
            throw GameScreen.rethrowUnchecked(throwable);
        }
    }

    /**
     * One length byte followed by the raw bytes; null is written as 0.
     */
    public static void writeByteArray(byte[] values, DataOutputStream stream) {
        try {
            if (values == null) {
                stream.write(0);
                return;
            }
            stream.write(values.length);
            stream.write(values);
        }
        catch (Throwable throwable) {
            throw GameScreen.rethrowUnchecked(throwable);
        }
    }

    /**
     * Variant 2 shows the exit overlay, whose soft keys end the MIDlet; the others end it at once.
     */
    public static void quitApp() {
        if (variant == 2) {
            overlayActive = true;
        } else {
            midlet.notifyDestroyed();
        }
    }

    /**
     * Immediate goes straight to the black state 3. Otherwise the fade counts frames in state 2
     * before the world's onFade callback and the move to state 3.
     */
    public static void beginFade(boolean immediate) {
        if (immediate) {
            transitionState = 3;
        } else {
            transitionTicks = 0;
            transitionState = 2;
        }
    }

    /**
     * Immediate clears the fade at once. Otherwise state 1 counts frames and calls onFade before
     * returning to 0.
     */
    public static void endFade(boolean immediate) {
        if (immediate) {
            transitionState = 0;
        } else {
            transitionTicks = 0;
            transitionState = 1;
        }
    }

    /**
     * True in every non-zero fade state, which blocks title and brand input until the fade is
     * fully cleared.
     */
    private static boolean isTransitioning() {
        return transitionState != 0;
    }

    /**
     * Only state 3 paints anything, a black full-screen fill. The clip is widened for the fill and
     * then restored, so scene clipping does not leave part of the screen uncovered.
     */
    public static void drawOverlay(Graphics graphics) {
        GameScreen.pushClip(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (transitionState == 3) {
            GameScreen.fillScreen(graphics, 0);
        }
        GameScreen.popClip(graphics);
    }

    /**
     * Linear per-channel blend with integer division; alpha is dropped. For example, from black to
     * white at step 1 of 4, each channel is 255 × 1 / 4 = 63, giving 0x3F3F3F.
     */
    public static int blendColors(int colorFrom, int colorTo, int progress, int maxSteps) {
        if (progress <= 0) {
            return colorFrom;
        }
        if (progress >= maxSteps) {
            return colorTo;
        }
        int rFrom = colorFrom >> 16 & 0xFF;
        int gFrom = colorFrom >> 8 & 0xFF;
        int bFrom = colorFrom & 0xFF;
        int rTo = colorTo >> 16 & 0xFF;
        int gTo = colorTo >> 8 & 0xFF;
        int bTo = colorTo & 0xFF;
        return (rTo - rFrom) * progress / maxSteps + rFrom << 16 | (gTo - gFrom) * progress / maxSteps + gFrom << 8 | (bTo - bFrom) * progress / maxSteps + bFrom;
    }

    /**
     * Saves the current clip in the single slot and sets a new one; pair each call with popClip
     * before the next pushClip.
     */
    public static void pushClip(Graphics graphics, int x, int y, int width, int height) {
        GameScreen.savedClipX = graphics.getClipX();
        GameScreen.savedClipY = graphics.getClipY();
        GameScreen.savedClipW = graphics.getClipWidth();
        GameScreen.savedClipH = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
    }

    public static void popClip(Graphics graphics) {
        graphics.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as intersecting.
     */
    public static boolean rectsIntersect(int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
        return dx + dw >= sx && dx <= sx + sw && dy + dh >= sy && dy <= sy + sh;
    }

    /**
     * Both edges are inclusive, so a rectangle of width w accepts w + 1 x positions.
     */
    public static boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh) {
        return px >= rx && px <= rx + rw && py >= ry && py <= ry + rh;
    }

    /**
     * Wraps to the opposite end when stepping past either end. For example, count 5, current 4,
     * delta 1 gives 0. A larger overshoot still lands on 0 or count − 1 instead of wrapping by the
     * remainder.
     */
    public static int wrapIndex(int current, int delta, int count) {
        int next = current + delta;
        if (next > count - 1) {
            next = 0;
        } else if (next < 0) {
            next = count - 1;
        }
        return next;
    }

    /**
     * Moves position toward the target clamped inside the area. With snap it jumps there;
     * otherwise each call covers half of the remaining distance. maxStep -2 jumps, -1 leaves the
     * step uncapped, and any other value caps the step size. Centring flags override the result.
     */
    public static void layoutPosition(int[] position, int contentWidth, int contentHeight, int viewWidth, int topMargin, int targetX, int targetY, int areaWidth, int areaHeight, boolean snap, boolean centerX, boolean centerY, int maxStep) {
        int clampedX = Math.min(Math.max(targetX, 0), areaWidth - contentWidth);
        int clampedY = Math.min(Math.max(targetY, topMargin), areaHeight - contentHeight);
        if (snap) {
            position[0] = clampedX;
            position[1] = clampedY;
        } else {
            int stepX = (clampedX - position[0]) / 2;
            int stepY = (clampedY - position[1]) / 2;
            if (maxStep == -2) {
                stepX = clampedX - position[0];
                stepY = clampedY - position[1];
            } else if (maxStep != -1) {
                stepX = GameScreen.clampMagnitude(stepX, maxStep);
                stepY = GameScreen.clampMagnitude(stepY, maxStep);
            }
            // Integer halving can stop at a step of 0 short of the target, so it then jumps. For
            // example, from 0 toward 9 the position goes 4, 6, 7, 8, 9.
            if (stepX == 0 && position[0] != clampedX) {
                position[0] = clampedX;
            } else {
                position[0] = position[0] + stepX;
            }
            if (stepY == 0 && position[1] != clampedY) {
                position[1] = clampedY;
            } else {
                position[1] = position[1] + stepY;
            }
        }
        // The horizontal limit uses the screen width, keeping a full-screen view inside the area,
        // while the vertical limit uses the content height.
        if (position[0] < 0) {
            position[0] = 0;
        } else if (position[0] + GameCanvas.screenWidth > areaWidth) {
            position[0] = areaWidth - GameCanvas.screenWidth;
        }
        if (position[1] < topMargin) {
            position[1] = topMargin;
        } else if (position[1] + contentHeight > areaHeight) {
            position[1] = areaHeight - contentHeight;
        }
        // Centring ignores the target and the previous position entirely.
        if (centerX) {
            position[0] = (areaWidth - contentWidth) / 2;
        }
        if (centerY) {
            position[1] = (areaHeight - contentHeight) / 2;
        }
    }

    /**
     * Opening with create first makes sure the store exists; each saveRecord then opens and closes
     * it again on its own.
     */
    public static void saveAllRecords() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("vegas_hustler", true);
            GameScreen.saveRecord(0);
            GameScreen.saveRecord(1);
            GameScreen.saveRecord(2);
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {
        }
    }

    static {
        // Key-mask sequences matched in order by the cheat code in run. Their first masks all
        // differ, which keeps the start of a match unambiguous.
        cheatCodes = new int[][]{
            new int[]{1, 1024, 512, 512, 4, 2, 1024},
            new int[]{1024, 512, 2, 512, 1},
            new int[]{4, 2, 1024, 2, 512},
            new int[]{512, 8, 8, 2, 8, 8, 1, 1, 1}
        };
        cheatIndex = -1;
        cheatStep = 0;
        scaleChars = new char[]{'C', 'd', '\u0085'};
    }
}
