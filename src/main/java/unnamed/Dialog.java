package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Dialog {
    static Random random = new Random();

    /** A message box; its left (confirm) and right (cancel) labels stand in the strips that GameMenu's touches take. */
    public static void drawDialog(Graphics g, String text, String leftLabel, String rightLabel, int color, int outline) {
        g.setColor(0x101828);
        g.fillRect(11, 94, 219, 116);
        g.setColor(0x806848);
        g.drawRect(11, 94, 218, 115);
        TextBox.drawTextBox(g, text, 0, 46, 94, 148, 116, 17, color, outline);
        if (leftLabel != null) {
            TextBox.drawTextBox(g, leftLabel, 0, 11, 94, 31, 116, 17, color, outline);
        }
        if (rightLabel != null) {
            TextBox.drawTextBox(g, rightLabel, 0, 196, 94, 34, 116, 17, color, outline);
        }
    }

    /** A whole number from lo to hi, both included. */
    public static int randomBetween(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }
}
