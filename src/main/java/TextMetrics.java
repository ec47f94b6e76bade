import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's fonts, by index into GameCanvas.fonts. A font that is not loaded measures and draws
 * in the device's default font.
 */
public final class TextMetrics {
    /**
     * Every slot starts null, so each font measures and draws as the default font until loadFont.
     */
    private static final Font[] loaded = new Font[GameCanvas.fonts.length];

    public static void loadFont(int font) {
        loaded[font] = GameCanvas.fonts[font];
    }

    public static void unloadFont(int font) {
        loaded[font] = null;
    }

    private static Font font(int font) {
        return loaded[font] != null ? loaded[font] : Font.getDefaultFont();
    }

    public static int stringWidth(int font, String text) {
        return font(font).stringWidth(text);
    }

    /** Draws in the font's colour from GameCanvas.colors. */
    public static void drawText(int font, Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font(font));
        // The colour comes from GameCanvas.colors even when the default font stands in.
        g.setColor(GameCanvas.colors[font]);
        g.drawString(text, x, y, anchor);
    }
}
