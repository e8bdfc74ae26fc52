/*
 * Runs the in-game pause menu as a static state machine of screens: the main list, stats,
 * equipment, bag, weapon upgrade, skills, quests, return-to-title and shop. openScreen pushes a
 * screen id onto a small history stack, or rewinds the stack to that id, and calls the screen's
 * load routine. updateCurrent then sends each frame's key handling to currentScreen, and render
 * draws the screen on top of the history. All state lives in static fields that the screens share:
 * reloadLists and reloadShopRows flatten the player's equipment, goods and shop items into string
 * rows, and each screen's cursor and scroll fields index those rows. handleTouch turns taps into
 * synthetic key presses or direct cursor moves, using the keyMap regions picked by the screen
 * field, which can differ from currentScreen while an overlay is open.
 */
package unnamed;

import game.CMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameMenu {
    /**
     * Set only by openScreen: the history entry just below currentScreen, or -1 when openScreen
     * rewinds to the first entry.
     */
    private static int previousScreen;
    /**
     * Screen id whose update routine updateCurrent dispatches to; it always equals
     * slotHistory[historyIndex] after openScreen.
     */
    private static int currentScreen;
    /**
     * Stack of visited screen ids, filled from index 0 up to historyIndex; entries above
     * historyIndex are stale and are never read.
     */
    private static int[] slotHistory = new int[15];
    /**
     * -1 means the history is empty, so render must not run before the first openScreen call.
     */
    private static int historyIndex = -1;
    /**
     * Bound to GameScreen.player by loadPlayer each time screen 0 is entered.
     */
    public static Player player;
    /**
     * One Sprite shared by every icon on every screen; showSprite only moves it and changes its
     * frame, so each icon must be drawn right after its showSprite call.
     */
    public static Sprite sprite;
    /**
     * Rows for every listed equipment item whatever its type; bag tab 1 shows these.
     */
    private static String[][] bagRows;
    private static String[][] goodsRows;
    /**
     * Equipment rows grouped by item type; the equipment screen indexes this by slot row through
     * tabSel.
     */
    private static String[][][] equipRows = new String[5][][];
    /**
     * Goods rows grouped by type; setRows maps bag tabs 0, 2 and 3 to types 0, 4 and 1.
     */
    private static String[][][] goodsByType = new String[5][][];
    public static GameScreen game;
    /**
     * Main list selection in 0..6; confirming opens screen menuIndex + 1.
     */
    public static int menuIndex = 0;
    /**
     * One entry per active quest: [0] is the title with a status suffix, [1] is the description.
     */
    public static String[][] questItems;
    /**
     * Index of the first quest shown; cursor is the position inside the window of at most four
     * rows, so the selected quest is cursor + scrollOffset.
     */
    public static int scrollOffset;
    public static int cursor;
    /**
     * Item ids in the three equipment-screen slots, copied from player stats 20, 21 and 24 by
     * resetEquip; a negative value marks an empty slot.
     */
    private static int[] equipSlots = new int[3];
    /**
     * Slot labels by row; drawEquip reads only indexes below equipSlots.length.
     */
    private static final String[] slotNames = {
        "武器", "护甲", "饰品", "戒指", "饰品"
    };
    /**
     * Per slot: icon id, name, description, info, type, id and price as strings; for an empty slot
     * only indexes 1 to 3 are filled.
     */
    private static String[][] equipInfo = new String[3][];
    /**
     * True while an item is being chosen for slot tabSel; that list has a return row at position
     * 0, followed by equipRows[tabSel].
     */
    private static boolean inSubMenu = false;
    /**
     * Set when the chosen slot already held an item on entering the sub-menu.
     */
    private static boolean equipFirst = true;
    private static boolean resetFlag = false;
    /**
     * Slot row picked on entering the sub-menu; it indexes both equipRows and equipInfo.
     */
    private static int tabSel = 0;
    /**
     * Id of the item already in the chosen slot, or -1; diffStats subtracts its bonuses from those
     * of pendingId.
     */
    public static int selectedId = -1;
    /**
     * Item id under the sub-menu cursor, or -1 on the return row.
     */
    public static int pendingId = -1;
    /**
     * Preview of stat changes, one entry per stat index; drawEquip adds these to the player's
     * stats, so all zeros shows the stats unchanged.
     */
    public static short[] statBuffer;
    /**
     * Row count of the list on screen: three slots in the slot list, or the item count plus one
     * for the return row in the sub-menu.
     */
    private static int listCount;
    private static int listCursor;
    /**
     * First visible equipment row; three rows show at a time.
     */
    private static int listScroll;
    /**
     * Raised when player.equip refuses the pending item; while set, updateEquip handles only this
     * dialog.
     */
    public static boolean confirmPending;
    public static String upgradeMsg;
    public static String itemDesc;
    /**
     * Upgradable items from the player; null leaves the upgrade screen with only its panel and
     * ignores the upgrade keys.
     */
    public static Item[] items;
    /**
     * Position in items; left and right keys wrap it at both ends.
     */
    public static int itemIndex;
    /**
     * title, costText and bonusText are rebuilt by refreshUpgrade for items[itemIndex].
     */
    public static String title;
    public static String costText;
    public static String bonusText;
    public static boolean canUpgrade;
    /**
     * True when the item's level attrs[4] has reached its cap attrs[5].
     */
    public static boolean maxed;
    /**
     * True when the player owns fewer of the needed material than the next level costs.
     */
    public static boolean lacksMaterial;
    /**
     * Success dialog; any key dismisses it and also refreshes the texts for the new level.
     */
    public static boolean successShown;
    public static String successMsg;
    public static boolean maxMsg;
    public static String maxedMsg;
    /**
     * Prompt shown when materials run short; confirming it opens the shop.
     */
    public static boolean confirmBuy;
    public static String buyMsg;
    /**
     * Failure dialog; the 40960 key accepts the downgrade, the 20480 key opens a purchase item.
     */
    public static boolean craftConfirm;
    public static String failMsg;
    /**
     * Length of rows, the list on the current bag tab.
     */
    private static int rowCount;
    private static String[][] rows;
    private static int rowCursor;
    /**
     * First visible bag row; four rows show at a time.
     */
    private static int rowScroll;
    /**
     * Bag tab in 0..3; left and right keys wrap it.
     */
    private static int bagTab;
    /**
     * Use-or-sell choice shown for tab 0 goods; actionSel is 0 for use and 1 for sell.
     */
    private static boolean actionMenu;
    private static int actionSel;
    private static boolean selling;
    /**
     * Quantity being sold, kept between 1 and the owned count in column 3 by wrapping.
     */
    private static int sellQty;
    /**
     * Dialog for an item whose price is not above zero; any key clears it.
     */
    private static boolean cannotSell;
    private static String noSellMsg;
    private static int skillCursor;
    /**
     * First visible skill row; three rows show at a time.
     */
    private static int skillScroll;
    /**
     * Refers to the player's own skill array, so learning a skill writes straight into the
     * player's Item objects.
     */
    private static Item[] skills;
    /**
     * Display names with a learned or not-learned suffix, rebuilt by reloadSkillNames after each
     * change.
     */
    public static String[] skillNames;
    private static final String[] skillPrompts;
    private static boolean learnConfirm;
    private static String learnCost;
    private static boolean notEnough;
    private static String notEnoughMsg;
    private static boolean learnedFlag;
    private static String learnedMsg;
    /**
     * Toggled between 0 and 1 on the return-to-title screen.
     */
    public static int titleChoice;
    /**
     * Shop rows shown at once; also the height in rows for the shop gauge.
     */
    private static int visibleRows;
    /**
     * Catalog picked by setKind; reloadShopRows passes it to Item.itemsOf and Item.markupOf.
     */
    private static byte shopKind;
    /**
     * 0 lists items that a purchase adds as equipment, 1 lists goods; keys 4 and 8 toggle it.
     */
    private static int shopMode;
    private static int shopCursor;
    private static int shopScroll;
    private static int shopCount;
    /**
     * Percentage applied to the base price when totaling a purchase: total = price * qty * markup
     * / 100.
     */
    private static int markup;
    private static String[][] shopRows;
    private static Item[] shopItems;
    /**
     * Quantity overlay for a purchase; its cost is kept in buyTotal.
     */
    private static boolean buying;
    private static int buyQty;
    private static int buyTotal;
    /**
     * Only the first message is drawn, by drawShop after a purchase succeeds.
     */
    private static String[] buyMsgs;
    private static boolean buyDone;
    private static boolean noFunds;
    /**
     * Where the 40960 key on an active purchase menu leads: fromMain goes to screen 0, else
     * returnable goes to returnTo, else the purchase menu returns to mode 0.
     */
    public static boolean returnable;
    public static int returnTo;
    public static boolean fromMain;
    // Touch regions per screen; the fifth value is what hitIndex returns.
    private static final short[][][] keyMap;
    /**
     * Screen id used to pick the touch regions in keyMap and the extra panels in renderScreen;
     * overlays set it to 9, 12 or 17 while currentScreen stays the same.
     */
    public static int screen;

    static {
        // Starts as all zeros, so drawEquip shows unchanged stats until a preview is computed.
        statBuffer = new short[41];
        listCount = equipSlots.length;
        listCursor = 0;
        listScroll = 0;
        upgradeMsg = "等级不够，无法装备,是否快速升级？";
        itemDesc = " ";
        successMsg = "恭喜，打造成功！";
        maxedMsg = "武器已达最高等级！";
        buyMsg = "宝石不够！是否进超值商店购买？";
        failMsg = "打造失败，武器会降回1级。是否发短信保级？";
        rowCount = 0;
        rowCursor = 0;
        rowScroll = 0;
        bagTab = 0;
        actionMenu = false;
        actionSel = 0;
        selling = false;
        sellQty = 1;
        noSellMsg = "无法出售！";
        skillCursor = 0;
        skillScroll = 0;
        skillPrompts = new String[]{
            "已达到最高级别", "是否学习该技能", "是否升级该技能"
        };
        learnCost = "花费1000金币学技能";
        notEnoughMsg = "需要1000金币，金币不足！";
        learnedMsg = "技能已习得";
        visibleRows = 5;
        shopKind = 0;
        shopMode = 0;
        shopCursor = 0;
        shopScroll = 0;
        shopCount = 0;
        // 100 means no markup until reloadShopRows loads the catalog's value.
        markup = 100;
        buying = false;
        buyQty = 0;
        buyTotal = 0;
        buyMsgs = new String[]{
            "购买成功", "金钱不足"
        };
        buyDone = false;
        noFunds = false;
        // Outer index is the screen id; entry 18 holds the two dialog buttons and entry 19 the
        // pair checked on every screen but 12; empty entries make hitIndex return -1.
        keyMap = new short[][][]{{{32, 216, 57, 236, 100}, {57, 216, 82, 236, 101}, {82, 216, 107, 236, 102},
                {107, 216, 132, 236, 103}, {132, 216, 157, 236, 104}, {157, 216, 182, 236, 105},
                {182, 216, 207, 236, 106}}, new short[0][],
                {{50, 140, 182, 160, 0}, {50, 160, 182, 180, 1}, {50, 180, 182, 200, 2}},
                {{54, 72, 79, 96, 100}, {88, 72, 114, 96, 101}, {124, 72, 150, 96, 102}, {160, 72, 185, 96, 103},
                {49, 116, 180, 135, 0}, {49, 134, 180, 154, 1}, {49, 154, 180, 173, 2}, {49, 173, 180, 190, 3}},
                {{82, 70, 107, 91, 0}, {133, 70, 153, 91, 0}},
                {{48, 70, 179, 153, 0}, {48, 153, 179, 173, 1}, {48, 173, 179, 193, 2}},
                {{48, 82, 179, 102, 0}, {48, 102, 179, 122, 1}, {48, 122, 179, 142, 2}, {48, 142, 179, 162, 3}},
                {{72, 138, 168, 158, 0}, {72, 178, 168, 198, 1}}, new short[0][],
                {{102, 122, 140, 141, 0}, {102, 140, 140, 158, 1}}, new short[0][],
                {{45, 73, 83, 90, 100}, {83, 73, 122, 90, 101}, {50, 96, 180, 116, 0}, {50, 116, 180, 136, 1},
                {50, 136, 180, 156, 2}, {50, 156, 180, 176, 3}, {50, 176, 180, 196, 4}},
                {{87, 156, 106, 170, 0}, {133, 156, 152, 170, 0}, {67, 191, 94, 204, 0}, {148, 191, 175, 204, 0}},
                new short[0][], new short[0][], new short[0][], new short[0][], {{73, 150, 168, 171, 0}},
                {{11, 94, 42, 210, 0}, {196, 94, 230, 210, 0}}, {{34, 245, 65, 261, 0}, {174, 245, 208, 261, 0}}};
    }

    /**
     * Runs only the load routine of screen 0 to bind the player; history stays empty until
     * openScreen is called.
     */
    public GameMenu() {
        enterScreen(0);
    }

    /**
     * Draws a scroll thumb inside cell row of panel, sized by visible/total and placed by cur.
     * Example: height 60, total 10, visible 3 gives a thumb 18 high; cur 9 puts it at y + 9 * 42 /
     * 9 = y + 42, against the bottom. When total <= visible the thumb fills the cell, which also
     * avoids dividing by total - 1 = 0 for a one-row list.
     */
    public static void drawGauge(Graphics g, int panel, int row, int total, int visible, int cur, int color) {
        short[] r = ListPainter.getRect(panel, row);
        int x = r[0] - ListPainter.offsetX;
        int y = r[1] - ListPainter.offsetY;
        short w = r[2];
        short h = r[3];
        int ih, iy;
        if (total <= visible) {
            ih = h;
            iy = y;
        }
        else {
            ih = visible * h / total;
            iy = y + cur * (h - ih) / (total - 1);
        }
        g.setColor(color);
        g.fillRect(x, iy, w, ih);
    }

    /**
     * Returns the per-stat bonus of item id2 minus that of item id1, for previewing an equipment
     * swap. id2 < 0 (the return row) gives all zeros, and id1 < 0 (empty slot) counts the old
     * bonuses as zeros. Example: new bonus 12 against old 8 at an index gives +4 there.
     */
    public static short[] diffStats (final int id1, final int id2) {
        if (id2 < 0) {
            return new short[41];
        }
        short[] newBonuses = ((Item)player.equipment.get(String.valueOf(id2))).getBonuses();
        short[] oldBonuses = new short[newBonuses.length];
        if (id1 >= 0) {
            oldBonuses = ((Item)player.equipment.get(String.valueOf(id1))).getBonuses();
        }
        final short[] result = new short[newBonuses.length];
        int i = 0;
        while (i < newBonuses.length) {
            result[i] = (short)(newBonuses[i] - oldBonuses[i]);
            ++i;
        }
        return result;
    }

    /**
     * Centers the shared sprite in cell `cell` of panel and shows frame id; id -1 draws nothing.
     * The sprite and the Navigator call happen only on first use, and later calls just move it.
     */
    public static void showSprite (final int panel, final int cell, final int id) {
        if (id == -1) {
            return;
        }
        final short[] r = ListPainter.getRect(panel, cell);
        int x = r[0] + r[2] / 2 - ListPainter.offsetX;
        int y = r[1] + r[3] / 2 - ListPainter.offsetY;
        final short spriteIndex = MenuAssets.spriteIndex;
        if (sprite == null) {
            sprite = new Sprite(MenuAssets.sprites[spriteIndex], x, y, id);
            Navigator.navigate(MenuAssets.menuId);
        }
        sprite.setX(x);
        sprite.setY(y);
        sprite.setFrame(id);
    }

    // Row columns: 0 name, 1 description, 2 info, 3 count, 4 price, 5 icon, 6 key, 7 rank, 8 type, 9 attribute 2, 10 raw count
    private static final void reloadLists () {
        // These vectors group equipment rows by type; vector7 collects every listed row for
        // bagRows.
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        final Vector vector3 = new Vector();
        final Vector vector4 = new Vector();
        final Vector vector5 = new Vector();
        final Vector vector7 = new Vector();
        final Enumeration keys = player.equipment.keys();
        while (keys.hasMoreElements()) {
            final String s = (String) keys.nextElement();
            final Item item = (Item) player.equipment.get(s);
            // n starts as the owned count; for an equipped id the condition below reaches --n, so
            // column 3 shows the count minus the worn copy, e.g. three owned with one worn lists
            // 2. For any other id the || stops before --n and the full count stays.
            int n = item.attrs[2];
            // An equipped piece is listed only if more than one is owned
            if ((Integer.parseInt(s) != player.stats[20] && Integer.parseInt(s) != player.stats[21] && Integer.parseInt(s) != player.stats[22] && Integer.parseInt(s) != player.stats[23] && Integer.parseInt(s) != player.stats[24]) || --n != 0) {
                final Vector vector8 = new Vector();
                vector8.addElement(item.getName());
                vector8.addElement(item.getDescription());
                vector8.addElement(item.getInfo());
                vector8.addElement(String.valueOf(n));
                vector8.addElement(String.valueOf(item.getPrice()));
                vector8.addElement(String.valueOf(item.getIconId()));
                vector8.addElement(s);
                vector8.addElement(String.valueOf(item.getRank()));
                vector8.addElement(String.valueOf(item.getType()));
                vector8.addElement(String.valueOf(item.getAttr(2)));
                vector8.addElement(String.valueOf(item.attrs[2]));
                // Types 2 and 4 both land in the type-2 list, which the third equipment slot
                // (stats[24]) uses.
                switch (item.getType()) {
                    case 0:
                        vector.addElement(vector8);
                        break;
                    case 1:
                        vector2.addElement(vector8);
                        break;
                    case 2:
                        vector3.addElement(vector8);
                        break;
                    case 3:
                        vector4.addElement(vector8);
                        break;
                    case 4:
                        vector3.addElement(vector8);
                        break;
                    default:
                        break;
                }
                // Every listed row also goes to the all-equipment list, including types the switch
                // ignores.
                vector7.addElement(vector8);
            }
        }
        // toStringRows also empties each source vector.
        equipRows[0] = toStringRows(vector);
        equipRows[1] = toStringRows(vector2);
        equipRows[2] = toStringRows(vector3);
        equipRows[3] = toStringRows(vector4);
        equipRows[4] = toStringRows(vector5);
        bagRows = toStringRows(vector7);
        final Vector vector9 = new Vector();
        final Vector vector10 = new Vector();
        final Vector vector11 = new Vector();
        final Vector vector12 = new Vector();
        final Vector vector13 = new Vector();
        final Vector vector14 = new Vector();
        // Goods get no equipped check, so column 3 is always the full owned count.
        final Enumeration keys2 = player.goods.keys();
        while (keys2.hasMoreElements()) {
            final String s2 = (String) keys2.nextElement();
            final Item item2 = (Item) player.goods.get(s2);
            final Vector vector15 = new Vector();
            vector15.addElement(item2.getName());
            vector15.addElement(item2.getDescription());
            vector15.addElement(item2.getInfo());
            vector15.addElement(String.valueOf(item2.attrs[2]));
            vector15.addElement(String.valueOf(item2.getPrice()));
            vector15.addElement(String.valueOf(item2.getIconId()));
            vector15.addElement(s2);
            vector15.addElement(String.valueOf(item2.getRank()));
            vector15.addElement(String.valueOf(item2.getType()));
            vector15.addElement(String.valueOf(item2.getAttr(2)));
            vector15.addElement(String.valueOf(item2.attrs[2]));
            switch (item2.getType()) {
                case 0:
                    vector10.addElement(vector15);
                    break;
                case 1:
                    vector11.addElement(vector15);
                    break;
                case 2:
                    vector12.addElement(vector15);
                    break;
                case 3:
                    vector13.addElement(vector15);
                    break;
                case 4:
                    vector14.addElement(vector15);
                    break;
                default:
                    break;
            }
            vector9.addElement(vector15);
        }
        goodsByType[0] = toStringRows(vector10);
        goodsByType[1] = toStringRows(vector11);
        goodsByType[2] = toStringRows(vector12);
        goodsByType[3] = toStringRows(vector13);
        goodsByType[4] = toStringRows(vector14);
        goodsRows = toStringRows(vector9);
        // The lists have been rebuilt, so the description under the equipment cursor is read
        // again.
        updateEquipDesc();
    }

    /**
     * Copies a Vector that must hold only Strings into an array of the same order; any other
     * element throws ClassCastException.
     */
    public static final String[] toStringArray (final Vector vector) {
        final String[] array = new String[vector.size()];
        int i = 0;
        while (i < array.length) {
            array[i] = (String)vector.elementAt(i);
            ++i;
        }
        return array;
    }

    /**
     * Converts a Vector of String Vectors into rows, then empties the outer Vector, so the caller
     * cannot read it afterwards.
     */
    public static final String[][] toStringRows (final Vector vector) {
        final String[][] array = new String[vector.size()][];
        int i = 0;
        while (i < array.length) {
            array[i] = toStringArray((Vector)vector.elementAt(i));
            ++i;
        }
        vector.removeAllElements();
        return array;
    }

    /**
     * Called each frame to handle keys for currentScreen.
     */
    public static void updateCurrent() {
        updateScreen(currentScreen);
    }

    /**
     * Draws the game view beneath, then the screen on top of history; needs historyIndex >= 0,
     * which only openScreen sets.
     */
    public static void render(final Graphics g) {
        GameScreen.drawScreen(g, 0);
        g.setFont(Fonts.body);
        renderScreen(g, GameMenu.slotHistory[GameMenu.historyIndex]);
    }

    /**
     * Moves to screenId. If the id is already in history, the stack is cut back to it, so going
     * back never grows it: with history [0, 2, 11], openScreen(2) sets historyIndex 1, current 2
     * and previous 0. Otherwise the id is pushed. In both cases enterScreen reloads the screen,
     * resetting its cursors. It also caches the canvas in game, which handleTouch needs.
     */
    public static void openScreen(int screenId) {
        game = CMIDlet.canvas;
        screen = screenId;
        boolean screenFound = false;
        int i = 0;

         // 遍历当前历史记录查找该页面是否已存在
        while (i <= GameMenu.historyIndex) {
            if (GameMenu.slotHistory[i] != screenId) {
                i++;
                continue;
            }
            screenFound = true;
            GameMenu.historyIndex = i; // 找到则跳转到该位置
            GameMenu.currentScreen = GameMenu.slotHistory[GameMenu.historyIndex];
            if (GameMenu.historyIndex > 0) {
                GameMenu.previousScreen = GameMenu.slotHistory[GameMenu.historyIndex - 1];
            } else {
                GameMenu.previousScreen = -1;
            }
            break;
        }

         // 未找到则添加新页面到历史记录
        if (!screenFound) {
            // Pushes the new id; the screen being left becomes previousScreen.
            GameMenu.previousScreen = GameMenu.currentScreen;
            GameMenu.currentScreen = screenId;
            GameMenu.slotHistory[++GameMenu.historyIndex] = GameMenu.currentScreen;
        }

        GameMenu.enterScreen(GameMenu.currentScreen);
    }

    /**
     * Resets and loads data for a screen; ids with no case, such as 8 to 10, load nothing.
     */
    private static void enterScreen(int screenId) {
        switch (screenId) {
            case 0:
                GameMenu.loadPlayer();
                break;
            case 1:
                GameMenu.loadStats();
                break;
            case 2:
                GameMenu.resetEquip();
                break;
            case 3:
                GameMenu.loadBag();
                break;
            case 4:
                GameMenu.loadUpgrade();
                break;
            case 5:
                GameMenu.loadSkills();
                break;
            case 6:
                GameMenu.loadQuests();
                break;
            case 7:
                GameMenu.loadMainMenu();
                break;
            case 11:
                GameMenu.resetShop();
                break;
            default:
                break;
        }
    }

    /**
     * Per-frame key handling by screen id, with the same cases as enterScreen.
     */
    private static void updateScreen(int screenId) {
        switch (screenId) {
            case 0:
                GameMenu.updateMenu();
                break;
            case 1:
                GameMenu.updateStats();
                break;
            case 2:
                GameMenu.updateEquip();
                break;
            case 3:
                GameMenu.updateBag();
                break;
            case 4:
                GameMenu.updateUpgrade();
                break;
            case 5:
                GameMenu.updateSkills();
                break;
            case 6:
                GameMenu.updateQuests();
                break;
            case 7:
                GameMenu.updateMainMenu();
                break;
            case 11:
                GameMenu.updateShop();
                break;
            default:
                break;
        }
    }

    /**
     * The frame goes under every screen body. Panel 14 is drawn over everything except when the
     * overlay id screen is 0, and panel 16 is added while the quantity overlay (screen 12) is
     * open.
     */
    private static void renderScreen(Graphics g, int screenId) {
        PurchaseMenu.drawFrame(g, 240, 320);
        switch (screenId) {
            case 0:
                GameMenu.drawMenu(g);
                break;
            case 1:
                GameMenu.drawStats(g);
                break;
            case 2:
                GameMenu.drawEquip(g);
                break;
            case 3:
                GameMenu.drawBag(g);
                break;
            case 4:
                GameMenu.drawUpgrade(g);
                break;
            case 5:
                GameMenu.drawSkills(g);
                break;
            case 6:
                GameMenu.drawQuests(g);
                break;
            case 7:
                GameMenu.drawMainMenu(g);
                break;
            case 11:
                GameMenu.drawShop(g);
                break;
            default:
                break;
        }

        if (GameMenu.screen == 0) {
            return;
        }
        drawAllRows(g, 14);
        if (GameMenu.screen == 12) {
            drawAllRows(g, 16);
        }
    }

    /**
     * Draws every cell of a panel in order, so later cells paint over earlier ones.
     */
    public static void drawAllRows(Graphics g, int panel) {
        for (int i = 0; i < ListPainter.cells[panel].length; i++) {
            ListPainter.drawCell(g, panel, i);
        }
    }

    private static void loadPlayer() {
        player = GameScreen.player;
    }

    /**
     * Keys 4 and 8 step menuIndex and wrap over 0..6. Key 20480 opens screen menuIndex + 1; for
     * index 6 this is screen 7, whose touch map is entry 17, so screen is changed to match. Key
     * 40960 leaves the menu through GameScreen and Scene.
     */
    private static void updateMenu() {
        if (KeyState.isPressed(4)) {
            if (GameMenu.menuIndex > 0) {
                GameMenu.menuIndex--;
            } else {
                GameMenu.menuIndex = 6;
            }
        }
        if (KeyState.isPressed(8)) {
            if (GameMenu.menuIndex < 6) {
                GameMenu.menuIndex++;
            } else {
                GameMenu.menuIndex = 0;
            }
        }
        if (KeyState.isPressed(20480)) {
            openScreen(GameMenu.menuIndex + 1);
            if (GameMenu.currentScreen == 7) {
                GameMenu.screen = 17;
            }
        }
        if (KeyState.isPressed(40960)) {
            GameScreen.setScreen(4);
            Scene.go(Scene.currentScene(), -1);
        }
    }

    private static void drawMenu(Graphics g) {
        ListPainter.drawCell(g, 0, 1);
        // Menu entries occupy cells 2 to 8, so the cursor goes on cell 2 + menuIndex.
        ListPainter.drawCursor(g, 0, 2 + GameMenu.menuIndex, new short[] { 0, 0 });
        ListPainter.drawCell(g, 0, 9);
    }

    private static void loadStats() {
    }

    /**
     * Either key 40960 or 20480 returns to the main list.
     */
    private static void updateStats() {
        if (KeyState.isPressed(40960) || KeyState.isPressed(20480)) {
            openScreen(0);
        }
    }

    /**
     * Shows raw player stat values, three of them as value/value pairs, in cells 16 to 22 of panel
     * 1.
     */
    private static void drawStats(Graphics g) {
        GameMenu.drawAllRows(g, 1);

        ListPainter.drawText(g, GameScreen.player.stats[14] + "", 1, 16, 0, 16764023, -1, 16);
        ListPainter.drawText(g, GameScreen.player.stats[5] + "", 1, 17, 0, 16764023, -1, 17);
        ListPainter.drawText(g, GameScreen.player.stats[4] + "", 1, 18, 0, 16764023, -1, 18);
        ListPainter.drawText(g, GameScreen.player.stats[2] + "/" + GameScreen.player.stats[3], 1, 19, 0, 16764023, -1, 19);
        ListPainter.drawText(g, GameScreen.player.stats[0] + "/" + GameScreen.player.stats[1], 1, 20, 0, 16764023, -1, 20);
        ListPainter.drawText(g, GameScreen.player.stats[35] + "/" + GameScreen.player.stats[15], 1, 21, 0, 16764023, -1, 21);
        ListPainter.drawText(g, GameScreen.player.stats[19] + "", 1, 22, 0, 16764023, -1, -1);
    }

    private static void loadQuests() {
        // Quest.texts holds two strings per quest id: the title at id * 2 and the description at
        // id * 2 + 1. Status 99 gets one suffix, any other status the other.
        final int[] activeQuestIds = Quest.activeIds();
        questItems = new String[activeQuestIds.length][2];
        for (int i = 0; i < activeQuestIds.length; i++) {
            questItems[i][0] = Quest.texts[activeQuestIds[i] * 2];
            if (Quest.status[activeQuestIds[i]] == 99) {
                questItems[i][0] += "(未提交)";
            } else {
                questItems[i][0] += "(未完成)";
            }
            questItems[i][1] = Quest.texts[activeQuestIds[i] * 2 + 1];
        }
        // Each visit starts at the top of the list with the selection highlight cleared.
        scrollOffset = 0;
        cursor = 0;
        ListPainter.selectedIndex = -1;
        ListPainter.setIndex(0);
    }

    /**
     * The cursor moves inside a window of up to four rows, and the window scrolls only when the
     * cursor is at an edge. Example with 6 quests: after the cursor reaches 3, more presses of key
     * 2 raise scrollOffset to at most 6 - 4 = 2. With fewer than four quests that limit is
     * negative, so scrollOffset stays 0.
     */
    private static void updateQuests() {
        if (KeyState.isPressed(40960)) {
            openScreen(0);
        } else if (KeyState.isPressed(1)) {
            if (cursor > 0) {
                cursor--;
            } else if (scrollOffset > 0) {
                scrollOffset--;
            }
            ListPainter.setIndex(cursor + scrollOffset);
        } else if (KeyState.isPressed(2)) {
            int visibleCount = Math.min(4, questItems.length);
            if (cursor < visibleCount - 1) {
                cursor++;
            } else if (scrollOffset < questItems.length - 4) {
                scrollOffset++;
            }
            ListPainter.setIndex(cursor + scrollOffset);
        }
    }

    /**
     * Quest titles go in cells 16 to 19 and the cursor in cells 12 to 15; the cursor and the
     * description are drawn only when a quest exists.
     */
    private static void drawQuests(Graphics g) {
        drawAllRows(g, 6);

        if (questItems.length > 0) {
            ListPainter.drawCursor(g, 6, 12 + cursor, null);
        }

        int visibleCount = Math.min(4, questItems.length);
        for (int i = 0; i < visibleCount; i++) {
            short[] rect = ListPainter.getRect(6, 16 + i);
            Rect r = new Rect(rect[0] - ListPainter.offsetX, rect[1] - ListPainter.offsetY, rect[2], rect[3]);
            ListPainter.drawText(g, questItems[scrollOffset + i][0], r, 16764023, -1, i + scrollOffset);
        }

        if (cursor + scrollOffset < questItems.length) {
            ListPainter.drawText(g, questItems[cursor + scrollOffset][1], 6, 10, ListPainter.cellWidth(6, 10), 16764023, -1, cursor + scrollOffset);
        }
    }

    /**
     * Returns to the slot list and rebuilds all lists and slot info from the player's current
     * equipment. Empty slots keep a placeholder name with the icon, type, id and price left null;
     * drawEquip reads the icon only for occupied slots.
     */
    private static void resetEquip() {
        listCount = equipSlots.length;
        equipFirst = true;
        resetFlag = false;
        inSubMenu = false;
        listScroll = 0;
        listCursor = 0;
        reloadLists();
        equipSlots[0] = GameScreen.player.stats[20];
        equipSlots[1] = GameScreen.player.stats[21];
        equipSlots[2] = GameScreen.player.stats[24];
        for (int i = 0; i < equipSlots.length; i++) {
            equipInfo[i] = new String[7];
            equipInfo[i][1] = "未装备";
            equipInfo[i][2] = equipInfo[i][3] = "";
            if (equipSlots[i] >= 0) {
                final Item item = GameScreen.player.getEquipment(equipSlots[i]);
                equipInfo[i][0] = String.valueOf(item.getIconId());
                equipInfo[i][1] = item.getName();
                equipInfo[i][2] = item.getDescription();
                equipInfo[i][3] = item.getInfo();
                equipInfo[i][4] = String.valueOf(item.getType());
                equipInfo[i][5] = String.valueOf(item.getId());
                equipInfo[i][6] = String.valueOf(item.getPrice());
            }
        }
    }

    /**
     * Handling order: the equip-refused dialog takes every key while open, then the shop shortcut,
     * then cursor movement, then the sub-menu or the slot list.
     */
    private static void updateEquip() {
        if (confirmPending) {
            if (KeyState.isPressed(20480)) {
                // Which purchase item opens depends on stats[19] against PurchaseMenu.levels[2]
                // and whether purchase 2 was already made.
                if (GameScreen.player.stats[19] >= PurchaseMenu.levels[2] && !PurchaseMenu.purchased[2]) {
                    PurchaseMenu.openItem(3, 2, true);
                } else {
                    PurchaseMenu.openItem(3, 3, false);
                }
                confirmPending = false;
            } else if (KeyState.isPressed(40960)) {
                confirmPending = false;
            }
            return;
        }
        // setKind must come before openScreen(11), because entering screen 11 runs resetShop,
        // which reads shopKind. The return fields make cancel on the purchase menu come back to
        // the equipment screen.
        if (KeyState.isPressed(2048)) {
            setKind((byte) 1);
            PurchaseMenu.openItem(1, 0, false);
            openScreen(11);
            returnable = true;
            returnTo = 2;
            fromMain = false;
            return;
        }
        // Three rows are visible: going up past listScroll scrolls up, and a cursor three rows
        // below listScroll scrolls down.
        if (KeyState.isPressed(1) && listCursor > 0) {
            listCursor--;
            if (listCursor < listScroll) {
                listScroll--;
            }
            updateEquipDesc();
        }
        if (KeyState.isPressed(2)) {
            if (listCursor < listCount - 1) {
                listCursor++;
                if (listCursor - listScroll == 3) {
                    listScroll++;
                }
                updateEquipDesc();
            }
        }
        // In the sub-menu the preview is recomputed every frame: row 0 is return (pendingId -1,
        // zero preview), and row k is equipRows[tabSel][k - 1], whose column 6 holds the item key.
        if (inSubMenu) {
            if (equipFirst) {
                if (listCursor > 0) {
                    pendingId = Integer.parseInt(equipRows[tabSel][listCursor - 1][6]);
                } else {
                    pendingId = -1;
                }
                statBuffer = diffStats(selectedId, pendingId);
            } else {
                if (listCount > 0 && listCursor > 0) {
                    pendingId = Integer.parseInt(equipRows[tabSel][listCursor - 1][6]);
                } else {
                    pendingId = -1;
                }
                statBuffer = diffStats(selectedId, pendingId);
            }
            // Cancel drops the preview and goes back to the slot list without equipping.
            if (KeyState.isPressed(40960)) {
                statBuffer = new short[41];
                resetEquip();
            }
            // On row 0, confirm acts like cancel. Otherwise a refused equip keeps the sub-menu and
            // raises confirmPending, while a successful one records the new id and rebuilds lists
            // and slot info.
            if (KeyState.isPressed(20480)) {
                if (listCursor == 0) {
                    statBuffer = new short[41];
                    resetEquip();
                } else {
                    if (!player.equip(pendingId)) {
                        confirmPending = true;
                        return;
                    }
                    selectedId = pendingId;
                }
                inSubMenu = false;
                reloadLists();
                statBuffer = new short[41];
                resetEquip();
            }
            return;
        }
        // During GameScreen states 15, 16 and 18, going back hands control to GameScreen screen 16
        // instead of the main list.
        if (KeyState.isPressed(40960)) {
            if (GameScreen.state != 15 && GameScreen.state != 16 && GameScreen.state != 18) {
                openScreen(0);
            }
            else {
                GameScreen.setScreen(16);
            }
        }
        // Opens the item list for slot row listCursor; its length is the matching rows plus the
        // return row, and the cursor starts on return.
        if (KeyState.isPressed(20480)) {
            inSubMenu = true;
            tabSel = listCursor;
            if (equipSlots[listCursor] < 0) {
                equipFirst = false;
                listCount = equipRows[listCursor].length + 1;
                selectedId = -1;
            } else {
                equipFirst = true;
                listCount = equipRows[listCursor].length + 1;
                selectedId = Integer.parseInt(equipInfo[tabSel][5]);
            }
            listScroll = 0;
            listCursor = 0;
        }
    }

    private static void drawEquip(Graphics g) {
        GameMenu.drawAllRows(g, 2);

        int color = 0;
        if (statBuffer[5] > 0) {
            color = 0xff00;
        } else if (statBuffer[5] < 0) {
            color = 0xff0000;
        } else {
            color = 16764023;
        }
        ListPainter.drawText(g, (GameScreen.player.stats[5] + statBuffer[5]) + "", 2, 16, 0, color, -1, 16);
        if (statBuffer[4] > 0) {
            color = 0xff00;
        } else if (statBuffer[4] < 0) {
            color = 0xff0000;
        } else {
            color = 16764023;
        }
        ListPainter.drawText(g, (GameScreen.player.stats[4] + statBuffer[4]) + "", 2, 17, 0, color, -1, 17);
        if (statBuffer[3] > 0) {
            color = 0xff00;
        } else if (statBuffer[3] < 0) {
            color = 0xff0000;
        } else {
            color = 16764023;
        }
        ListPainter.drawText(g, (GameScreen.player.stats[3] + statBuffer[3]) + "", 2, 18, 0, color, -1, 18);
        if (statBuffer[1] > 0) {
            color = 0xff00;
        } else if (statBuffer[1] < 0) {
            color = 0xff0000;
        } else {
            color = 16764023;
        }
        ListPainter.drawText(g, (GameScreen.player.stats[1] + statBuffer[1]) + "", 2, 19, 0, color, -1, 19);

        // Cells 37 to 40 get a rise or fall mark for the same four stats; a zero delta draws
        // nothing there.
        if (inSubMenu) {
            if (statBuffer[5] > 0) {
                ListPainter.drawText(g, "升", 2, 37, 0, 0xff00, -1, 37);
            }
            if (statBuffer[5] < 0) {
                ListPainter.drawText(g, "降", 2, 37, 0, 0xff0000, -1, 37);
            }
            if (statBuffer[4] > 0) {
                ListPainter.drawText(g, "升", 2, 38, 0, 0xff00, -1, 38);
            }
            if (statBuffer[4] < 0) {
                ListPainter.drawText(g, "降", 2, 38, 0, 0xff0000, -1, 38);
            }
            if (statBuffer[3] > 0) {
                ListPainter.drawText(g, "升", 2, 39, 0, 0xff00, -1, 39);
            }
            if (statBuffer[3] < 0) {
                ListPainter.drawText(g, "降", 2, 39, 0, 0xff0000, -1, 39);
            }
            if (statBuffer[1] > 0) {
                ListPainter.drawText(g, "升", 2, 40, 0, 0xff00, -1, 40);
            }
            if (statBuffer[1] < 0) {
                ListPainter.drawText(g, "降", 2, 40, 0, 0xff0000, -1, 40);
            }

            // A type with no owned items shows only the return row.
            if (equipRows[tabSel].length == 0) {
                ListPainter.drawCursor(g, 2, 22, new short[] { 0, 0 });
                ListPainter.drawText(g, "返回", 2, 22, 0, 16764023, -1, 22);
                return;
            }
            // List row i + listScroll is shown in cell 22 + i; row 0 is return and later rows
            // prefix the item name. The break stops once past the last item, whose row number
            // equals the item count.
            for (int i = 0; i < 3; i++) {
                if (i + listScroll == listCursor) {
                    ListPainter.drawCursor(g, 2, 22 + i, new short[] { 0, 0 });
                }
                if (i + listScroll > equipRows[tabSel].length) {
                    break;
                }
                if (equipFirst) {
                    if (i + listScroll == 0) {
                        ListPainter.drawText(g, "返回", 2, 22 + i, 0, 16764023, -1, 22);
                    } else {
                        ListPainter.drawText(g, "装备" + equipRows[tabSel][i + listScroll - 1][0], 2, 22 + i, 0, 16764023, -1, 22);
                    }
                } else {
                    if (i + listScroll == 0) {
                        ListPainter.drawText(g, "返回", 2, 22 + i, 0, 16764023, -1, 22);
                    } else {
                        ListPainter.drawText(g, "装备" + equipRows[tabSel][i + listScroll - 1][0], 2, 22 + i, 0, 16764023, -1, 22);
                    }
                }
            }
            // The gauge counts the return row, since listCount includes it.
            drawGauge(g, 2, 34, listCount, 3, listCursor, 0xff0000);
            ListPainter.drawText(g, itemDesc, 2, 21, 17, 16764023, -1, 22 + listCursor);
            if (confirmPending) {
                Dialog.drawDialog(g, upgradeMsg, "确定", "取消", 16764023, 0);
            }
            return;
        }
        // Each visible slot uses three cells from 25: label 25 + 3i, icon 26 + 3i, name 27 + 3i.
        // The shared sprite is drawn right after it is placed.
        for (int i = 0; i < 3 && equipSlots.length > i + listScroll; i++) {
            if (i + listScroll == listCursor) {
                ListPainter.drawCursor(g, 2, 22 + i, new short[] { 0, 0 });
            }
            ListPainter.drawText(g, equipInfo[i + listScroll][1], 2, 27 + i * 3, 0, 16764023, -1, 27);
            ListPainter.drawText(g, slotNames[i + listScroll], 2, 25 + i * 3, 0, 16764023, -1, 25);
            if (equipSlots[i + listScroll] >= 0) {
                showSprite(2, 26 + i * 3, Integer.parseInt(equipInfo[i + listScroll][0]));
                GameScreen.drawSprite(g, sprite);
            }
        }
        ListPainter.drawText(g, itemDesc, 2, 21, 17, 16764023, -1, 22 + listCursor);
        drawGauge(g, 2, 34, listCount, 3, listCursor, 0xff0000);
    }

    private static void updateEquipDesc() {
        // Description of the row under the cursor, blank by default; the sub-menu return row and
        // empty slots keep it blank.
        itemDesc = " ";
        if (inSubMenu) {
            if (listCursor > 0) {
                final Item item = (Item) GameScreen.player.equipment.get(equipRows[tabSel][listCursor - 1][6]);
                if (item != null) {
                    itemDesc = item.getDescription();
                }
            }
        } else {
            // The third slot row shows the item in equipment slot 24
            final int slot = (listCursor == 2) ? 4 : listCursor;
            final Item item = (Item) GameScreen.player.equipment.get(String.valueOf(GameScreen.player.stats[20 + slot]));
            if (item != null) {
                itemDesc = item.getDescription();
            }
        }
    }

    /**
     * A null list leaves every other field as it was; otherwise it starts on the first item and
     * builds its texts.
     */
    private static void loadUpgrade() {
        items = GameScreen.player.getUpgradable();
        if (items == null) {
            return;
        }
        itemIndex = 0;
        lacksMaterial = false;
        maxed = false;
        canUpgrade = false;
        refreshUpgrade();
    }

    /**
     * Modal flags are checked in a fixed order, each returning early, so only one dialog takes
     * input in a frame.
     */
    private static void updateUpgrade() {
        if (successShown) {
            if (KeyState.anyKey()) {
                refreshUpgrade();
                successShown = false;
            }
            return;
        }
        if (confirmBuy) {
            if (KeyState.isPressed(20480)) {
                setKind((byte) 1);
                PurchaseMenu.openItem(1, 0, false);
                openScreen(11);
                returnable = true;
                returnTo = 4;
                fromMain = false;
                confirmBuy = false;
            } else if (KeyState.isPressed(40960)) {
                confirmBuy = false;
            }
            return;
        }
        if (maxMsg) {
            if (KeyState.anyKey()) {
                maxMsg = false;
            }
            return;
        }
        // Key 20480 opens a purchase item and leaves the dialog up; key 40960 applies downgrade(),
        // adds its returned stat delta to the player only when the item is the one in stats[20],
        // and refreshes the texts.
        if (craftConfirm) {
            if (KeyState.isPressed(20480)) {
                PurchaseMenu.openItem(3, 8, false);
            } else if (KeyState.isPressed(40960)) {
                final short[] delta = items[itemIndex].downgrade();
                if (items[itemIndex].getId() == GameScreen.player.stats[20]) {
                    for (int i = 0; i < delta.length; i++) {
                        GameScreen.player.stats[i] += delta[i];
                    }
                }
                craftConfirm = false;
                refreshUpgrade();
            }
            return;
        }
        // Shop shortcut; as on the equipment screen, setKind comes before openScreen(11), and
        // cancel returns here (screen 4).
        if (KeyState.isPressed(2048)) {
            setKind((byte) 1);
            PurchaseMenu.openItem(1, 0, false);
            openScreen(11);
            returnable = true;
            returnTo = 4;
            fromMain = false;
            return;
        }
        if (KeyState.isPressed(40960)) {
            if (GameScreen.state != 15 && GameScreen.state != 16 && GameScreen.state != 18) {
                openScreen(0);
            } else {
                GameScreen.setScreen(16);
            }
        }
        if (items == null) {
            return;
        }
        // A maxed item only shows the maxed dialog, and missing materials raise the buy prompt.
        // Otherwise a roll in 1..1000 is compared with successRate, a per-mille value: a rate of
        // 750 succeeds on rolls 1 to 750. The materials are removed on both success and failure.
        if (KeyState.isPressed(20480)) {
            if (maxed) {
                maxMsg = true;
                return;
            }
            if (lacksMaterial) {
                confirmBuy = true;
                return;
            }
            final int roll = Dialog.randomBetween(1, 1000);
            final int nextLevel = items[itemIndex].attrs[4] + 1;
            if (roll <= Item.successRate(nextLevel)) {
                // recalc() raises the item and returns its stat change, which goes into the
                // player's stats only if the item is the one in stats[20].
                final short[] delta = items[itemIndex].recalc();
                if (items[itemIndex].getId() == GameScreen.player.stats[20]) {
                    for (int i = 0; i < delta.length; i++) {
                        GameScreen.player.stats[i] += delta[i];
                    }
                }
                GameScreen.player.removeGoods(0x1000 | items[itemIndex].getMaterialId(), items[itemIndex].materialCount(nextLevel));
                successShown = true;
                return;
            }
            GameScreen.player.removeGoods(0x1000 | items[itemIndex].getMaterialId(), items[itemIndex].materialCount(nextLevel));
            craftConfirm = true;
            return;
        }
        // Cycling needs at least two items; itemIndex wraps in both directions.
        if (items.length < 2) {
            return;
        }
        if (KeyState.isPressed(4)) {
            itemIndex--;
            if (itemIndex < 0) {
                itemIndex = items.length - 1;
            }
            refreshUpgrade();
        } else if (KeyState.isPressed(8)) {
            itemIndex++;
            if (itemIndex >= items.length) {
                itemIndex = 0;
            }
            refreshUpgrade();
        }
    }

    /**
     * Draws the icon, title, cost box and bonus line for items[itemIndex], then any open dialog on
     * top.
     */
    private static void drawUpgrade(Graphics g) {
        drawAllRows(g, 4);

        if (items == null) {
            return;
        }
        Navigator.navigate(MenuAssets.menuId);

        showSprite(4, 12, items[itemIndex].getIconId());
        GameScreen.drawSprite(g, sprite);
        ListPainter.drawText(g, title, 4, 11, 17, 16764023, -1, 11);
        short[] rect = ListPainter.getRect(4, 17);
        TextBox.drawTextBox(g, costText, 0, rect[0] - ListPainter.offsetX, rect[1] - ListPainter.offsetY, rect[2], rect[3], 17, 16764023, -1);
        ListPainter.drawText(g, bonusText, 4, 13, 17, 16764023, -1, 13);
        if (successShown) {
            Dialog.drawDialog(g, successMsg, null, null, 16764023, 0);
        }
        if (confirmBuy) {
            Dialog.drawDialog(g, buyMsg, "确定", "取消", 16764023, 0);
        }
        if (maxMsg) {
            Dialog.drawDialog(g, maxedMsg, null, null, 16764023, 0);
        }
        if (craftConfirm) {
            Dialog.drawDialog(g, failMsg, "确定", "取消", 16764023, 0);
        }
    }

    /**
     * Rebuilds title, costText and bonusText for items[itemIndex] and sets maxed and
     * lacksMaterial, which updateUpgrade reads on confirm. A maxed item gets the maxed text and
     * stops here.
     */
    public static void refreshUpgrade() {
        if (items == null) {
            return;
        }
        ListPainter.selectedIndex = -1;
        final Item item = items[itemIndex];
        title = new StringBuffer().append(item.getName()).append(" ").append(item.attrs[4]).append("级").toString();
        if (item.attrs[4] == item.attrs[5]) {
            costText = "武器已达最高等级！";
            bonusText = " ";
            maxed = true;
            return;
        }
        final int nextLevel = item.attrs[4] + 1;
        String material = null;
        // attrs[1] selects the material name: 0 and 1 have their own, and every other value shares
        // the third.
        switch (item.attrs[1]) {
            case 0: {
                material = "剑魂石";
                break;
            }
            case 1: {
                material = "斧魂石";
                break;
            }
            default: {
                material = "枪魂石";
                break;
            }
        }
        // The material check compares the count needed for the next level with the player's count
        // of material kind attrs[1].
        final int needed = item.materialCount(nextLevel);
        final int owned = GameScreen.player.countMaterial(item.attrs[1]);
        if (needed > owned) {
            lacksMaterial = true;
        } else {
            lacksMaterial = false;
        }
        // successRate is per mille, so dividing by 10 gives a whole percent: 755 shows as 75%.
        costText = new StringBuffer().append(material).append(needed).append("个（现有").append(owned).append("个）&").append("成功率：").append(Item.successRate(nextLevel) / 10).append("%").toString();
        // Upgrade a copy to preview the gain of the next level
        final Item preview = new Item();
        // The copy's arrays must be at least as long as the item's, since arraycopy fills them
        // from index 0.
        System.arraycopy(item.stats, 0, preview.stats, 0, item.stats.length);
        System.arraycopy(item.attrs, 0, preview.attrs, 0, item.attrs.length);
        preview.recalc();
        // Each gain is the copy's stat minus the item's. The effect lines sum three stat pairs
        // each, and the chance sum is per mille, so a sum of 35 shows as 3%.
        final int attackGain = preview.stats[4] - item.stats[4];
        final int effectChanceGain = preview.stats[6] - item.stats[6] + (preview.stats[10] - item.stats[10]) + (preview.stats[8] - item.stats[8]);
        final int effectAttackGain = preview.stats[7] - item.stats[7] + (preview.stats[11] - item.stats[11]) + (preview.stats[9] - item.stats[9]);
        bonusText = new StringBuffer().append("攻击 + ").append(attackGain).append("&特效攻击 + ").append(effectAttackGain).append("&特效几率 + ").append(effectChanceGain / 10).append("%").toString();
        maxed = false;
    }

    /**
     * Opens on tab 0 with no overlay and the cursor at the top, using freshly built lists.
     */
    private static void loadBag() {
        selling = false;
        actionMenu = false;
        rowCursor = 0;
        rowScroll = 0;
        bagTab = 0;
        reloadLists();
        setRows(bagTab);
    }

    private static void updateBag() {
        ListPainter.getRect(3, 23);

        // The cannot-sell dialog takes every key until dismissed.
        if (cannotSell) {
            if (KeyState.anyKey()) {
                cannotSell = false;
            }
            return;
        }
        // Shop shortcut; cancel on the purchase menu returns to the bag (screen 3).
        if (KeyState.isPressed(2048)) {
            setKind((byte) 1);
            PurchaseMenu.openItem(1, 0, false);
            openScreen(11);
            returnable = true;
            returnTo = 3;
            fromMain = false;
            return;
        }
        // Keeps the cursor inside the list after it shrinks; with an empty list it becomes -1, and
        // the later rowCount > 0 checks keep that from being used as an index.
        if (rowCursor > rowCount - 1) {
            rowCursor = rowCount - 1;
        }
        // Quantity wraps between 1 and the owned count in column 3: with 5 owned, key 8 at 5 gives
        // 1 and key 4 at 1 gives 5.
        if (selling) {
            if (KeyState.isPressed(4)) {
                if (sellQty > 1) {
                    sellQty--;
                } else {
                    sellQty = Integer.parseInt(rows[rowCursor][3]);
                }
            }
            if (KeyState.isPressed(8)) {
                if (sellQty < Integer.parseInt(rows[rowCursor][3])) {
                    sellQty++;
                } else {
                    sellQty = 1;
                }
            }
            // Tab 1 rows are equipment and the other tabs are goods, so the matching remove call
            // gets the key from column 6.
            if (KeyState.isPressed(20480)) {
                switch (bagTab) {
                    case 1: {
                        player.removeEquipment(Integer.parseInt(rows[rowCursor][6]), sellQty);
                        break;
                    }
                    default: {
                        player.removeGoods(Integer.parseInt(rows[rowCursor][6]), sellQty);
                        break;
                    }
                }
                // The old cursor position is kept across the reload, then clamped if the sold row
                // disappeared. Proceeds use integer division: 3 items at price 25 give 75 / 2 =
                // 37.
                final int index = rowCursor;
                // Items sell for half their price
                player.stats[14] += sellQty * Integer.parseInt(rows[rowCursor][4]) / 2;
                reloadLists();
                setRows(bagTab);
                selling = false;
                rowCursor = index;
                if (rowCursor > rowCount - 1) {
                    rowCursor = rowCount - 1;
                }
                // Setting screen back to 3 restores the bag's touch regions and removes the
                // overlay panel.
                screen = 3;
            }
            if (KeyState.isPressed(40960)) {
                selling = false;
                screen = 3;
            }
            return;
        }
        if (actionMenu) {
            // Up and down both toggle between the two actions.
            if (KeyState.isPressed(1) || KeyState.isPressed(2)) {
                actionSel = ((actionSel == 0) ? 1 : 0);
            }
            if (KeyState.isPressed(20480)) {
                switch (actionSel) {
                    case 0: {
                        final int index = rowCursor;
                        final int id = Integer.parseInt(rows[rowCursor][6]);
                        final Item item = (Item) GameScreen.player.goods.get(String.valueOf(id));
                        // The name test runs only if useItem returned true; a used item with that
                        // name leaves the menu for screen 0 and calls GameScreen.show.
                        final boolean toTown = player.useItem(item) && item.getName().equals("回城卷轴");
                        reloadLists();
                        setRows(bagTab);
                        actionMenu = false;
                        rowCursor = index;
                        if (rowCursor > rowCount - 1) {
                            rowCursor = rowCount - 1;
                        }
                        if (toTown) {
                            openScreen(0);
                            GameScreen.show(1, 80, 704, 1, false);
                        }
                        screen = 3;
                        break;
                    }
                    // Selling from the action menu opens the same quantity overlay as the other
                    // tabs.
                    case 1: {
                        actionMenu = false;
                        selling = true;
                        screen = 12;
                        sellQty = 1;
                        break;
                    }
                    default:
                        break;
                }
            }
            if (KeyState.isPressed(40960)) {
                actionMenu = false;
                screen = 3;
            }
            return;
        }
        // Four rows are visible; the window scrolls when the cursor moves past either edge.
        if (KeyState.isPressed(1) && rowCursor > 0) {
            rowCursor--;
            if (rowCursor < rowScroll) {
                rowScroll--;
            }
        }
        if (KeyState.isPressed(2) && rowCursor < rowCount - 1) {
            rowCursor++;
            if (rowCursor - rowScroll == 4) {
                rowScroll++;
            }
        }
        // Changing tabs swaps the row list and resets the cursor and scroll.
        if (KeyState.isPressed(4)) {
            if (bagTab > 0) {
                bagTab--;
            } else {
                bagTab = 3;
            }
            setRows(bagTab);
            rowScroll = 0;
            rowCursor = 0;
        }
        if (KeyState.isPressed(8)) {
            if (bagTab < 3) {
                bagTab++;
            } else {
                bagTab = 0;
            }
            setRows(bagTab);
            rowScroll = 0;
            rowCursor = 0;
        }
        // Confirm needs a non-empty list. Tab 0 opens the use-or-sell menu. On tabs 1 to 3 selling
        // is allowed only for a price above zero, with tab 1 looked up in equipment and tabs 2 and
        // 3 in goods.
        if (KeyState.isPressed(20480) && rowCount > 0) {
            switch (bagTab) {
                case 0: {
                    actionMenu = true;
                    screen = 9;
                    actionSel = 0;
                    break;
                }
                case 1: {
                    if (((Item) GameScreen.player.equipment.get(rows[rowCursor][6])).getPrice() > 0) {
                        selling = true;
                        screen = 12;
                        sellQty = 1;
                        break;
                    }
                    cannotSell = true;
                    return;
                }
                case 2:
                case 3: {
                    if (((Item) GameScreen.player.goods.get(rows[rowCursor][6])).getPrice() > 0) {
                        selling = true;
                        screen = 12;
                        sellQty = 1;
                        break;
                    }
                    cannotSell = true;
                    return;
                }
                default:
                    break;
            }
        }
        if (KeyState.isPressed(40960)) {
            openScreen(0);
        }
    }

    private static void drawBag(Graphics g) {
        // Tab cells are 5 to 8 of panel 3; the active one gets its A and B values only while the
        // panel is drawn and is reset to -1 afterwards.
        int panel = 5 + bagTab;
        ListPainter.setCellA(3, panel, ListPainter.getCellA(3, panel));
        ListPainter.setCellB(3, panel, ListPainter.getCellB(3, panel));
        drawAllRows(g, 3);
        ListPainter.setCellA(3, panel, (short) -1);
        ListPainter.setCellB(3, panel, (short) -1);

        // Each visible row uses three cells from 27: icon 27 + 3i, name 28 + 3i, count 29 + 3i;
        // cursor cells are 23 + i.
        for (int i = 0; i < 4 && rowCount > i + rowScroll; i++) {
            if (i + rowScroll == rowCursor) {
                ListPainter.drawCursor(g, 3, 23 + i, new short[] { 0, 0 });
            }

            ListPainter.drawText(g, rows[i + rowScroll][0], 3, 28 + i * 3, 0, 16764023, -1, 28);
            ListPainter.drawText(g, rows[i + rowScroll][3], 3, 29 + i * 3, 0, 16764023, -1, 29);

            showSprite(3, 27 + i * 3, Integer.parseInt(rows[i + rowScroll][5]));
            GameScreen.drawSprite(g, sprite);
        }
        if (rowCount > 0) {
            ListPainter.drawText(g, rows[rowCursor][1], 3, 19, 17, 16764023, -1, rowCursor);
            drawGauge(g, 3, 40, rowCount, 4, rowCursor, 0xff0000);
        }

        if (actionMenu) {
            // The chosen action's cell in panel 9 is given its values only while the panel is
            // drawn, as with the bag tabs.
            ListPainter.setCellA(9, 2 + actionSel, ListPainter.getCellA(9, 2 + actionSel));
            ListPainter.setCellB(9, 2 + actionSel, ListPainter.getCellB(9, 2 + actionSel));

            drawAllRows(g, 9);

            ListPainter.setCellA(9, 2 + actionSel, (short) -1);
            ListPainter.setCellB(9, 2 + actionSel, (short) -1);

            ListPainter.drawText(g, player.stats[0] + "/" + player.stats[1], 9, 5, 17, 16764023, -1, 5);
            ListPainter.drawText(g, player.stats[2] + "/" + player.stats[3], 9, 6, 17, 16764023, -1, 6);
            ListPainter.drawText(g, player.stats[35] + "/" + player.stats[15], 9, 7, 17, 16764023, -1, 7);
        }
        if (selling) {
            drawAllRows(g, 12);
            ListPainter.drawText(g, "出售", 12, 5, 17, 8421504, -1, 5);
            ListPainter.drawText(g, rows[rowCursor][0], 12, 7, 17, 16764023, -1, 7);
            ListPainter.drawText(g, String.valueOf(sellQty), 12, 4, 17, 16764023, -1, 4);
            // Uses the same half-price integer formula as the sale itself, so the shown amount
            // matches what is paid out.
            ListPainter.drawText(g, String.valueOf(sellQty * Integer.parseInt(rows[rowCursor][4]) / 2), 12, 6, 17, 16764023, -1, 6);
        }
        if (cannotSell) {
            Dialog.drawDialog(g, noSellMsg, null, null, 16764023, 0);
        }
    }

    /**
     * Tab 0 shows goods of type 0, tab 1 all equipment, tab 2 goods of type 4, tab 3 goods of type
     * 1; any other tab keeps the old rows. Scroll is not reset here, so callers reset it.
     */
    private static void setRows(final int tab) {
        switch (tab) {
            case 0: {
                rows = goodsByType[0];
                break;
            }
            case 1: {
                rows = bagRows;
                break;
            }
            case 2: {
                rows = goodsByType[4];
                break;
            }
            case 3: {
                rows = goodsByType[1];
                break;
            }
            default:
                break;
        }
        rowCount = rows.length;
        rowCursor = 0;
    }

    /**
     * Starts at the first skill and builds the names from the player's skill array.
     */
    private static void loadSkills() {
        skillCursor = 0;
        skillScroll = 0;
        skills = GameScreen.player.skills;
        reloadSkillNames();
    }

    /**
     * Dialogs come first; the learn confirmation sets the skill's level attrs[4] to 1, takes the
     * fixed 1000 through addMoney and shows the learned message.
     */
    private static void updateSkills() {
        if (notEnough) {
            if (KeyState.anyKey()) {
                notEnough = false;
            }
            return;
        }

        if (learnedFlag) {
            if (KeyState.anyKey()) {
                learnedFlag = false;
            }
            return;
        }
        if (learnConfirm) {
            if (KeyState.isPressed(20480)) {
                skills[skillCursor].attrs[4] = 1;
                learnConfirm = false;
                learnedFlag = true;
                GameScreen.player.addMoney(-1000);
                reloadSkillNames();
                return;
            }
            if (KeyState.isPressed(40960)) {
                learnConfirm = false;
            }
            return;
        }
        // Three rows are visible; the window scrolls when the cursor moves past either edge.
        if (KeyState.isPressed(1) && skillCursor > 0) {
            skillCursor--;
            if (skillCursor < skillScroll) {
                skillScroll--;
            }
            ListPainter.setIndex(skillCursor);
        }
        if (KeyState.isPressed(2) && skillCursor < skills.length - 1) {
            skillCursor++;
            if (skillCursor - skillScroll == 3) {
                skillScroll++;
            }
            ListPainter.setIndex(skillCursor);
        }
        // During GameScreen states 15, 16 and 18, going back hands control to GameScreen screen
        // 16, as on the equipment screen.
        if (KeyState.isPressed(40960)) {
            if (GameScreen.state != 15 && GameScreen.state != 16 && GameScreen.state != 18) {
                openScreen(0);
            }
            else {
                GameScreen.setScreen(16);
            }
        }
        // Only a skill with level 0 reacts; with stats[14] below 1000 the shortfall dialog shows
        // instead of the confirmation.
        if (KeyState.isPressed(20480) && skills[skillCursor].attrs[4] == 0) {
            if (GameScreen.player.stats[14] < 1000) {
                notEnough = true;
            } else {
                learnConfirm = true;
            }
        }
    }

    private static void drawSkills(Graphics g) {
        drawAllRows(g, 5);

        StringBuffer hp = new StringBuffer();
        hp.append(player.stats[2]);
        hp.append("/");
        hp.append(player.stats[3]);
        ListPainter.drawText(g, hp.toString(), 5, 12, 17, 16764023, -1, 12);
        StringBuffer mp = new StringBuffer();
        mp.append(player.stats[0]);
        mp.append("/");
        mp.append(player.stats[1]);
        ListPainter.drawText(g, mp.toString(), 5, 13, 17, 16764023, -1, 13);
        // Skill names go in cells 21 to 23 and the cursor in cells 18 to 20.
        for (int i = 0; i < 3 && skills.length > i + skillScroll; i++) {
            if (i + skillScroll == skillCursor) {
                ListPainter.drawCursor(g, 5, 18 + i, new short[] { 0, 0 });
            }
            short[] rect = ListPainter.getRect(5, 21 + i);
            Rect r = new Rect(rect[0] - ListPainter.offsetX, rect[1] - ListPainter.offsetY, rect[2], rect[3]);
            ListPainter.drawText(g, skillNames[i + skillScroll], r, 16764023, -1, i + skillScroll);
        }
        ListPainter.drawText(g, skills[skillCursor].getDescription(), 5, 15, 17, 16764023, -1, skillCursor);

        // Resets the clip to the full 240 by 320 area before the dialogs.
        g.setClip(0, 0, 240, 320);
        if (learnConfirm) {
            Dialog.drawDialog(g, learnCost, "确定", "取消", 16764023, 0);
        }
        if (notEnough) {
            Dialog.drawDialog(g, notEnoughMsg, null, null, 16764023, 0);
        }
        if (learnedFlag) {
            Dialog.drawDialog(g, learnedMsg, null, null, 16764023, 0);
        }
    }

    /**
     * The suffix depends only on whether attrs[4] is 0.
     */
    private static void reloadSkillNames() {
        skillNames = new String[skills.length];
        for (int i = 0; i < skills.length; i++) {
            skillNames[i] = new StringBuffer().append(skills[i].getName()).append(skills[i].attrs[4] == 0 ? "(未习得)" : "(已习得)").toString();
        }
    }

    private static void loadMainMenu() {
    }

    /**
     * Up and down toggle titleChoice between 0 and 1; confirm sets the GameScreen flag and
     * switches to GameScreen screen 2.
     */
    private static void updateMainMenu() {
        if (KeyState.isPressed(1)) {
            --titleChoice;
            if (titleChoice < 0) {
                titleChoice = 1;
            }
        } else if (KeyState.isPressed(2)) {
            ++titleChoice;
            if (titleChoice > 1) {
                titleChoice = 0;
            }
        } else if (KeyState.isPressed(20480)) {
            GameScreen.setFlag(true);
            GameScreen.setScreen(2);
        } else if (KeyState.isPressed(40960)) {
            openScreen(0);
        }
    }

    private static void drawMainMenu(Graphics g) {
        drawAllRows(g, 17);

        ListPainter.drawCursor(g, 17, 3, null);
        ListPainter.drawText(g, "回主菜单", 17, 4, 17, 16764023, -1, 0);
    }

    /**
     * Must be called before openScreen(11), whose resetShop reads shopKind to load the catalog.
     */
    public static void setKind(final byte kind) {
        shopKind = kind;
    }

    /**
     * Clears every purchase overlay and reloads mode 0 rows for the current shopKind.
     */
    public static void resetShop() {
        noFunds = false;
        buyDone = false;
        buyTotal = 0;
        buyQty = 0;
        buying = false;
        shopMode = 0;
        shopCursor = 0;
        shopScroll = 0;
        reloadShopRows();
    }

    /**
     * Handling order: success dialog, then the shortfall dialog (confirm opens purchase item 2,
     * 1), then the quantity overlay, then list input.
     */
    public static void updateShop() {
        if (buyDone) {
            if (KeyState.anyKey()) {
                buyDone = false;
            }
            return;
        }
        if (noFunds) {
            if (KeyState.isPressed(20480)) {
                noFunds = false;
                PurchaseMenu.openItem(2, 1, false);
            }
            if (KeyState.isPressed(40960)) {
                noFunds = false;
            }
            return;
        }
        // The quantity cannot go below 1 and has no upper limit. The total is recomputed each
        // frame: price 50, quantity 3 and markup 120 give 50 * 3 * 120 / 100 = 180.
        if (buying) {
            if (KeyState.isPressed(4) && buyQty > 1) {
                buyQty--;
            }
            if (KeyState.isPressed(8)) {
                buyQty++;
            }
            buyTotal = Integer.parseInt(shopRows[shopCursor][4]) * buyQty * markup / 100;
            if (KeyState.isPressed(20480)) {
                buying = false;
                // A total above stats[14] raises the shortfall dialog; otherwise it is paid and
                // quantity copies of the item are added as equipment or goods, according to
                // shopMode.
                if (buyTotal > player.stats[14]) {
                    noFunds = true;
                } else {
                    buyDone = true;
                    player.stats[14] -= buyTotal;
                    switch (shopMode) {
                        case 0: {
                            for (int i = 0; i < buyQty; i++) {
                                player.addEquipment(shopItems[shopCursor]);
                            }
                            break;
                        }
                        case 1: {
                            for (int j = 0; j < buyQty; j++) {
                                player.addGoods(shopItems[shopCursor]);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                screen = 11;
            }
            if (KeyState.isPressed(40960)) {
                buying = false;
                screen = 11;
                buyQty = 0;
                buyTotal = 0;
            }
            return;
        }
        // Switching modes reloads the rows and returns to the top.
        if (KeyState.isPressed(4) || KeyState.isPressed(8)) {
            shopMode = ((shopMode == 0) ? 1 : 0);
            reloadShopRows();
            shopScroll = 0;
            shopCursor = 0;
        }
        if (KeyState.isPressed(1) && shopCursor > 0) {
            shopCursor--;
            if (shopCursor < shopScroll) {
                shopScroll--;
            }
        }
        if (KeyState.isPressed(2) && shopCursor < shopCount - 1) {
            shopCursor++;
            if (shopCursor - shopScroll == visibleRows) {
                shopScroll++;
            }
        }

        // Without an active purchase menu, 40960 leaves the shop and 20480 opens the quantity
        // overlay. With one, 20480 passes the row's key from column 6 to PurchaseMenu, and 40960
        // goes back by fromMain, returnable or the purchase menu's mode 0.
        if (!PurchaseMenu.active) {
            if (KeyState.isPressed(40960)) {
                openScreen(0);
                GameScreen.setScreen(16);
            }
            if (KeyState.isPressed(20480)) {
                buyQty = 1;
                buying = true;
                screen = 12;
            }
        } else {
            if (KeyState.isPressed(20480)) {
                PurchaseMenu.setMode(3);
                PurchaseMenu.currentCode = Integer.parseInt(shopRows[shopCursor][6]);
            }
            if (KeyState.isPressed(40960)) {
                if (fromMain) {
                    PurchaseMenu.returnToMenu();
                    openScreen(0);
                    GameScreen.setScreen(16);
                }
                else if (returnable) {
                    openScreen(returnTo);
                    PurchaseMenu.returnToMenu();
                }
                else {
                    PurchaseMenu.setMode(0);
                }
            }
        }
    }

    /**
     * Rows use two cells each from 28 (icon 28 + 2i, name 29 + 2i), with the price at 38 + i. The
     * price cell shows the base price from column 4; the markup is applied only to the purchase
     * total.
     */
    public static void drawShop(final Graphics graphics) {
        drawAllRows(graphics, 11);

        ListPainter.drawCursor(graphics, 11, 10 + shopMode, new short[] { 0, 0 });

        ListPainter.drawCell(graphics, 11, 13);
        ListPainter.drawCell(graphics, 11, 15);

        ListPainter.drawText(graphics, String.valueOf(player.stats[14]), 11, 26, 17, 16764023, -1, 26);
        for (int i = 0; i < visibleRows && shopCount > i + shopScroll; ++i) {
            if (i + shopScroll == shopCursor) {
                ListPainter.drawCursor(graphics, 11, 21 + i, new short[] { 0, 0 });
            }
            ListPainter.drawText(graphics, shopRows[i + shopScroll][0], 11, 29 + i * 2, 0, 16764023, -1, 35);
            showSprite(11, 28 + i * 2, Integer.parseInt(shopRows[i + shopScroll][5]));
            GameScreen.drawSprite(graphics, sprite);
            // With an active purchase menu every row shows the same amount, prices[0] * counts[0]
            // followed by the unit character.
            if (PurchaseMenu.active) {
                ListPainter.drawText(graphics, new StringBuffer().append(PurchaseMenu.prices[0] * PurchaseMenu.counts[0]).append("元").toString(), 11, 38 + i, 0, 16764023, -1, 38);
            }
            else {
                ListPainter.drawText(graphics, shopRows[i + shopScroll][4], 11, 38 + i, 0, 16764023, -1, 38);
            }
        }
        if (shopCount > 0) {
            ListPainter.drawText(graphics, shopRows[shopCursor][1], 11, 17, 17, 16764023, -1, shopCursor);
            drawGauge(graphics, 11, 27, shopCount, visibleRows, shopCursor, 0xff0000);
        }
        if (buying) {
            drawAllRows(graphics, 12);
            ListPainter.drawText(graphics, "购买", 12, 5, 17, 8421504, -1, 5);
            ListPainter.drawText(graphics, shopRows[shopCursor][0], 12, 7, 17, 16764023, -1, 7);
            ListPainter.drawText(graphics, String.valueOf(buyQty), 12, 4, 17, 16764023, -1, 4);
            ListPainter.drawText(graphics, String.valueOf(buyTotal), 12, 6, 17, 16764023, -1, 6);
        }
        if (buyDone) {
            // Panel 8 carries the success message; its text index is skillCursor.
            drawAllRows(graphics, 8);
            ListPainter.drawText(graphics, buyMsgs[0], 8, 2, 17, 16764023, -1, skillCursor);
        }
        if (noFunds) {
            Dialog.drawDialog(graphics, "金钱不足，是否充值", "确定", "返回", 16764023, -1);
        }
    }

    /**
     * Builds rows in the same 11-column layout as reloadLists, except that column 6 holds getId().
     * shopItems stays parallel to shopRows, so shopCursor indexes both.
     */
    public static void reloadShopRows() {
        shopItems = Item.itemsOf(shopKind, (byte) shopMode);
        markup = Item.markupOf(shopKind);
        shopCount = shopItems.length;
        final Vector vector = new Vector();
        for (int i = 0; i < shopItems.length; ++i) {
            final Item item = shopItems[i];
            final Vector vector2 = new Vector();
            vector2.addElement(item.getName());
            vector2.addElement(item.getDescription());
            vector2.addElement(item.getInfo());
            vector2.addElement(String.valueOf(item.attrs[2]));
            vector2.addElement(String.valueOf(item.getPrice()));
            vector2.addElement(String.valueOf(item.getIconId()));
            vector2.addElement(String.valueOf(item.getId()));
            vector2.addElement(String.valueOf(item.getRank()));
            vector2.addElement(String.valueOf(item.getType()));
            vector2.addElement(String.valueOf(item.getAttr(2)));
            vector2.addElement(String.valueOf(item.attrs[2]));
            vector.addElement(vector2);
        }
        shopRows = toStringRows(vector);
    }

    /**
     * Info dialogs turn any tap into key 5, and confirm dialogs map the two keyMap[18] buttons to
     * keys 6 and 7. Other taps check the shared keyMap[19] pair unless screen is 12, then look up
     * keyMap[screen]. Values of 100 and up are tabs or menu entries; lower values are row
     * positions within the visible window. Tapping the row already selected sends key 5, and
     * tapping another moves the cursor. game is set by openScreen, so it must have run first.
     */
    public static void handleTouch(int x, int y) {
        if (cannotSell || maxMsg || successShown || buyDone || learnedFlag || notEnough) {
            game.keyPressed(5);
            return;
        }
        if (craftConfirm || confirmBuy || learnConfirm || confirmPending || noFunds) {
            if (GameScreen.hit(x, y, keyMap[18][0])) {
                game.keyPressed(6);
            } else if (GameScreen.hit(x, y, keyMap[18][1])) {
                game.keyPressed(7);
            }
            return;
        }

        if (screen != 12) {
            if (GameScreen.hit(x, y, keyMap[19][0])) {
                game.keyPressed(6);
            } else if (GameScreen.hit(x, y, keyMap[19][1])) {
                game.keyPressed(7);
            }
        }

        int index = hitIndex(x, y, keyMap[screen]);
        if (index < 0) {
            return;
        }
        switch (screen) {
            case 0: {
                if (index - 100 == menuIndex) {
                    game.keyPressed(5);
                    break;
                }
                menuIndex = index - 100;
                break;
            }
            case 2: {
                // Taps on rows past the end of the equipment list are ignored.
                if (index + listScroll >= listCount) {
                    break;
                }
                if (index == listCursor - listScroll) {
                    game.keyPressed(5);
                    break;
                }
                listCursor = index + listScroll;
                updateEquipDesc();
                break;
            }
            case 3: {
                // Tab regions carry 100 to 103, so index - 100 is the bag tab.
                if (index >= 100) {
                    bagTab = index - 100;
                    setRows(bagTab);
                    rowScroll = 0;
                    rowCursor = 0;
                    break;
                }
                if (index == rowCursor - rowScroll) {
                    game.keyPressed(5);
                    break;
                }
                rowCursor = rowScroll + index;
                updateEquipDesc();
                break;
            }
            case 4: {
                // The first two regions of keyMap[4] become keys 3 and 4 for cycling the upgrade
                // item.
                if (GameScreen.hit(x, y, keyMap[4][0])) {
                    game.keyPressed(3);
                    break;
                }
                if (GameScreen.hit(x, y, keyMap[4][1])) {
                    game.keyPressed(4);
                }
                break;
            }
            case 5: {
                if (skillCursor == index + skillScroll) {
                    game.keyPressed(5);
                } else {
                    skillCursor = index + skillScroll;
                }
                ListPainter.setIndex(skillCursor);
                break;
            }
            case 6: {
                // On the quest screen a tap only moves the cursor within the visible window and
                // never confirms.
                if (cursor != index) {
                    cursor = index;
                    ListPainter.setIndex(cursor + scrollOffset);
                }
                break;
            }
            case 7: {
                if (titleChoice == index) {
                    game.keyPressed(5);
                    break;
                }
                titleChoice = index;
                break;
            }
            case 9: {
                if (actionSel == index) {
                    game.keyPressed(5);
                    break;
                }
                actionSel = index;
                break;
            }
            case 11: {
                // Mode tabs carry 100 and 101, so index - 100 is the shop mode.
                if (index >= 100) {
                    shopMode = index - 100;
                    reloadShopRows();
                    shopScroll = 0;
                    shopCursor = 0;
                    break;
                }
                if (index + shopScroll >= shopCount) {
                    break;
                }
                if (index == shopCursor - shopScroll) {
                    game.keyPressed(5);
                    break;
                }
                shopCursor = shopScroll + index;
                updateEquipDesc();
                break;
            }
            case 12: {
                // On the quantity overlay only regions 2 and 3 are acted on, sending keys 6 and 7.
                if (GameScreen.hit(x, y, keyMap[12][2])) {
                    game.keyPressed(6);
                    break;
                }
                if (GameScreen.hit(x, y, keyMap[12][3])) {
                    game.keyPressed(7);
                }
                break;
            }
            // Any hit on the return-to-title screen sends key 5.
            case 17: {
                game.keyPressed(5);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the fifth value of the first region containing the point, so an earlier region wins
     * when two overlap; it gives -1 for a null or empty array or a miss.
     */
    public static int hitIndex(final int x, final int y, final short[][] regions) {
        short index = -1;
        if (regions == null || regions.length <= 0) {
            return index;
        }
        int i = 0;
        while (i < regions.length) {
            if (GameScreen.hit(x, y, regions[i])) {
                index = regions[i][4];
                break;
            }
            ++i;
        }
        return index;
    }
}
