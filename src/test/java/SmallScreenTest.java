import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Start on MicroEmulator's 176x220 default phone: the game lays out for the screen it has. */
public class SmallScreenTest {
    @Test
    public void canvasTakesTheScreensRealSize() throws Exception {
        // Set before start, since the device is chosen when the emulator launches.
        Emulator.device = "org/microemu/device/default/device.xml";
        Emulator.start();
        Emulator.waitForMenu();
        assertEquals(176, GameCanvas.screenWidth);
        assertEquals(220, GameCanvas.screenHeight);
    }
}
