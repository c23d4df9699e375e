/*
 * Builds, draws and runs the pop-up action list for the active map hex. build must run first: it
 * resets the selection and fills text and number, which draw and action both read. It picks a
 * buildType method from who owns the hex and what stands on it, then appends Undo when TurnCounter
 * reports actions, and always appends Task. Entries are fixed key strings: drawButtonText maps
 * each key to a localized text id, and action matches the same keys to call Unit, Tower,
 * TurnCounter or Players and switch Game.STAGE. A key must therefore be changed in all three
 * places together.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 Работа с локальным меню - покупка, разрушение, апгрейд.
 */
public class LocalMenu {

    public static final int button_widht = 120;
    public static final int button_height = 20;
    /**
     * number is the count of entries and every builder keeps it equal to text.length. active is
     * the index of the highlighted entry, reset to 0 by build.
     */
    public static int number = 0;
    public static int active = 0;
    public static String[] text;
    public static Image button_pasive;
    public static Image button_active;
    public static Image header_left;
    public static Image header_middle;
    public static Image header_right;
    public static Image soft_left;
    public static Image soft_middle;
    public static Image soft_right;
    public static Image background;

    public static void loadIm() {
        try {
            button_pasive = Image.createImage("/hud_button.png");
            button_active = Image.createImage("/hud_button_active.png");
            header_left = Image.createImage("/hud_header_left.png");
            header_middle = Image.createImage("/hud_header_middle.png");
            header_right = Image.createImage("/hud_header_right.png");
            soft_left = Image.createImage("/hud_soft_left.png");
            soft_middle = Image.createImage("/hud_soft_middle.png");
            soft_right = Image.createImage("/hud_soft_right.png");
            background = Image.createImage("/hud_bg.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int type_hex = 0; // хекс
    public static final int type_unit = 1; // юнит
    public static final int type_tower = 2; // башня
    public static final int type_other = 3; // другое (можно только закончить ход)
    /**
     * Records which builder produced the current list. action checks object-specific keys only for
     * the matching type.
     */
    public static int type = type_hex;

    public static void build() {
        active = 0;
        // Hexes of another race, and the capital hex, get only the end-turn entry. Otherwise the
        // object on the hex selects the unit, tower or empty-hex list.
        if (Map.race[Map.activeHexY][Map.activeHexX] != Players.players[Players.turns].race) {
            buildTypeOther();
        } else if (Map.obj_type[Map.activeHexY][Map.activeHexX] == Map.obj_capital) {
            buildTypeOther();
        } else {
            if (Map.obj_type[Map.activeHexY][Map.activeHexX] == Map.obj_unit) {
                buildTypeUnit();
            } else if (Map.obj_type[Map.activeHexY][Map.activeHexX] == Map.obj_tower) {
                buildTypeTower();
            } else {
                buildTypeHex();
            }
        }
        // Grows the list by one for Undo only when TurnCounter.num_of_actions is positive, and
        // number follows. For example, an own unit at stored level 1, with enough money and one
        // action taken, ends as UpgradeU, DismissU, End turn (0), Undo, Task, with number 5.
        if (TurnCounter.num_of_actions > 0) {
            String[] s = new String[text.length + 1];
            System.arraycopy(text, 0, s, 0, text.length);
            s[s.length - 1] = "Undo";
            text = null;
            System.gc();
            text = new String[s.length];
            System.arraycopy(s, 0, text, 0, s.length);
            number++;
        }
        // Task is appended every time, so a built list always holds at least two entries.
        String[] s = new String[text.length + 1];
        System.arraycopy(text, 0, s, 0, text.length);
        s[s.length - 1] = "Task";
        text = null;
        System.gc();
        text = new String[s.length];
        System.arraycopy(s, 0, text, 0, s.length);
        number++;
    }

    public static void buildTypeUnit() {
        type = type_unit;
        text = null;

        System.gc();

        // Upgrade is offered only below stored level 3, and only when the territory's money covers
        // Data.MONEY_UNIT_UPGRADE. Dismiss and end turn are always offered.
        if (3 > Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]) {
            if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] >= Data.MONEY_UNIT_UPGRADE) {

                number = 3;
                text = new String[]{"UpgradeU", "DismissU", "End turn (0)"};
            } else {
                number = 2;
                text = new String[]{"DismissU", "End turn (0)"};
            }
        } else {
            number = 2;
            text = new String[]{"DismissU", "End turn (0)"};
        }

    }

    public static void buildTypeTower() {
        type = type_tower;
        text = null;
        System.gc();
        // Towers stop offering upgrade at stored level 2, and the money check uses
        // Data.MONEY_TOWER_UPGRADE.
        if (2 > Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]) {
            if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] >= Data.MONEY_TOWER_UPGRADE) {
                number = 3;
                text = new String[]{"UpgradeT", "DismissT", "End turn (0)"};
            } else {
                number = 2;
                text = new String[]{"DismissT", "End turn (0)"};
            }
        } else {
            number = 2;
            text = new String[]{"DismissT", "End turn (0)"};
        }
    }
    public static void buildTypeHex() {
        // The checks run in order. Money below Data.MONEY_UNIT_UPGRADE allows only end turn. Money
        // below the tower cost, or a tree on the hex, allows buying a unit but not a tower.
        // Otherwise both purchases are offered.
        if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] < Data.MONEY_UNIT_UPGRADE) {
            number = 1;
            type = type_hex;
            text = null;
            System.gc();
            text = new String[]{"End turn (0)"};
        } else if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] < Data.MONEY_TOWER_UPGRADE || Map.obj_type[Map.activeHexY][Map.activeHexX] == Map.obj_tree) {
            number = 2;
            type = type_hex;
            text = null;
            System.gc();
            text = new String[]{"Buy unit", "End turn (0)"};
        } else {
            number = 3;
            type = type_hex;
            text = null;
            System.gc();
            text = new String[]{"Buy unit", "Buy tower", "End turn (0)"};

        }
    }

    public static void buildTypeOther() {
        number = 1;
        type = type_other;
        text = null;
        System.gc();
        text = new String[]{"End turn (0)"};
    }

    public static void draw(Graphics g) {
        // Centers the stack vertically, evaluated left to right in integers. With H 208 and three
        // buttons: 104 - 30 - 10 * 2 / 5 = 70. Centering uses the constant button_height, while
        // rows step by 6/5 of the loaded image height, which leaves a one-fifth gap between rows.
        int top = Game.H / 2 - number * button_height / 2 - button_height / 2 * (number - 1) / 5;
        for (int i = 0; i < number; i++) {
            g.drawImage(i == active ? button_active : button_pasive, Game.W / 2, top + i * button_active.getHeight() * 6 / 5, Graphics.HCENTER | Graphics.TOP);
            // Each label is centered on its button, at half the image height below the button top.
            drawButtonText(g, text[i], Game.W / 2, top + button_active.getHeight() / 2 + i * button_active.getHeight() * 6 / 5);
        }
    }

    /**
     * Maps a key string to its text id. Any unrecognized key keeps index 0.
     */
    public static void drawButtonText(Graphics g, String s, int x, int y) {
        int index = 0;
        if (s.equals("Buy unit")) {

            index = Data.T_BUY_UNIT;
        } else if (s.equals("Buy tower")) {

            index = Data.T_BUILD_TOWER;
        } else if (s.equals("UpgradeU") || s.equals("UpgradeT")) {

            index = Data.T_UPGRADE;
        } else if (s.equals("DismissU") || s.equals("DismissT")) {

            index = Data.T_DISMISS;
        } else if (s.equals("End turn (0)")) {
            index = Data.T_END_TURN;
        } else if (s.equals("Undo")) {
            index = Data.T_UNDO;
        } else if (s.equals("Task")) {
            index = Data.T_TASKS;
        }

        FontText.renderText(g, index, x, y, FontText.AA_CC, FontText.curLang, FontText.font_big_id);
    }

    /**
     * Object-specific keys are checked only for the matching type. Each handled change is followed
     * by TurnCounter.newCombination and a return to the playing stage. Only the two dismiss
     * actions also call recountBalance for the current player.
     */
    public static void action() {
        if (type == type_unit) {
            if (text[active].equals("UpgradeU")) {

                Unit.upgrade(Map.obj_number[Map.activeHexY][Map.activeHexX]);
                TurnCounter.newCombination();
                Game.STAGE = Data.STAGE_PLAYING;
                return;
            } else if (text[active].equals("DismissU")) {

                Unit.dismiss(Map.obj_number[Map.activeHexY][Map.activeHexX]);
                TurnCounter.newCombination();
                Players.players[Players.turns].recountBalance();
                Game.STAGE = Data.STAGE_PLAYING;
                return;
            }
        } else if (type == type_tower) {
            if (text[active].equals("UpgradeT")) {

                Tower.upgrade(Map.obj_number[Map.activeHexY][Map.activeHexX]);
                TurnCounter.newCombination();

                Game.STAGE = Data.STAGE_PLAYING;
                return;
            } else if (text[active].equals("DismissT")) {

                Tower.dismiss(Map.obj_number[Map.activeHexY][Map.activeHexX]);
                TurnCounter.newCombination();
                Players.players[Players.turns].recountBalance();
                Game.STAGE = Data.STAGE_PLAYING;
                return;
            }
        } else if (type == type_hex) {
            if (text[active].equals("Buy unit")) {

                Unit.buy();
                TurnCounter.newCombination();
                Game.STAGE = Data.STAGE_PLAYING;
                return;
            } else if (text[active].equals("Buy tower")) {

                Tower.buy();
                TurnCounter.newCombination();
                Game.STAGE = Data.STAGE_PLAYING;
                return;
            }
        }
        // These entries are shared by every list type. End turn sets the playing stage before
        // Players.key0 runs, and Task switches to Data.STAGE_BEFORE. A key that matches nothing
        // leaves the stage unchanged.
        if (text[active].equals("End turn (0)")) {

            Game.STAGE = Data.STAGE_PLAYING;
            Players.key0();
            return;
        } else if (text[active].equals("Undo")) {
            System.out.println("in menu");
            TurnCounter.undo();
            Game.STAGE = Data.STAGE_PLAYING;
            return;
        } else if (text[active].equals("Task")) {
            Game.STAGE = Data.STAGE_BEFORE;
            return;
        }
    }

    public LocalMenu() {
    }
}
