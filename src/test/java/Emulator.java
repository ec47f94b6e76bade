import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;
import org.microemu.log.Logger;

/** Starts the MIDlet in MicroEmulator's Headless host, in this JVM, and sends it keys. */
final class Emulator {
    /**
     * These are the soft-key codes the game reads on the emulated device.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    /** The host's log: the URLs the MIDlet asks it to open, and "notifyDestroyed". */
    static final List<String> log = new ArrayList<>();
    /** The phone the host emulates: the 240x320 one unless a test names another. */
    static String device = "org/microemu/device/large/device.xml";

    /** Starts the game with the JAD's properties, each "Name: value" given replacing its own. */
    static void start(String... properties) throws IOException {
        StringBuilder jad = new StringBuilder();
        for (String line : Files.readAllLines(new File("src/main/jad/game.jad").toPath())) {
            for (String property : properties) {
                // A JAD line is replaced by the given property with the same name and colon.
                if (property.startsWith(line.substring(0, line.indexOf(':') + 1))) {
                    line = property;
                }
            }
            jad.append(line).append('\n');
        }
        for (String property : properties) {
            // Properties that the JAD lacks are appended.
            if (jad.indexOf(property) < 0) {
                jad.append(property).append('\n');
            }
        }
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(jad.toString());
        }
        // Each start adds one more appender to the host's logger. All of them write to the same
        // list.
        Logger.addAppender(event -> {
            synchronized (log) {
                log.add(event.getMessage());
            }
        });
        // The system class loader lets the tests read GameScreen's statics as the MIDlet sees
        // them. The record store lives in memory only.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
            "--device", device,
            "--propertiesjad", file.getPath(), "GameMIDletVHUSTLER"});
    }

    /** Waits up to 15 s for the condition. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The condition is polled every 10 ms. A timeout fails with the scene the game was in.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " in scene " + GameScreen.scene);
            }
            sleep(10);
        }
    }

    static void waitForLog(String text) {
        waitFor(text, () -> {
            synchronized (log) {
                return log.stream().anyMatch(message -> message != null && message.contains(text));
            }
        });
    }

    /** Waits for the current menu's dialog to open: it takes no key before. */
    static void waitForMenu() {
        waitFor("a menu", () -> GameScreen.scene == 10 && GameScreen.currentMenu != null);
        // The dialog is Menu's private field, read by reflection.
        waitFor("the menu's dialog", () -> ((Assets) field(Menu.class, "dialog", GameScreen.currentMenu)).isReady());
    }

    /** Answers the sound question, skips the brand screen and waits for the title. */
    static void toTitle(boolean music) {
        waitForMenu();
        if (music) {
            press(Canvas.KEY_NUM2);
        }
        confirm();
        waitFor("the brand screen", () -> GameScreen.scene == 5);
        // This gives the brand screen time to show before the confirm key.
        sleep(100);
        confirm();
        waitFor("the title", () -> GameScreen.scene == 2);
    }

    /** From the title, the world at a table, ready to play. */
    static GameWorld toWorld() {
        press(Canvas.KEY_NUM5);
        return playing();
    }

    static GameWorld playing() {
        waitFor("a table", () -> GameScreen.scene == 100 && GameScreen.instance.world != null && GameScreen.instance.world.playing);
        return GameScreen.instance.world;
    }

    /** Plays rounds until the condition holds, at most 400. */
    static void playUntil(String what, BooleanSupplier condition) {
        // At most 400 presses. After that, waitFor still allows 15 s for the condition.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); ++i) {
            if (GameScreen.scene == 100 && GameScreen.instance.world.playing) {
                press(Canvas.KEY_NUM5);
            } else {
                sleep(50);
            }
        }
        waitFor(what, condition);
    }

    static Object field(Class<?> type, String name, Object owner) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean tunePlaying() {
        Player player = (Player) field(MidiPlayer.class, "currentPlayer", null);
        return player != null && player.getState() == Player.STARTED;
    }

    /** Record index i of the game's record store (record id i + 1). */
    static DataInputStream record(int index) throws Exception {
        RecordStore store = RecordStore.openRecordStore("vegas_hustler", false);
        // Record ids start at 1.
        byte[] data = store.getRecord(index + 1);
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds a key for a frame, then gives the game two frames to take it. */
    static void press(int keyCode) {
        // type passes chars. '2' widens to 50, which is Canvas.KEY_NUM2.
        GameScreen.instance.keyPressed(keyCode);
        // The key is held 60 ms, then 100 ms pass after release.
        sleep(60);
        GameScreen.instance.keyReleased(keyCode);
        sleep(100);
    }

    /** Keys by their digits, such as "27334" for 2, 7, 3, 3 and 4. */
    static void type(String digits) {
        for (char digit : digits.toCharArray()) {
            press(digit);
        }
    }

    static void confirm() {
        press(LEFT_SOFT);
    }

    static void back() {
        press(RIGHT_SOFT);
    }
}
