package unnamed;

/** The menus' icon sheets. The art is missing: a sheet is only its frame size {width, height}, drawn blank. */
public class MenuAssets {
    public static short[][] sprites = {{16, 16}};
    public static short spriteIndex;
    public static int menuId;
}
