/*
 * Walks through the default start: the loaded sprites, game types and about text, the sound
 * question's menu and keys, confirming music off, the brand screen's delay, and what is saved on
 * destroy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Start and load, the sound question (kept in record 0), brand screen and title. */
public class StartTest {
    @Test
    public void loadsAsksForSoundShowsBrandThenTitle() throws Exception {
        Emulator.start();
        Emulator.waitForMenu();
        // Loading has filled three sprites and five game types by the time the first menu shows.
        assertEquals(3, GameScreen.sprites.length);
        assertEquals(5, DataTables.gameTypes.length);
        assertTrue(GameMIDletVHUSTLER.aboutText.contains("\n"));
        Menu question = GameScreen.currentMenu;
        assertEquals(GameScreen.getString(12), question.title);
        // The question opens on index 1, and confirming that entry later turns music off.
        assertEquals(1, question.selectedIndex);
        // Painting a spare menu into an offscreen image runs paintMenu without the display, before
        // and after the key presses.
        new Menu("a list", new String[]{"one", "two"}, 1, false).paintMenu(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        Emulator.press(Canvas.KEY_NUM2);
        assertEquals(0, question.selectedIndex);
        Emulator.press(Canvas.KEY_NUM8);
        assertEquals(1, question.selectedIndex);
        new Menu("a list", new String[]{"one", "two"}, 1, false).paintMenu(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());

        Emulator.confirm();
        assertFalse(GameScreen.musicEnabled);
        Emulator.waitFor("the brand screen", () -> GameScreen.scene == 5);
        long brandShown = System.currentTimeMillis();
        // With music off, no MIDI player is created.
        assertNull("no tune with music off", Emulator.field(MidiPlayer.class, "currentPlayer", null));
        Emulator.waitFor("the title", () -> GameScreen.scene == 2);
        // The brand screen stays up for more than 2500 ms before the title appears.
        assertTrue(System.currentTimeMillis() - brandShown > 2500);

        // The test expects destroyApp to write record 0, whose first boolean holds the music
        // setting.
        GameScreen.midlet.destroyApp(true);
        assertFalse("music off is kept in record 0", Emulator.record(0).readBoolean());
    }
}
