/*
 * Entry point that shows one shared GameScreen, which runs on its own thread.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class CMIDlet extends MIDlet {
    public static GameScreen canvas;

    protected void startApp() {
        // A resume after a pause reuses the screen rather than starting a second thread.
        if (canvas == null) {
            canvas = new GameScreen();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
