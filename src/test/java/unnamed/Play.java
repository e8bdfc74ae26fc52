package unnamed;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import game.CMIDlet;

/** Plays the game in MicroEmulator's device with no window (set up as org.microemu.app.Headless does):
 * keys and touches into the canvas, then a frame through its update and paint; sees() reads the text painted. */
class Play {
    static GameScreen screen;
    private static StringBuffer text = new StringBuffer();
    private static Graphics graphics;

    /** A new game at the title, made as CMIDlet makes it. */
    static void start() throws Exception {
        if (graphics == null) {
            // Headless keeps its Common private, so it is read here to set up the device with no
            // window.
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            ((Common) emulator.get(new Headless())).initParams(new ArrayList(),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            J2SEMutableImage image = new J2SEMutableImage(240, 320);
            Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
            awt.setClip(0, 0, 240, 320);
            // Every string painted is recorded as a line of its own before it is drawn.
            graphics = new J2SEDisplayGraphics(awt, image) {
                public void drawString(String s, int x, int y, int anchor) {
                    text.append(s).append('\n');
                    super.drawString(s, x, y, anchor);
                }
            };
        }
        // no dialog left open by the last test
        Field[] fields = GameMenu.class.getDeclaredFields();
        // GameMenu's state is static and a new GameScreen does not reset it, so every static
        // boolean is cleared.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() == boolean.class && Modifier.isStatic(fields[i].getModifiers())) {
                fields[i].setAccessible(true);
                fields[i].setBoolean(null, false);
            }
        }
        CMIDlet.canvas = screen = new GameScreen();
        frame();
    }

    static void frame() {
        screen.update();
        // Cleared after update, so sees() reads only the last paint.
        text.setLength(0);
        screen.paint(graphics);
    }

    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            // One frame per key, as the frame loop would give.
            screen.keyPressed(codes[i]);
            frame();
        }
    }

    static void touch(int x, int y) {
        screen.pointerPressed(x, y);
        frame();
    }

    /** Whether the last frame painted this text as a line of its own. */
    static boolean sees(String line) {
        // A "\n" in front lets the first painted line match too.
        return ("\n" + text).indexOf("\n" + line + "\n") >= 0;
    }

    /** Whether a line painted in the last frame starts with this text (a dialog's wraps). */
    static boolean says(String start) {
        return ("\n" + text).indexOf("\n" + start) >= 0;
    }

    /** Presses a key until the line shows (as the description of what the cursor is on). */
    static void pressTo(int key, String line) {
        // After 8 presses it stops quietly; the test's own check then fails.
        for (int i = 0; i < 8 && !sees(line); i++) {
            keys(key);
        }
    }

    /** From the title or the world, opens menu entry 0-6 with the keys. */
    static void menu(int entry) {
        if (GameScreen.state == 2) {
            keys(FIRE);
        }
        keys(FIRE);
        // At most 7 moves, one for each entry.
        for (int i = 0; i < 7 && GameMenu.menuIndex != entry; i++) {
            keys(RIGHT);
        }
        keys(FIRE);
    }

    /**
     * These are the device codes that keyPressed maps: BACK is the right soft key, SHOP is '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7, SHOP = 35;
}
