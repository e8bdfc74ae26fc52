package unnamed;

/** A piece of equipment, goods or a skill, made from the "I" lines of /data.txt. */
public class Item {
    static final String[][] data = GameScreen.readTable("/data.txt");

    // 1 weapon kind (its material), 2 count owned, 4 level (a skill: 0 not learned), 5 max level
    public short[] attrs = new short[6];
    // bonuses, index by index the player's stats
    public short[] stats = new short[41];
    private int id, type, price, icon, rank;
    private String name, description;

    public Item() {
    }

    static Item create(int id) {
        for (int i = 0; i < data.length; i++) {
            String[] w = data[i];
            if (w[0].equals("I") && Integer.parseInt(w[1]) == id) {
                Item item = new Item();
                item.id = id;
                item.type = Integer.parseInt(w[2]);
                item.price = Integer.parseInt(w[3]);
                item.icon = Integer.parseInt(w[4]);
                item.rank = Integer.parseInt(w[5]);
                item.attrs[1] = Short.parseShort(w[6]);
                item.attrs[4] = Short.parseShort(w[7]);
                item.attrs[5] = Short.parseShort(w[8]);
                item.name = w[9];
                item.description = w[10];
                readStats(w, 11, item.stats);
                return item;
            }
        }
        throw new IllegalArgumentException("no item " + id);
    }

    /** Reads words "index=value" from w[from] on into stats. */
    static void readStats(String[] w, int from, short[] stats) {
        for (int i = from; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            stats[Integer.parseInt(w[i].substring(0, eq))] = Short.parseShort(w[i].substring(eq + 1));
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return "需要等级" + rank;
    }

    public int getPrice() {
        return price;
    }

    public int getIconId() {
        return icon;
    }

    /** The level the player needs to wear it. */
    public int getRank() {
        return rank;
    }

    public int getType() {
        return type;
    }

    public int getAttr(int i) {
        return attrs[i];
    }

    public int getId() {
        return id;
    }

    public int getMaterialId() {
        return attrs[1];
    }

    public short[] getBonuses() {
        return stats;
    }

    /** Material a forge to this level uses. */
    public int materialCount(int level) {
        return level;
    }

    /** Up one level: every stat is its level 1 value times the level. Returns the change. */
    public short[] recalc() {
        short[] change = new short[stats.length];
        for (int i = 0; i < stats.length; i++) {
            change[i] = (short) (stats[i] / attrs[4]);
            stats[i] += change[i];
        }
        attrs[4]++;
        return change;
    }

    /** Back to level 1. Returns the change. */
    public short[] downgrade() {
        short[] change = new short[stats.length];
        for (int i = 0; i < stats.length; i++) {
            change[i] = (short) (stats[i] / attrs[4] - stats[i]);
            stats[i] += change[i];
        }
        attrs[4] = 1;
        return change;
    }

    /** Per mille chance that a forge to this level succeeds. */
    public static int successRate(int level) {
        return 1100 - level * 100;
    }

    /** A shop's equipment (mode 0) or goods (mode 1). */
    public static Item[] itemsOf(byte shopKind, byte mode) {
        String[] w = shopLine(shopKind, mode);
        Item[] items = new Item[w.length - 4];
        for (int i = 0; i < items.length; i++) {
            items[i] = create(Integer.parseInt(w[i + 4]));
        }
        return items;
    }

    /** Percent of the price a shop asks. */
    public static int markupOf(byte shopKind) {
        return Integer.parseInt(shopLine(shopKind, 0)[3]);
    }

    private static String[] shopLine(int shopKind, int mode) {
        for (int i = 0; i < data.length; i++) {
            String[] w = data[i];
            if (w[0].equals("S") && Integer.parseInt(w[1]) == shopKind && Integer.parseInt(w[2]) == mode) {
                return w;
            }
        }
        throw new IllegalArgumentException("no shop " + shopKind);
    }
}
