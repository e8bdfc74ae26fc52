/*
 * Holds the small plain system font shared as the body text font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class Fonts {
    public static final Font body = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
