/*
 * Wraps text into lines that fit a box and draws the lines that fit, scrolled by a line offset and
 * with an optional outline.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox {
    /** Draws text wrapped to the box, '&' breaking a line, from line firstLine on as many lines as fit,
     * centred in the box; anchor 17 (HCENTER) centres each line, any other keeps it left; outline -1 is none. */
    public static void drawTextBox(Graphics g, String text, int firstLine, int x, int y, int w, int h, int anchor, int color, int outline) {
        Font font = g.getFont();
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        // Running one step past the end adds a final '&', so the last partial line is always
        // flushed.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '&';
            // A line breaks before the character that would overflow the width, and that character
            // starts the next line.
            if (c == '&' || font.stringWidth(line.toString() + c) > w) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (c != '&') {
                line.append(c);
            }
        }
        int rows = Math.max(1, h / font.getHeight());
        int first = lines.size() > rows ? firstLine % (lines.size() - rows + 1) : 0;
        int shown = Math.min(rows, lines.size() - first);
        int top = y + (h - shown * font.getHeight()) / 2;
        for (int i = 0; i < shown; i++) {
            String s = (String) lines.elementAt(first + i);
            int left = (anchor & Graphics.HCENTER) != 0 ? x + (w - font.stringWidth(s)) / 2 : x + 1;
            int lineTop = top + i * font.getHeight();
            // The outline is drawn one pixel off in four directions before the main text covers
            // the centre.
            if (outline != -1) {
                g.setColor(outline);
                g.drawString(s, left - 1, lineTop, Graphics.TOP | Graphics.LEFT);
                g.drawString(s, left + 1, lineTop, Graphics.TOP | Graphics.LEFT);
                g.drawString(s, left, lineTop - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(s, left, lineTop + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(color);
            g.drawString(s, left, lineTop, Graphics.TOP | Graphics.LEFT);
        }
    }
}
