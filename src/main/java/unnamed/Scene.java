package unnamed;

/** Where the player is in the world. */
public class Scene {
    private static int current = 2;
    static int x = 120;
    static int y = 160;

    public static int currentScene() {
        return current;
    }

    /** Enters a scene; entry -1 keeps the player's position (the plain world has no other entries). */
    public static void go(int scene, int entry) {
        current = scene;
    }
}
