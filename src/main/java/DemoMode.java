/*
 * Drives a demo-end prompt from static state shared across calls. setMode(1) reads JAD properties
 * to choose the demo type and URL. A later setMode(3) or setMode(4) builds a centred dialog,
 * clears the current menu and switches the screen scene to 30. updateDemo and paintDemo then run
 * that dialog each frame, so the dialog must be built before they are called; on confirm with demo
 * type 2 the game exits with the stored URL, and key mask 128 quits.
 */
import javax.microedition.lcdui.Graphics;

public final class DemoMode {
    private static int demoType;
    private static String demoUrl;
    private static Assets demoDialog;
    private static int mode;

    // DEMO dialog handling
    public static void setMode(int value) {
        mode = value;
        // Type 2 needs the wap-type property to parse as 2 and the demo-enabled property to read
        // "true" after trimming; anything else, including a missing property, gives type 0, while
        // a non-numeric wap-type makes Integer.valueOf throw.
        if (value == 1) {
            String demoEnabled = GameScreen.getJadProperty("Glu-Demo-Enabled");
            String wapType;

            if ((wapType = GameScreen.getJadProperty("Glu-Wap-Type")) != null &&
                Integer.valueOf(wapType).intValue() == 2 &&
                demoEnabled != null && demoEnabled.trim().equals("true")) {
                demoType = 2;
            } else {
                demoType = 0;
            }
            demoUrl = GameScreen.getJadProperty("Glu-Demo-URL");
        }
        else
        if (mode == 3 || mode == 4) {
            GameScreen.currentMenu = null;
            demoDialog = GameEngine.createDialog(
                    GameScreen.getString(902) + "\n\n" +
                    GameScreen.getString((demoType == 2 ? 903 : 911)),
                    ((GameCanvas.screenWidth / 2) << 8), ((GameCanvas.screenHeight / 2) << 8), -1, -1,
                    Graphics.HCENTER | Graphics.VCENTER, 2, -1);
            GameScreen.scene = 30;
        }
    }

    public static boolean isDemoEnabled() {
        return demoType != 0;
    }

    public static void showDemoPrompt() {
        if (demoType == 1) {
            GameEngine.current.showMessage(GameScreen.getString(901),
                    GameScreen.getString((demoType == 2 ? 903 : 911)));
        }
        else
        if (demoType == 2) {
            GameScreen.exitWithMessage(demoUrl);
        }
    }

    public static void updateDemo() {
        // Keys are handled only once the dialog reports ready, but the dialog is updated on every
        // call either way.
        if (demoDialog.isReady()) {
            if (GameScreen.consumeConfirmKey()) {
                if (demoType == 2) {
                    GameScreen.exitWithMessage(demoUrl);
                }
            }
            else
            if (GameScreen.consumePendingKey(128)) {
                GameScreen.quitApp();
            }
        }
        demoDialog.update();
    }

    public static void paintDemo(Graphics g) {
        GameScreen.fillScreen(g, 0x5f8f74);
        demoDialog.paint(g, 0, 0);
        // The string 908 label is drawn only for type 2, in the bottom-left corner or the
        // bottom-right when soft keys are reversed; the string 909 label always takes the opposite
        // corner.
        if (demoType == 2) {
            TextMetrics.drawText(
                    2,
                    g,
                    GameScreen.getString(908),
                    GameScreen.softkeysReversed ? GameCanvas.screenWidth - 1 : 1,
                    GameCanvas.screenHeight - 1,
                    GameScreen.softkeysReversed ? Graphics.RIGHT | Graphics.BOTTOM : Graphics.LEFT | Graphics.BOTTOM);
        }
        TextMetrics.drawText(
                2,
                g,
                GameScreen.getString(909),
                GameScreen.softkeysReversed ? 1 : (GameCanvas.screenWidth - 1),
                        GameCanvas.screenHeight - 1,
                        GameScreen.softkeysReversed ? Graphics.LEFT | Graphics.BOTTOM : Graphics.RIGHT | Graphics.BOTTOM);
    }
}
