package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the SMS billing service, which cannot be had here. It turns the premium shop's prices on
 * and off, and answers every payment unpaid: nothing is granted and purchased stays false.
 */
public class PurchaseMenu {
    public static boolean active;
    public static int currentCode;
    public static int[] prices = {2};
    public static int[] counts = {1};
    public static int[] levels = {0, 0, 5};
    public static boolean[] purchased = new boolean[9];
    private static int refusedFrames;

    /** Kind 1 item 0 opens the premium shop; any other kind asks to pay, which is refused. */
    public static void openItem(int kind, int item, boolean b) {
        if (kind == 1) {
            active = true;
        } else {
            refusedFrames = 40;
        }
    }

    /** 3 buys currentCode, which is refused; 0 leaves the premium prices. */
    public static void setMode(int mode) {
        if (mode == 3) {
            refusedFrames = 40;
        } else {
            active = false;
        }
    }

    public static void returnToMenu() {
        active = false;
    }

    /** Says for a while that a payment was refused. */
    public static void drawFrame(Graphics g, int w, int h) {
        if (refusedFrames > 0) {
            refusedFrames--;
            g.setColor(0xff0000);
            g.drawString("未付费：短信计费不可用", w / 2, 2, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
