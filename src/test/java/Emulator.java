import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's Headless host, in this JVM, and sends it keys. */
final class Emulator {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** Starts the game with the JAD's properties, each "Name: value" line given replacing its own. */
    static void start(String... properties) throws IOException {
        StringBuilder jad = new StringBuilder();
        for (String line : Files.readAllLines(new File("src/main/jad/game.jad").toPath())) {
            String name = line.substring(0, line.indexOf(':') + 1);
            for (String property : properties) {
                if (property.startsWith(name)) {
                    line = property;
                }
            }
            jad.append(line).append('\n');
        }
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(jad.toString());
        }
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
            "--device", "org/microemu/device/large/device.xml",
            "--propertiesjad", file.getPath(), "GameMIDletVHUSTLER"});
        waitFor("the game screen", () -> GameScreen.instance != null);
    }

    /** Waits up to 10 s for the condition. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** Waits for the current menu's dialog to open: it takes no key before. */
    static void waitForMenu() {
        waitFor("a menu", () -> GameScreen.scene == 10 && GameScreen.currentMenu != null);
        waitFor("the menu's dialog", () -> {
            try {
                java.lang.reflect.Field dialog = Menu.class.getDeclaredField("dialog");
                dialog.setAccessible(true);
                return ((Assets) dialog.get(GameScreen.currentMenu)).isReady();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases a key, then gives the game two frames to take it. */
    static void press(int keyCode) {
        GameScreen.instance.keyPressed(keyCode);
        GameScreen.instance.keyReleased(keyCode);
        sleep(120);
    }

    static void confirm() {
        press(LEFT_SOFT);
    }

    static void fire() {
        press(Canvas.KEY_NUM5);
    }
}
