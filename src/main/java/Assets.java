import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog that GameEngine.createDialog returns: a white box with wrapped black text that opens
 * over a few frames.
 */
public final class Assets {
    /** Wrapped lines by wrap width and text; cleared when a new world starts. */
    static Hashtable cache;
    /** flags[2]: the box keeps the size it has when the text changes. */
    public boolean[] flags = new boolean[3];
    private static final int OPEN_FRAMES = 4;
    private static final int PADDING = 6;
    private final int x;
    private final int y;
    private final int fixedWidth;
    private final int fixedHeight;
    private final int anchor;
    private int width;
    private int height;
    private String[] lines;
    private int openStep;

    /** x and y in pixels; a width or height of -1 fits the text. */
    Assets(String text, int x, int y, int width, int height, int anchor) {
        this.x = x;
        this.y = y;
        this.fixedWidth = width;
        this.fixedHeight = height;
        this.anchor = anchor;
        setText(text, 1);
    }

    public boolean isReady() {
        return openStep >= OPEN_FRAMES;
    }

    public void update() {
        if (openStep < OPEN_FRAMES) {
            ++openStep;
        }
    }

    /** Mode 0 shows the text at once; mode 1 lets the box finish opening first. */
    public void setText(String text, int mode) {
        // Fit-to-text boxes wrap to the screen width less 16, and the text sits PADDING in from
        // each side. On a 240-wide screen that is 240 - 16 - 12 = 212.
        int wrapWidth = (fixedWidth == -1 ? GameCanvas.screenWidth - 16 : fixedWidth) - 2 * PADDING;
        // The key holds the wrap width, so the same text wrapped at two widths keeps two separate
        // line arrays.
        String key = wrapWidth + ":" + text;
        if (cache == null) {
            cache = new Hashtable();
        }
        lines = (String[]) cache.get(key);
        if (lines == null) {
            lines = GameScreen.wrapText(text, wrapWidth, -1);
            cache.put(key, lines);
        }
        // With flags[2] set, new text is rewrapped but width and height stay as they were.
        if (!flags[2]) {
            int widest = 0;
            for (int i = 0; i < lines.length; ++i) {
                widest = Math.max(widest, TextMetrics.stringWidth(2, lines[i]));
            }
            width = fixedWidth == -1 ? widest + 2 * PADDING : fixedWidth;
            height = fixedHeight == -1 ? lines.length * lineHeight() + 2 * PADDING : fixedHeight;
        }
        // Mode 1 leaves openStep alone. A new box starts at 0, so it opens over OPEN_FRAMES
        // updates.
        if (mode == 0) {
            openStep = OPEN_FRAMES;
        }
    }

    private static int lineHeight() {
        return GameCanvas.fonts[2].getHeight();
    }

    public void paint(Graphics g, int dx, int dy) {
        // The box grows with openStep. At step 2 of 4, a 100-wide box draws 50 wide.
        int w = width * openStep / OPEN_FRAMES;
        int h = height * openStep / OPEN_FRAMES;
        int left = x + dx - ((anchor & Graphics.HCENTER) != 0 ? w / 2 : (anchor & Graphics.RIGHT) != 0 ? w : 0);
        int top = y + dy - ((anchor & Graphics.VCENTER) != 0 ? h / 2 : (anchor & Graphics.BOTTOM) != 0 ? h : 0);
        g.setColor(0xFFFFFF);
        g.fillRect(left, top, w, h);
        g.setColor(0);
        // Passing w - 1 and h - 1 keeps the border on the filled area's last row and column.
        g.drawRect(left, top, w - 1, h - 1);
        // Text is drawn only once the box is fully open.
        if (isReady()) {
            for (int i = 0; i < lines.length; ++i) {
                TextMetrics.drawText(2, g, lines[i], left + w / 2, top + PADDING + i * lineHeight(), Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
}
