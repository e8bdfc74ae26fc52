package unnamed;

public class Navigator {
    /** Picks the icon sheet of a menu. */
    public static void navigate(int menuId) {
        MenuAssets.spriteIndex = (short) menuId;
    }
}
