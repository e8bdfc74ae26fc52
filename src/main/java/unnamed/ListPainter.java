package unnamed;

import javax.microedition.lcdui.Graphics;

/** The menu panels' layout, read from /layout.txt: each cell a rectangle with a label and its A and B values. */
public class ListPainter {
    // cells[panel][cell] = {x, y, w, h, A, B, A drawn, B drawn}: A is a highlight's fill, B its frame
    // (colour numbers; -1 draws nothing); a cell sets them to draw, and none is drawn until it does
    public static short[][][] cells;
    private static String[][] labels;
    private static final int[] COLORS = {0x3c5a8c, 16764023};
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int selectedIndex = -1;
    private static long selectedSince;

    static {
        String[][] lines = GameScreen.readTable("/layout.txt");
        int panels = 0;
        for (int i = 0; i < lines.length; i++) {
            panels = Math.max(panels, Integer.parseInt(lines[i][0]) + 1);
        }
        int[] count = new int[panels];
        for (int i = 0; i < lines.length; i++) {
            int panel = Integer.parseInt(lines[i][0]);
            count[panel] = Math.max(count[panel], Integer.parseInt(lines[i][1]) + 1);
        }
        cells = new short[panels][][];
        labels = new String[panels][];
        for (int p = 0; p < panels; p++) {
            cells[p] = new short[count[p]][8];
            labels[p] = new String[count[p]];
        }
        for (int i = 0; i < lines.length; i++) {
            String[] w = lines[i];
            int p = Integer.parseInt(w[0]);
            int c = Integer.parseInt(w[1]);
            for (int j = 0; j < 6; j++) {
                cells[p][c][j] = Short.parseShort(w[j + 2]);
            }
            cells[p][c][6] = cells[p][c][7] = -1;
            for (int j = 8; j < w.length; j++) {
                labels[p][c] = j == 8 ? w[j] : labels[p][c] + " " + w[j];
            }
        }
    }

    public static short[] getRect(int panel, int cell) {
        return cells[panel][cell];
    }

    public static int cellWidth(int panel, int cell) {
        return cells[panel][cell][2];
    }

    public static short getCellA(int panel, int cell) {
        return cells[panel][cell][4];
    }

    public static short getCellB(int panel, int cell) {
        return cells[panel][cell][5];
    }

    public static void setCellA(int panel, int cell, short a) {
        cells[panel][cell][6] = a;
    }

    public static void setCellB(int panel, int cell, short b) {
        cells[panel][cell][7] = b;
    }

    /** A panel's cell 0 is its background; a cell with a label is framed, the others are slots for what GameMenu draws. */
    public static void drawCell(Graphics g, int panel, int cell) {
        short[] r = cells[panel][cell];
        String label = labels[panel][cell];
        int x = r[0] - offsetX;
        int y = r[1] - offsetY;
        if (cell == 0) {
            g.setColor(0x101828);
            g.fillRect(x, y, r[2], r[3]);
        }
        if (r[6] != -1) {
            g.setColor(COLORS[r[6]]);
            g.fillRect(x, y, r[2], r[3]);
        }
        if (cell == 0 || label != null) {
            g.setColor(r[7] != -1 ? COLORS[r[7]] : 0x806848);
            g.drawRect(x, y, r[2] - 1, r[3] - 1);
        }
        if (label != null) {
            drawText(g, label, panel, cell, 17, 0xc0c0c0, -1, -1);
        }
    }

    public static void drawCursor(Graphics g, int panel, int cell, short[] offset) {
        short[] r = cells[panel][cell];
        int x = r[0] - offsetX + (offset == null ? 0 : offset[0]);
        int y = r[1] - offsetY + (offset == null ? 0 : offset[1]);
        g.setColor(0xffff00);
        g.drawRect(x - 1, y - 1, r[2] + 1, r[3] + 1);
        if (labels[panel][cell] != null) {
            drawText(g, labels[panel][cell], panel, cell, 17, 0xffff00, -1, -1);
        }
    }

    public static void drawText(Graphics g, String text, int panel, int cell, int anchor, int color, int outline, int index) {
        short[] r = cells[panel][cell];
        TextBox.drawTextBox(g, text, firstLine(index), r[0] - offsetX, r[1] - offsetY, r[2], r[3], anchor, color, outline);
    }

    public static void drawText(Graphics g, String text, Rect r, int color, int outline, int index) {
        TextBox.drawTextBox(g, text, firstLine(index), r.x, r.y, r.w, r.h, 0, color, outline);
    }

    /** The focused text, when longer than its cell, scrolls up a line a second. */
    private static int firstLine(int index) {
        return index == selectedIndex ? (int) ((System.currentTimeMillis() - selectedSince) / 1000) : 0;
    }

    public static void setIndex(int index) {
        selectedIndex = index;
        selectedSince = System.currentTimeMillis();
    }
}
