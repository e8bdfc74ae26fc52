package unnamed;

import java.util.Vector;

/** The quests, from the "Q" lines of /data.txt. */
public class Quest {
    // name at id * 2, description at id * 2 + 1
    public static String[] texts;
    // 0 not taken, 1 taken, 99 done and not handed in, 100 handed in
    public static byte[] status;

    static {
        Vector lines = new Vector();
        for (int i = 0; i < Item.data.length; i++) {
            if (Item.data[i][0].equals("Q")) {
                lines.addElement(Item.data[i]);
            }
        }
        texts = new String[lines.size() * 2];
        status = new byte[lines.size()];
        for (int id = 0; id < status.length; id++) {
            String[] w = (String[]) lines.elementAt(id);
            status[id] = Byte.parseByte(w[1]);
            texts[id * 2] = w[2];
            texts[id * 2 + 1] = w[3];
        }
    }

    /** The quests taken and not handed in. */
    public static int[] activeIds() {
        Vector ids = new Vector();
        for (int id = 0; id < status.length; id++) {
            if (status[id] > 0 && status[id] < 100) {
                ids.addElement(new Integer(id));
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) ids.elementAt(i)).intValue();
        }
        return result;
    }
}
