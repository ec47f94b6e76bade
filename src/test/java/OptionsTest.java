/*
 * Writes a zz locale file, then starts the game with JAD options for soft-key codes, reversal,
 * double buffering and that locale, and checks the menu title, the swapped masks, the offscreen
 * image and the right key's effect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;

/** Soft-key codes and reversal, double buffering and Glu-Locale from the JAD. */
public class OptionsTest {
    @Test
    public void jadOptionsTakeEffect() throws Exception {
        // Copies lang.dat, an int count followed by that many UTF strings, to zz.dat with string
        // 12 (the sound question's title) replaced, so seeing the new text proves the locale file
        // was read.
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/lang.dat"));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/zz.dat"))) {
            int count = in.readInt();
            out.writeInt(count);
            for (int i = 0; i < count; ++i) {
                String text = in.readUTF();
                out.writeUTF(i == 12 ? "Sound (zz)?" : text);
            }
        }
        Emulator.start("Glu-Left-Key-Code: -21", "Glu-Right-Key-Code: -22", "Glu-Softkey-Reverse: true",
            "Glu-Use-Double-Buffer: true", "Glu-Locale: zz");
        Emulator.waitForMenu();
        assertEquals("Sound (zz)?", GameScreen.currentMenu.title);
        // With reversal on, the left code -21 gives the right soft mask 128, and -22 gives 64.
        assertEquals(128, GameScreen.instance.keyToMask(-21));
        assertEquals(64, GameScreen.instance.keyToMask(-22));
        assertNotNull(Emulator.field(GameScreen.class, "offscreenImage", null));

        // Pressing -22, which now acts as the left soft key, answers the question and leads on to
        // the brand screen.
        Emulator.press(-22);
        Emulator.waitFor("the brand screen", () -> GameScreen.scene == 5);
    }
}
