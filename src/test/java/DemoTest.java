/*
 * With both demo and cheats enabled, checks that a cheat has no effect. It then plays to scene 30,
 * the demo's end, and checks that confirming opens the URL and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The demo's label, no cheats, and the trial's end after the first table. */
public class DemoTest {
    @Test
    public void trialEndsAfterTheFirstTableAndConfirmOpensTheUrl() throws Exception {
        Emulator.start("Glu-Wap-Type: 2", "Glu-Demo-Enabled: true", "Glu-Cheats-Enable: true");
        Emulator.toTitle(false);
        assertTrue(DemoMode.isDemoEnabled());
        GameWorld world = Emulator.toWorld();
        Emulator.type("2733487");
        // The cash cheat left the starting 3000 unchanged.
        assertEquals(3000, world.bankroll);

        Emulator.playUntil("the demo's end", () -> GameScreen.scene == 30);
        {
            java.io.DataInputStream record = Emulator.record(1);
            record.readShort();
            // In the demo, winning a table saves with level unchanged and sets no pending table,
            // so the saved level stays 1.
            assertEquals("the saved career stays at the first table", 1, DataTables.readInts(record)[0]);
        }
        Emulator.sleep(300);
        Emulator.confirm();
        Emulator.waitForLog("http://localhost/demo");
        Emulator.waitForLog("notifyDestroyed");
    }
}
