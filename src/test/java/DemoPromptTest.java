/*
 * Starts with the demo enabled, calls showDemoPrompt, and waits for the host log to show the URL
 * opened and notifyDestroyed.
 */
import org.junit.Test;

/** DemoMode.showDemoPrompt opens the demo URL and ends. */
public class DemoPromptTest {
    @Test
    public void promptOpensTheDemoUrl() throws Exception {
        Emulator.start("Glu-Wap-Type: 2", "Glu-Demo-Enabled: true");
        Emulator.waitForMenu();
        DemoMode.showDemoPrompt();
        Emulator.waitForLog("http://localhost/demo");
        Emulator.waitForLog("notifyDestroyed");
    }
}
