import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The career: one table after another, with the bankroll, debt, points and winnings that carry
 * from table to table. GameScreen updates and draws it in scene 100.
 */
public final class GameWorld {
    /** The saved career (records 1 and 2), as save writes it. */
    public static byte[] saveData;
    /** The game names the world draws, by game type; cleared when a new world starts. */
    public static String[] resources;
    private static final int START_BANKROLL = 3000;
    private static final int START_DEBT = 50000;
    public int level;
    public int bankroll;
    public int debt;
    public int points;
    /** [2t + 1] rounds and [2t + 2] winnings in game type t; [0] the winnings of all types. */
    public int[] stats = new int[7];
    private int rounds;
    public boolean unlockAll;
    /** 2: the table is won. */
    public int state;
    /** The table to start when a fade-out ends; -1 none. */
    public int pendingAction = -1;
    public boolean playing;
    /** The pointer's x while a drag is wanted; -1 none. */
    public int dragX = -1;
    public TableGame currentGame;

    /**
     * GameScreen.menuResult picks the career: 1 a new one, -1 the saved one, n > 1 the saved one
     * moved on to table n. The world fades in and is saved as it starts.
     */
    public GameWorld() {
        // The game names are built once per world start. Strings 70, 71 and 72 serve game types 0,
        // 1 and 2.
        if (resources == null) {
            resources = new String[]{GameScreen.getString(70), GameScreen.getString(71), GameScreen.getString(72)};
        }
        level = 1;
        bankroll = START_BANKROLL;
        debt = START_DEBT;
        // These defaults stay in place for a new career, or when the save cannot be read.
        if (GameScreen.menuResult != 1) {
            GameScreen.loadRecord(1);
            load();
            if (GameScreen.menuResult > 1) {
                // The requested table is capped at the number of tables.
                level = Math.min(GameScreen.menuResult, DataTables.gameTypes.length);
            }
        }
        startTable();
        // The career is saved at once, so it continues at this table after a restart.
        save();
        GameScreen.endFade(false);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The splash screen's image, for variants 2 and 3. */
    public static byte[] getSplashData() {
        return ResourcePack.loadResourceFile("splash.png");
    }

    /**
     * Draws the lines one under another in white, with a black shadow when shadow is set. The
     * anchor places the whole block at x, y. w, h and the three other -1 arguments size and
     * scroll a text box, which plain text does not need.
     */
    public static void drawText(Graphics g, int x, int y, int w, int h, String[] lines, int font, int lineGap, int anchor, int first, int count, boolean shadow, int selected) {
        Font f = GameCanvas.fonts[font];
        int lineHeight = f.getHeight() + lineGap;
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            // Whole block height is lines times line height. Three 14-pixel lines with VCENTER
            // start 21 pixels above y.
            top -= lines.length * lineHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top -= lines.length * lineHeight;
        }
        int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        g.setFont(f);
        for (int i = 0; i < lines.length; ++i) {
            int lineY = top + i * lineHeight;
            if (shadow) {
                g.setColor(0);
                // The shadow is one pixel down and right, drawn first so the white text sits over
                // it.
                g.drawString(lines[i], x + 1, lineY + 1, horizontal | Graphics.TOP);
            }
            g.setColor(0xFFFFFF);
            g.drawString(lines[i], x, lineY, horizontal | Graphics.TOP);
        }
    }

    private void load() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saveData));
            int[] career = DataTables.readInts(in);
            int[] savedStats = DataTables.readInts(in);
            unlockAll = DataTables.readBooleans(in)[0];
            level = career[0];
            bankroll = career[1];
            debt = career[2];
            points = career[3];
            stats = savedStats;
            // stats[0] and rounds are recomputed from the per-type entries. The saved stats[0] is
            // not used.
            updateStats();
        } catch (Exception e) {
            // no saved career: a new one
        }
    }

    private void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // This order must match load: career ints, stats ints, one boolean. Changing it makes
        // existing saves unreadable.
        GameScreen.writeIntArray(new int[]{level, bankroll, debt, points}, out);
        GameScreen.writeIntArray(stats, out);
        GameScreen.writeBooleanArray(new boolean[]{unlockAll}, out);
        saveData = bytes.toByteArray();
        GameScreen.saveRecord(1);
    }

    private void startTable() {
        // level is 1-based; the table id is level - 1.
        currentGame = new TableGame(this, level - 1);
        currentGame.start();
        setMode(0);
    }

    /** Mode 2: the table is won, and the career is saved. */
    public void setMode(int mode) {
        state = mode;
        if (mode == 2) {
            save();
        }
    }

    /** 1: the fade-in has ended and play begins. 2: the fade-out has ended; the pending table starts. */
    public void onFade(int transition) {
        if (transition == 1) {
            playing = true;
        } else if (pendingAction != -1) {
            // A menuResult above 1 is what the constructor reads as the table to move the saved
            // career to.
            GameScreen.menuResult = pendingAction;
            pendingAction = -1;
            GameScreen.scene = 50;
        }
    }

    public void update() {
        if (!playing) {
            return;
        }
        // The career is saved before the pause menu opens.
        if (GameScreen.consumePendingKey(128)) {
            save();
            GameScreen.setMenu(GameScreen.pauseMenu, 0);
        } else if (unlockAll && GameScreen.consumePendingKey(4)) {
            moveToTable(-1);
        } else if (unlockAll && GameScreen.consumePendingKey(8)) {
            moveToTable(1);
        } else if (GameScreen.consumeConfirmKey()) {
            playRound();
        }
    }

    private void moveToTable(int delta) {
        // level is converted to 0-based for wrapIndex, then back to 1-based.
        level = GameScreen.wrapIndex(level - 1, delta, DataTables.gameTypes.length) + 1;
        startTable();
        save();
    }

    /**
     * A bet the player cannot cover opens the continue menu. A won table ends the demo's trial,
     * or fades out to the next table.
     */
    private void playRound() {
        // play changes nothing when it returns false, so the table can be reset or left from the
        // continue menu.
        if (!currentGame.play()) {
            GameScreen.buildContinueMenu();
            GameScreen.setMenu(GameScreen.continueMenu, 0);
            return;
        }
        EventTracker.record(currentGame.gameId, bankroll);
        updateStats();
        if (!currentGame.finished) {
            // Every round that does not end the table is saved too.
            save();
            return;
        }
        // From here update takes no keys on this world.
        playing = false;
        setMode(2);
        if (DemoMode.isDemoEnabled()) {
            DemoMode.setMode(3);
        } else {
            // The constructor caps this at the number of tables.
            pendingAction = level + 1;
            GameScreen.beginFade(false);
        }
    }

    public void draw(Graphics g) {
        GameScreen.fillScreen(g, 0);
        // The sign of result picks the message: won, lost, or no round yet.
        int result = currentGame.lastResult;
        String[] lines = new String[]{
            GameScreen.formatString(60, new String[]{String.valueOf(level), resources[currentGame.gameType]}),
            GameScreen.formatString(61, new String[]{GameScreen.formatThousands(bankroll)}),
            GameScreen.formatString(62, new String[]{GameScreen.formatThousands(currentGame.opponentStake)}),
            GameScreen.formatString(63, new String[]{String.valueOf(DataTables.gameMinBets[currentGame.gameId])}),
            GameScreen.formatString(64, new String[]{GameScreen.formatThousands(debt)}),
            GameScreen.formatString(65, new String[]{GameScreen.formatThousands(points)}),
            GameScreen.formatString(66, new String[]{GameScreen.formatThousands(stats[0]), String.valueOf(rounds)}),
            "",
            result > 0 ? GameScreen.formatString(67, new String[]{String.valueOf(result)})
                : result < 0 ? GameScreen.formatString(68, new String[]{String.valueOf(-result)})
                : GameScreen.getString(69)
        };
        drawText(g, GameCanvas.screenWidth / 2, 20, -1, -1, lines, 1, 4, Graphics.HCENTER | Graphics.TOP, -1, -1, true, -1);
        GameScreen.drawSoftkeys(g, 3);
    }

    public void addCash(int amount) {
        bankroll += amount;
    }

    public void addPoints(int amount) {
        points += amount;
    }

    public void adjustDebt(int delta) {
        debt += delta;
    }

    /** The totals that draw shows: all winnings, and all rounds. */
    public void updateStats() {
        stats[0] = 0;
        rounds = 0;
        // Three game types. Type 1, for example, keeps its rounds at [3] and its winnings at [4].
        for (int type = 0; type < 3; ++type) {
            rounds += stats[2 * type + 1];
            stats[0] += stats[2 * type + 2];
        }
    }
}
