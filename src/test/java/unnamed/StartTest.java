/*
 * Starts the game through MicroEmulator's headless launcher, then polls until the game's own frame
 * loop reaches state 2 and, after one key press, state 4.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.Headless;

import game.CMIDlet;

/** MicroEmulator starts game.CMIDlet, whose frame loop then runs on its own. */
public class StartTest {
    @Test
    public void theTitleShowsAndConfirmEntersTheWorld() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "game.CMIDlet"});
        assertTrue(waitFor(2));
        // -5 is the code Play names FIRE.
        CMIDlet.canvas.keyPressed(-5);
        assertTrue(waitFor(4));
    }

    private static boolean waitFor(int state) throws InterruptedException {
        // Up to 100 polls 50 ms apart, so a wait lasts about five seconds at most; the condition
        // is checked again on return, so a timeout fails the assertion.
        for (int i = 0; i < 100 && (CMIDlet.canvas == null || !CMIDlet.canvas.isShown() || GameScreen.state != state); i++) {
            Thread.sleep(50);
        }
        return CMIDlet.canvas != null && CMIDlet.canvas.isShown() && GameScreen.state == state;
    }
}
