/*
 * Plays each menu job after Play.start and checks both the text on screen and the player's live
 * numbers. The asserts read stats by Player's layout (2 HP, 4 attack, 14 gold, 19 level, 20 the
 * weapon worn), goods counts by id, and GameScreen.state. The last tests check the edge rules the
 * jobs rest on. roll fixes Dialog's random draw, so a forge's outcome is known in advance.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** Each of the menu's jobs, played from a new game; then the rules they rest on. */
public class JobsTest {
    /**
     * The player's stats array itself, taken after start; Player changes it in place, so each
     * assert sees the latest values.
     */
    private short[] stats;

    @Before
    public void newGame() throws Exception {
        start();
        stats = GameScreen.player.stats;
    }

    /**
     * Makes randomBetween(lo, hi) return lo + value - 1, so a draw from 1 upward returns value
     * itself: roll(1) is the lowest draw and roll(1000) the highest.
     */
    private static void roll(final int value) {
        Dialog.random = new Random() {
            public int nextInt(int n) {
                return value - 1;
            }
        };
    }

    /**
     * How many of a goods id are owned; Player.remove drops a stack that reaches 0, so a missing
     * stack counts as 0.
     */
    private static int count(Object id) {
        Item item = (Item) GameScreen.player.goods.get(String.valueOf(id));
        return item == null ? 0 : item.attrs[2];
    }

    @Test
    public void menuMovesWrapsOpensAndClosesToTheSameScene() {
        keys(FIRE);
        String world = "场景" + Scene.currentScene() + " (" + Scene.x + ", " + Scene.y + ")";
        assertTrue(sees(world));
        keys(FIRE);
        assertTrue(says("状态 装备"));
        pressTo(RIGHT, "状态");
        keys(LEFT);
        // LEFT from the status entry wraps round to the last entry, index 6.
        assertEquals(6, GameMenu.menuIndex);
        keys(RIGHT, FIRE);
        assertTrue(sees("人物状态"));
        keys(BACK, BACK);
        // State 4 is the world again, at the same scene and position.
        assertEquals(4, GameScreen.state);
        assertTrue(sees(world));
    }

    @Test
    public void statusShowsThePlayer() {
        menu(0);
        String[] values = {"1500", "8", "18", "150/220", "30/70", "20/100", "3"};
        for (int i = 0; i < values.length; i++) {
            assertTrue(values[i], sees(values[i]));
        }
        keys(FIRE);
        assertTrue(says("状态 装备"));
    }

    @Test
    public void equipmentPreviewsAndEquipsAndRefusesAPieceAboveTheLevel() {
        menu(1);
        assertTrue(sees("铁剑") && sees("布甲") && sees("护身符"));
        keys(DOWN, DOWN, FIRE);
        touch(100, 190);
        keys(FIRE);
        assertTrue(sees("护身符"));
        keys(FIRE);
        pressTo(DOWN, "沉重的战斧");
        assertTrue(sees("22") && sees("升"));
        keys(FIRE);
        // The axe's bonuses replace the sword's: attack is 22, and weapon slot 20 holds id 2.
        assertEquals(22, stats[4]);
        assertEquals(2, stats[20]);
        keys(FIRE);
        pressTo(DOWN, "名匠所铸，需要5级");
        keys(FIRE);
        assertTrue(says("等级不够，无法装备"));
        keys(FIRE);
        // The piece's rank 5 is above level 3, so equip returns false and slot 20 keeps id 2.
        assertEquals(2, stats[20]);
        assertEquals(3, stats[19]);
    }

    @Test
    public void bagUsesSellsAndReturnsToTown() {
        menu(2);
        assertTrue(sees("回城卷轴") && sees("金疮药") && sees("3"));
        pressTo(DOWN, "恢复100点生命");
        keys(FIRE, FIRE);
        // HP 150 plus 100 is 250, which useItem holds to the maximum of 220; three potions become
        // two.
        assertEquals(220, stats[2]);
        assertEquals(2, count(100));
        keys(FIRE, DOWN, FIRE, RIGHT);
        assertTrue(sees("出售") && sees("2") && sees("50"));
        keys(FIRE);
        // Gold rises by 50 to 1550, and the sold stack is gone.
        assertEquals(1550, stats[14]);
        assertEquals(0, count(100));
        keys(UP);
        pressTo(DOWN, "立即回到村庄");
        keys(FIRE, FIRE);
        assertEquals(4, GameScreen.state);
        assertTrue(sees("场景1 (80, 704)"));
    }

    @Test
    public void forgeSucceedsFailsAndLacksMaterial() {
        menu(3);
        pressTo(RIGHT, "铁剑 1级");
        // At level 2, materialCount asks for 2 stones and successRate gives 1100 - 2 * 100 = 900
        // per mille, shown as 90%.
        assertTrue(sees("剑魂石2个（现有5个）") && sees("成功率：90%"));
        roll(1);
        keys(FIRE);
        assertTrue(says("恭喜，打造成功"));
        // recalc at level 1 adds each bonus once: the sword's attack bonus of 10 doubles to 20, so
        // 18 becomes 28; 5 - 2 = 3 stones are left.
        assertEquals(28, stats[4]);
        assertEquals(3, count(0x1000));
        keys(FIRE);
        assertTrue(sees("铁剑 2级"));
        // The highest draw, tried against successRate(3) = 800 per mille.
        roll(1000);
        keys(FIRE);
        assertTrue(says("打造失败，武器会降回1级"));
        keys(FIRE);
        // Attack still reads 28 until the player leaves the forge.
        assertEquals(28, stats[4]);
        keys(BACK);
        assertTrue(sees("铁剑 1级"));
        // downgrade from level 2 changes attack by 20 / 2 - 20 = -10, back to 18; the level 3 try
        // used the last 3 stones.
        assertEquals(18, stats[4]);
        assertEquals(0, count(0x1000));
        keys(FIRE);
        assertTrue(says("宝石不够！"));
    }

    @Test
    public void skillsAreLearnedForGold() {
        Item[] skills = GameScreen.player.skills;
        // Item 1 is added as a fourth skill, so one skill is still unlearned.
        GameScreen.player.skills = new Item[] {skills[0], skills[1], skills[2], Item.create(1)};
        menu(4);
        assertTrue(sees("烈火斩(未习得)"));
        keys(FIRE, FIRE);
        assertTrue(sees("技能已习得"));
        // Learning costs 1000 gold: 1500 - 1000 = 500.
        assertEquals(500, stats[14]);
        keys(FIRE);
        assertTrue(sees("烈火斩(已习得)"));
        keys(DOWN, FIRE);
        assertTrue(says("需要1000金币"));
        // Skill 1 also needs 1000 gold; with only 500 it stays at level 0, not learned.
        assertEquals(0, GameScreen.player.skills[1].attrs[4]);
        keys(FIRE, DOWN, DOWN);
        assertTrue(says("铁剑("));
        touch(100, 143);
        assertTrue(sees("旋转攻击周围所有敌人"));
    }

    @Test
    public void questsAreMarkedAndScroll() {
        menu(5);
        // Status 1 shows as unfinished and 99 as not handed in; activeIds leaves out quests at 0
        // or 100.
        assertTrue(sees("寻找铁匠(未完成)") && sees("击退山贼(未提交)"));
        assertFalse(sees("寻回玉佩(未完成)"));
        assertTrue(sees("到村东找铁匠，"));
        keys(DOWN);
        assertTrue(sees("回村告诉村长。"));
    }

    @Test
    public void returnToTitle() {
        menu(6);
        assertTrue(sees("回主菜单"));
        keys(BACK);
        assertTrue(says("状态 装备"));
        keys(FIRE, FIRE);
        assertEquals(2, GameScreen.state);
        assertTrue(sees("按确定键继续游戏"));
    }

    @Test
    public void shopkeeperSellsForGoldAndOffersARecharge() {
        keys(FIRE, BACK);
        touch(100, 166);
        assertTrue(sees("战斧") && sees("300"));
        keys(FIRE, RIGHT);
        assertTrue(sees("600"));
        keys(FIRE);
        assertTrue(sees("购买成功"));
        // Buying at the marked-up 600 takes gold from 1500 to 900 and adds a third axe.
        assertEquals(900, stats[14]);
        assertEquals(3, GameScreen.player.getEquipment(2).attrs[2]);
        keys(FIRE, FIRE, RIGHT, RIGHT, RIGHT, FIRE);
        assertTrue(says("金钱不足，是否充值"));
        keys(FIRE);
        // Declining the recharge leaves gold unchanged.
        assertEquals(900, stats[14]);
        keys(BACK);
        assertTrue(GameScreen.state != 15 && sees("商人"));
    }

    @Test
    public void premiumShopIsRefusedAndReturns() {
        String[] screens = {"武器", "背包", "打造"};
        // Entries 1 to 3 each offer the paid shop; refusing it must return to the same screen.
        for (int entry = 1; entry <= 3; entry++) {
            menu(entry);
            keys(SHOP);
            assertTrue(sees("2元"));
            keys(FIRE, BACK);
            assertFalse(PurchaseMenu.active);
            assertTrue(screens[entry - 1], sees(screens[entry - 1]));
            keys(BACK, BACK);
        }
        // Nothing was bought, so item 4 still counts one.
        assertEquals(1, GameScreen.player.getEquipment(4).attrs[2]);
    }

    @Test
    public void touchSelectsOpensAndAnswers() {
        keys(FIRE, FIRE);
        touch(90, 226);
        touch(90, 226);
        assertTrue(sees("背包"));
        touch(170, 80);
        assertTrue(sees("剑魂石"));
        touch(100, 125);
        touch(80, 197);
        assertEquals(7, count(0x1000) + count(0x1001) + count(0x1002));
        assertEquals(1550, stats[14]);
        touch(190, 252);
        touch(140, 226);
        touch(140, 226);
        touch(100, 140);
        assertTrue(says("花费1000金币"));
        // x 20, y 150 falls in Dialog's left label strip, x from 11 to 42 and y from 94 to 210,
        // which is the confirm side.
        touch(20, 150);
        // The 1000-gold learn takes gold from 1550 to 550.
        assertEquals(550, stats[14]);
        touch(20, 150);
        touch(190, 252);
        touch(115, 226);
        touch(115, 226);
        assertTrue(sees("打造"));
        touch(140, 80);
        assertEquals(1, GameMenu.itemIndex);
    }

    @Test
    public void forgeAtTheTopLevelSaysSo() {
        menu(3);
        pressTo(RIGHT, "长枪 1级");
        roll(1);
        keys(FIRE, FIRE);
        assertTrue(says("武器已达最高等级"));
        keys(FIRE);
        assertTrue(says("武器已达最高等级"));
        // At the top level no stones of kind 2 are taken.
        assertEquals(0, count(0x1002));
    }

    @Test
    public void aPiecePricedZeroIsNotSold() {
        menu(2);
        keys(RIGHT);
        pressTo(DOWN, "祖传之物，无法出售");
        keys(FIRE);
        assertTrue(sees("无法出售！"));
        keys(FIRE);
        // With a price of 0, gold stays at 1500 and piece 8 stays owned.
        assertEquals(1500, stats[14]);
        assertEquals(1, GameScreen.player.getEquipment(8).attrs[2]);
    }
}
