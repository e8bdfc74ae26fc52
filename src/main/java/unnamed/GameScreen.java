package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The game's canvas: the frame loop, the keys and touches, the title and the world. */
public class GameScreen extends Canvas implements Runnable {
    /**
     * Static, so tests and menus read the one player made by the latest GameScreen.
     */
    public static Player player;
    // 2 the title, 4 the world (16 too: left from a shopkeeper), 5 the menu, 15 the shop opened by a shopkeeper
    public static int state;
    // set when the player went back to the title: the title then continues the game
    private static boolean fromGame;

    /**
     * Every new GameScreen replaces the player and starts again at the title.
     */
    public GameScreen() {
        setFullScreenMode(true);
        player = new Player();
        new GameMenu();
        state = 2;
    }

    public static void setScreen(int s) {
        state = s;
    }

    public static void setFlag(boolean flag) {
        fromGame = flag;
    }

    public void run() {
        // The loop runs update, then paint, so a key pressed between frames is seen by the next
        // update.
        while (true) {
            update();
            repaint();
            // Waits for the paint to finish, so update never runs during a paint.
            serviceRepaints();
            try {
                // Sets about 20 frames a second; an interrupt ends the loop and the thread.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void update() {
        // The key presses gathered since the last frame are handled here.
        KeyState.nextFrame();
        switch (state) {
            case 2:
                // 20480 is 0x5000, which holds both bits set by keyPressed for fire (0x1000) and
                // the left soft key (0x4000).
                if (KeyState.isPressed(20480)) {
                    setScreen(4);
                }
                break;
            case 5:
            case 15:
                GameMenu.updateCurrent();
                break;
            default:
                // Same mask as on the title: fire or the left soft key opens the menu.
                if (KeyState.isPressed(20480)) {
                    setScreen(5);
                    GameMenu.openScreen(0);
                } else if (KeyState.isPressed(40960)) {
                    // the shopkeeper
                    setScreen(15);
                    GameMenu.setKind((byte) 0);
                    GameMenu.openScreen(11);
                }
                break;
        }
    }

    protected void paint(Graphics g) {
        g.setFont(Fonts.body);
        if (state == 2) {
            g.setColor(0);
            // The screen is drawn at a fixed 240 by 320; the test canvas has the same size.
            g.fillRect(0, 0, 240, 320);
            g.setColor(16764023);
            g.drawString("无名传说", 120, 120, Graphics.HCENTER | Graphics.TOP);
            g.drawString(fromGame ? "按确定键继续游戏" : "按确定键开始游戏", 120, 180, Graphics.HCENTER | Graphics.TOP);
        } else if (state == 5 || state == 15) {
            GameMenu.render(g);
        } else {
            drawScreen(g, 1);
        }
    }

    /** The world; layer 0, under the menus, leaves out its key labels. */
    public static void drawScreen(Graphics g, int layer) {
        g.setColor(0x203020);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawString("场景" + Scene.currentScene() + " (" + Scene.x + ", " + Scene.y + ")", 120, 100, Graphics.HCENTER | Graphics.TOP);
        if (layer != 0) {
            g.drawString("菜单", 4, 316, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("商人", 236, 316, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /** An item icon; its art is missing, so it is a blank box. */
    public static void drawSprite(Graphics g, Sprite sprite) {
        g.setColor(0xc0c0c0);
        // Centred on (x, y): a 16 by 16 sheet at (100, 100) gives a box from (92, 92).
        g.drawRect(sprite.x - sprite.sheet[0] / 2, sprite.y - sprite.sheet[1] / 2, sprite.sheet[0], sprite.sheet[1]);
    }

    /** Whether (x, y) is in r = {left, top, right, bottom, value}. */
    public static boolean hit(int x, int y, short[] r) {
        // Right and bottom edges are outside, and r[4] is not read here.
        return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
    }

    /** Puts the player in a scene at (x, y), back in the world. */
    public static void show(int scene, int x, int y, int dir, boolean fade) {
        Scene.x = x;
        Scene.y = y;
        Scene.go(scene, -1);
        // The world state is set even when this is called from a menu.
        setScreen(4);
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            // Negative codes and the digit characters ('2' is 50, '8' is 56) both map to the same
            // bits.
            case -1:
            case 50:
                KeyState.press(1);
                break;
            case -2:
            case 56:
                KeyState.press(2);
                break;
            case -3:
            case 52:
            case 3:
                KeyState.press(4);
                break;
            case -4:
            case 54:
            case 4:
                KeyState.press(8);
                break;
            case -5:
            case 53:
            case 5:
                KeyState.press(0x1000);
                break;
            case -6:
            case 6:
                KeyState.press(0x4000);
                break;
            case -7:
            case 7:
                KeyState.press(0x8000);
                break;
            // '0' (48) sets the 0x2000 bit, which the world reads as the shopkeeper.
            case 48:
                KeyState.press(0x2000);
                break;
            // '#' (35) sets 0x800.
            case 35:
                KeyState.press(0x800);
                break;
            default:
                break;
        }
    }

    protected void pointerPressed(int x, int y) {
        if (state == 5 || state == 15) {
            GameMenu.handleTouch(x, y);
        } else {
            // the title and the world: the left or right soft key
            keyPressed(x < 120 ? 6 : 7);
        }
    }

    /** A text resource of the game: the words of each line, lines that start with '#' left out. */
    static String[][] readTable(String name) {
        Vector lines = new Vector();
        try {
            // The text is read as UTF-8, one char at a time, until read returns -1.
            InputStreamReader in = new InputStreamReader(GameScreen.class.getResourceAsStream(name), "UTF-8");
            StringBuffer text = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
            Vector words = new Vector();
            StringBuffer word = new StringBuffer();
            // The extra pass past the end reads a '\n', so a last line with no newline still
            // becomes a row.
            for (int i = 0; i <= text.length(); i++) {
                char c = i < text.length() ? text.charAt(i) : '\n';
                // Any char up to ' ' ends a word, so tabs and "\r\n" line ends split the same way
                // as spaces.
                if (c > ' ') {
                    word.append(c);
                    continue;
                }
                if (word.length() > 0) {
                    words.addElement(word.toString());
                    word.setLength(0);
                }
                // Blank lines give no row, and only a first word starting with '#' drops the line.
                if (c == '\n' && words.size() > 0) {
                    if (((String) words.elementAt(0)).charAt(0) != '#') {
                        lines.addElement(words);
                    }
                    words = new Vector();
                }
            }
        } catch (IOException e) {
            // The resource name goes into the unchecked exception.
            throw new RuntimeException(name + ": " + e);
        }
        return GameMenu.toStringRows(lines);
    }
}
