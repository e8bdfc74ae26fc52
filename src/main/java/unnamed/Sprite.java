package unnamed;

/** An item icon at (x, y): frame `frame` of a sheet of MenuAssets.sprites. */
public class Sprite {
    short[] sheet;
    int x;
    int y;
    int frame;

    public Sprite(short[] sheet, int x, int y, int frame) {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
        this.frame = frame;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
