package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** The player: stats, what is owned and worn, and the skills. A new game is read from /data.txt. */
public class Player {
    // 0/1 MP now/max, 2/3 HP now/max, 4 attack, 5 defence, 14 gold, 15 experience to the next level,
    // 19 level, 20-24 id worn by item type (-1 none), 35 experience now
    public short[] stats = new short[41];
    // item id as a String -> Item; attrs[2] is how many are owned
    public Hashtable equipment = new Hashtable();
    public Hashtable goods = new Hashtable();
    public Item[] skills;

    public Player() {
        for (int i = 20; i <= 24; i++) {
            stats[i] = -1;
        }
        String[][] data = Item.data;
        for (int i = 0; i < data.length; i++) {
            String[] w = data[i];
            if (w[0].equals("P")) {
                Item.readStats(w, 1, stats);
            } else if (w[0].equals("E")) {
                add(equipment, Item.create(Integer.parseInt(w[1])), Integer.parseInt(w[2]));
            } else if (w[0].equals("G")) {
                add(goods, Item.create(Integer.parseInt(w[1])), Integer.parseInt(w[2]));
            } else if (w[0].equals("W")) {
                equip(Integer.parseInt(w[1]));
            } else if (w[0].equals("K")) {
                skills = new Item[w.length - 1];
                for (int j = 0; j < skills.length; j++) {
                    skills[j] = Item.create(Integer.parseInt(w[j + 1]));
                }
            }
        }
    }

    private static void add(Hashtable table, Item item, int n) {
        String key = String.valueOf(item.getId());
        if (table.get(key) == null) {
            table.put(key, item);
        }
        ((Item) table.get(key)).attrs[2] += n;
    }

    private static void remove(Hashtable table, int id, int n) {
        Item item = (Item) table.get(String.valueOf(id));
        item.attrs[2] -= n;
        if (item.attrs[2] <= 0) {
            table.remove(String.valueOf(id));
        }
    }

    public void addEquipment(Item item) {
        add(equipment, item, 1);
    }

    public void addGoods(Item item) {
        add(goods, item, 1);
    }

    public void removeEquipment(int id, int n) {
        remove(equipment, id, n);
    }

    public void removeGoods(int id, int n) {
        remove(goods, id, n);
    }

    public Item getEquipment(int id) {
        return (Item) equipment.get(String.valueOf(id));
    }

    /** Wears a piece in the slot of its type, moving the stats by the change; false when the level is too low. */
    public boolean equip(int id) {
        Item item = getEquipment(id);
        if (item.getRank() > stats[19]) {
            return false;
        }
        int slot = 20 + item.getType();
        if (stats[slot] >= 0) {
            move(getEquipment(stats[slot]).getBonuses(), -1);
        }
        move(item.getBonuses(), 1);
        stats[slot] = (short) id;
        return true;
    }

    private void move(short[] bonuses, int sign) {
        for (int i = 0; i < bonuses.length; i++) {
            stats[i] += sign * bonuses[i];
        }
    }

    /** The weapons, which the forge upgrades; null when there is none. */
    public Item[] getUpgradable() {
        Vector weapons = new Vector();
        for (Enumeration e = equipment.elements(); e.hasMoreElements();) {
            Item item = (Item) e.nextElement();
            if (item.getType() == 0) {
                weapons.addElement(item);
            }
        }
        if (weapons.size() == 0) {
            return null;
        }
        Item[] items = new Item[weapons.size()];
        weapons.copyInto(items);
        return items;
    }

    /** How many forge stones of a weapon kind are owned. */
    public int countMaterial(int kind) {
        Item stone = (Item) goods.get(String.valueOf(0x1000 | kind));
        return stone == null ? 0 : stone.attrs[2];
    }

    /** Uses one of a consumable: its stats are added, HP and MP kept within their maximum. */
    public boolean useItem(Item item) {
        move(item.getBonuses(), 1);
        stats[0] = (short) Math.min(stats[0], stats[1]);
        stats[2] = (short) Math.min(stats[2], stats[3]);
        removeGoods(item.getId(), 1);
        return true;
    }

    public void addMoney(int n) {
        stats[14] += n;
    }
}
