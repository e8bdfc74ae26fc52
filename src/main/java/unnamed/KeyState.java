package unnamed;

/** The keys pressed since the last frame, as GameScreen's masks: 1 up, 2 down, 4 left, 8 right,
 * 0x1000 fire and 0x4000 left soft key (confirm), 0x2000 key 0 and 0x8000 right soft key (back), 0x800 key #. */
public class KeyState {
    private static int pending;
    private static int pressed;

    static synchronized void press(int mask) {
        pending |= mask;
    }

    /** Starts a frame: what was pressed since the last one is read this frame. */
    static synchronized void nextFrame() {
        pressed = pending;
        pending = 0;
    }

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    public static boolean anyKey() {
        return pressed != 0;
    }
}
