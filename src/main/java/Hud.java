/*
 * Draws the in-game frame and the info panel for the selected map hex from static images that
 * loadIm loads once; loadIm must run before any draw method, because every draw method draws those
 * images. draw paints the top bar and the side borders, and adds the drawInfo panel only while
 * Game.STAGE is the playing stage. drawSoft paints the bottom soft-key strip as a separate call.
 * drawInfo reads the active hex from Map, the current player from Players and object levels from
 * Unit or Tower. drawBrif renders scrolling briefing text over a paper image and writes the new
 * scroll position back into Menu.scroll.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hud {

    public static Image hud_up_left; // Изображение левого вехнего угла
    public static Image hud_up; // верхняя панель
    public static Image hud_up_right; // Изображение правого вехнего
    public static Image hud_right; // Изображение правой стороны
    public static Image hud_left; // Изображение левой стороны
    public static Image hud_down_right; // Изображение правой нижней кнопки
    public static Image hud_down_left; // Изображение левой нижней
    public static Image hud_down_active; // кнопка для карты на активное состояние
    public static Image hud_down_passive; // карты пассивное
    /**
     * Icons for the info panel columns. In drawInfo, text in every column starts kazna's width to
     * the right of its column x, except the text beside the two level icons, which uses that
     * icon's own width.
     */
    public static Image kazna;
    public static Image dohod;
    public static Image rashod;
    public static Image balance;
    public static Image unit_lvl;
    public static Image tower_lvl;
    public static Image pay;
    public static Image dismiss;

    //Покрутка для брифа
    public static Image paper;
    public static Image arrow_up;
    public static Image arrow_down;
    public static Image soft_ok;
    public static Image s_up,  s_down;
    /**
     * Column x positions for the info panel: two columns near the left edge and two measured back
     * from the screen width Game.W.
     */
    public final static int tab_left_left = 2;
    public final static int tab_left_right = 42;
    public final static int tab_right_left = Game.W - 50;
    public final static int tab_right_right = Game.W - 36;
    public final static int tab_row_1 = 5;
    /**
     * Each row lies three quarters of the big font height, minus one, below the previous one. A
     * font height of 16, for example, gives rows at 5, 16 and 27. The font height is read by a
     * method call when the class initializes, so these rows are fixed from then on.
     */
    public final static int tab_row_2 = tab_row_1 + ((FontText.textHeight(FontText.font_big_id))*3)/4 - 1;
    public final static int tab_row_3 = tab_row_2 + ((FontText.textHeight(FontText.font_big_id))*3)/4 - 1;

    public Hud() {
    }

    /**
     * Loads the images in this order from the JAR root. Image.createImage throws on the first
     * missing or unreadable file, so that image and every image after it stay null. The error is
     * only printed.
     */
    public static void loadIm() {
        try {
            hud_up_left = Image.createImage("/hud_left_up.png");
            hud_up = Image.createImage("/hud_middle_up.png");
            hud_up_right = Image.createImage("/hud_right_up.png");
            hud_right = Image.createImage("/hud_right.png");
            hud_left = Image.createImage("/hud_left.png");
            hud_down_right = Image.createImage("/hud_right_down.png");
            hud_down_left = Image.createImage("/hud_left_down.png");
            hud_down_active = Image.createImage("/hud_map_on.png");
            hud_down_passive = Image.createImage("/hud_map_off.png");
            kazna = Image.createImage("/hud_kazna.png");
            dohod = Image.createImage("/hud_dohod.png");
            rashod = Image.createImage("/hud_rashod.png");
            balance = Image.createImage("/hud_balance.png");
            unit_lvl = Image.createImage("/hud_character_lvl.png");
            tower_lvl = Image.createImage("/hud_build_lvl.png");
            pay = Image.createImage("/hud_potreblenie.png");
            dismiss = Image.createImage("/hud_raspustit.png");
            paper = Image.createImage("/paper.png");
            arrow_up = Image.createImage("/hud_arrow_up.png");
            arrow_down = Image.createImage("/hud_arrow_down.png");
            soft_ok = Image.createImage("/hud_soft_okay.png");
            s_up = Image.createImage("/s_up.png");
            s_down = Image.createImage("/s_down.png");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void drawTop(Graphics g) {
        g.drawImage(hud_up_left, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Counts the whole middle tiles that fit between the two corners, and the loop draws one
        // extra tile to cover the remainder. The right corner, drawn last, covers any overrun. For
        // example, width 176 with 20-pixel corners and 30-pixel tiles gives 136 / 30 = 4, so five
        // tiles span x 20 to 170 and the corner covers 156 to 176.
        int i_to = (Game.W - hud_up_left.getWidth() - hud_up_right.getWidth()) / hud_up.getWidth();
        for (int i = 0; i < i_to + 1; i++) {
            g.drawImage(hud_up, hud_up_left.getWidth() + i * hud_up.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
        }
        g.drawImage(hud_up_right, Game.W, 0, Graphics.RIGHT | Graphics.TOP);
    }

    public static void drawSides(Graphics g) {
        {
            // Tiles the left border from just below the top-left corner to the screen bottom, with
            // one extra tile for the remainder, so the last tile can reach past Game.H. The right
            // border repeats this, anchored to the right edge below the top-right corner.
            int j_to = (Game.H - hud_up_left.getHeight()) / hud_left.getHeight();
            for (int j = 0; j < j_to + 1; j++) {
                g.drawImage(hud_left, 0, hud_up_left.getHeight() + j * hud_left.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
        {
            int j_to = (Game.H - hud_up_right.getHeight()) / hud_right.getHeight();
            for (int j = 0; j < j_to + 1; j++) {
                g.drawImage(hud_right, Game.W, hud_up_right.getHeight() + j * hud_right.getHeight(), Graphics.RIGHT | Graphics.TOP);
            }
        }

    }

    /**
     * The left soft-key image is drawn in every stage. While playing, the right soft key is drawn,
     * and the passive map button is centered between them unless Map.global is set. In any other
     * stage, the right corner shows the OK soft key instead.
     */
    public static void drawSoft(Graphics g) {
        g.drawImage(hud_down_left, 0, Game.H, Graphics.LEFT | Graphics.BOTTOM);

        if (Game.STAGE == Data.STAGE_PLAYING) {
            g.drawImage(hud_down_right, Game.W, Game.H, Graphics.RIGHT | Graphics.BOTTOM);

            if (Map.global) {
                return;
            }
            g.drawImage(hud_down_passive, Game.W / 2, Game.H, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            g.drawImage(soft_ok, Game.W, Game.H, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public static void drawInfo(Graphics g) {
        // Chooses the block of race-specific text ids for the active hex. Any race not listed
        // keeps offset 0, and the listed races step by 8. So offset + Data.T_ORC gives the race
        // name and offset + T_ORC_UNIT_LVL1 + level gives a unit title.
        int offset = 0;
        switch (Map.race[Map.activeHexY][Map.activeHexX]) {
            case Data.HUMAN: {
                offset = 8;
                break;
            }
            case Data.ELF: {
                offset = 16;
                break;
            }
            case Data.DEATH: {
                offset = 24;
            }
        }

        // The economy block appears only when the active hex belongs to the current player's race.
        // Every figure is taken per territory: the player's money, incoming and expense arrays are
        // indexed by the territory id of the active hex.
        if (Map.race[Map.activeHexY][Map.activeHexX] == Players.players[Players.turns].race) {
            // ----------- Отображение текущей казны и доходов/расходов ------------

            g.drawImage(kazna, tab_left_left, tab_row_1, Graphics.LEFT | Graphics.VCENTER);
            // A treasury of 10000 or more is shown in thousands with a K, truncated, so 12345
            // displays as 12K.
            if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] < 10000) {
                FontText.renderText(g, FontText.stringToByte("" + Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]), tab_left_left + kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            } else {
                FontText.renderText(g, FontText.stringToByte("" + Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] / 1000 + "K"), tab_left_left + kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            }

            //-------------- Отображение баланса---------------
            g.drawImage(balance, tab_left_left, tab_row_2, Graphics.LEFT | Graphics.VCENTER);
            // The balance is money plus incoming minus expense. It is printed in full only when
            // strictly between -10000 and 10000. Otherwise it is divided by 1000 with Java integer
            // division, which truncates toward zero, so -15500 shows as -15K and 10000 shows as
            // 10K.
            if ((Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] + Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]] - Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]) < 10000 && (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] + Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]] - Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]) > -10000) {
                FontText.renderText(g, FontText.stringToByte("" + (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] + Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]] - Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]])), tab_left_left + kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
            } else {
                FontText.renderText(g, FontText.stringToByte("" + ((Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]] + Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]] - Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]) / 1000) + "K"), tab_left_left + kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
            }


            // Income and expense sit in the second left column and are always printed in full,
            // without the K form.
            g.drawImage(dohod, tab_left_right, tab_row_1, Graphics.LEFT | Graphics.VCENTER);
            FontText.renderText(g, FontText.stringToByte("" + Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]]), tab_left_right + kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            //-------- Расходы
            g.drawImage(rashod, tab_left_right, tab_row_2, Graphics.LEFT | Graphics.VCENTER);
            FontText.renderText(g, FontText.stringToByte("" + Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]), tab_left_right + kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
        }
        // The race name goes on the third row at the left edge. It is skipped for Data.NOONE and
        // for the race value 100.
        if (Map.race[Map.activeHexY][Map.activeHexX] != Data.NOONE && Map.race[Map.activeHexY][Map.activeHexX] != 100) {

            FontText.renderText(g, offset + Data.T_ORC, 0, tab_row_3, FontText.AA_LC, FontText.font_big_id);
        }
        // ----------- Отображение уровня юнита, цены ренты и упрощения ---------------
        if (Map.obj_type[Map.activeHexY][Map.activeHexX] == Map.obj_unit) {

            //-------------------------- вывод левела----------
            g.drawImage(unit_lvl, tab_right_left, tab_row_1, Graphics.LEFT | Graphics.VCENTER);
            // Unit.level is zero-based, so a stored 0 is displayed as level 1.
            FontText.renderText(g, FontText.stringToByte("" + (Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]] + 1)), tab_right_left + unit_lvl.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);


            //---------------------- вывод потребления----------------------
            g.drawImage(pay, tab_right_right, tab_row_1, Graphics.LEFT | Graphics.VCENTER);
            // Upkeep per turn is looked up in Data.MONEY_UNIT_TURN by the stored, zero-based
            // level.
            FontText.renderText(g, FontText.stringToByte("" + Data.MONEY_UNIT_TURN[Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]]), tab_right_right + kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);


            //--------------------- вывод разрушение ----------------------
            g.drawImage(dismiss, tab_right_right, tab_row_2, Graphics.LEFT | Graphics.VCENTER);
            // The dismiss figure is MONEY_UNIT_UPGRADE times the displayed level, halved with
            // integer division. With an upgrade cost of 10, stored level 0 shows 5 and stored
            // level 2 shows 15.
            FontText.renderText(g, FontText.stringToByte("" + ((Data.MONEY_UNIT_UPGRADE * (Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]] + 1)) / 2)), tab_right_right + kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);



            // The unit title is right-aligned to the screen edge, and its id steps by the stored
            // level inside the race block chosen by offset.
            FontText.renderText(g, offset + Data.T_ORC_UNIT_LVL1 + Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]], Game.W, tab_row_3, FontText.AA_RC, FontText.font_big_id);

        } else if (Map.obj_type[Map.activeHexY][Map.activeHexX] == Map.obj_tower) {
            //------------------- Вывод уровня башни ------------------
            g.drawImage(tower_lvl, tab_right_left, tab_row_1, Graphics.LEFT | Graphics.VCENTER);
            // Towers also store a zero-based level. They have no upkeep row, so the dismiss figure
            // moves up to the first row.
            FontText.renderText(g, FontText.stringToByte("" + (Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]] + 1)), tab_right_left + tower_lvl.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);


            //----------------- Вывод разрушения уровня ---------------------
            g.drawImage(dismiss, tab_right_right, tab_row_1, Graphics.LEFT | Graphics.VCENTER);
            // Same half-of-cost rule as for units, using MONEY_TOWER_UPGRADE: cost times (level +
            // 1), divided by 2.
            FontText.renderText(g, FontText.stringToByte("" + ((Data.MONEY_TOWER_UPGRADE * (Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]] + 1)) / 2)), tab_right_right + kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);

            FontText.renderText(g, offset + Data.T_ORC_TOWER_LVL1 + Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]], Game.W, tab_row_3, FontText.AA_RC, FontText.font_big_id);
        }
    }

    /**
     * Draws the top bar, then the side borders, then the info panel, the panel only while playing.
     * The soft-key strip is not included here and needs its own drawSoft call.
     */
    public static void draw(Graphics g) {
        drawTop(g);
        drawSides(g);
        if (Game.STAGE == Data.STAGE_PLAYING) {
            drawInfo(g);
        }
    }

    /**
     * On a screen 176 pixels wide, the paper is pinned 5 pixels from the top; on any other size it
     * is centered. Both text boxes are inset 20 pixels from the paper's left and right edges and
     * are passed as left, top, right, bottom. The scroll position that renderParseText returns
     * replaces Menu.scroll, so the next call continues from it.
     */
    public static void drawBrif(Graphics g) {
        if (Game.W == 176) {
            g.drawImage(paper, Game.W / 2, 5, Graphics.HCENTER | Graphics.TOP);
            // The y bounds 10 and paper height minus 10 are screen coordinates. With the paper
            // drawn at y 5, they fall 5 pixels below its top and 15 above its bottom, the same
            // insets as the centered layout.
            Menu.scroll = FontText.renderParseText(
                    g,
                    Menu.parsed,
                    Menu.scroll,
                    new int[]{
                        Game.W / 2 - paper.getWidth() / 2 + 20,
                        10,
                        Game.W / 2 + paper.getWidth() / 2 - 20,
                        paper.getHeight() - 10
                    },
                    FontText.AA_CC,
                    FontText.font_small_id
                    );
        } else {
            // In the centered layout, the text box starts 5 pixels below the paper's top and ends
            // 15 pixels above its bottom.
            g.drawImage(paper, Game.W / 2, Game.H / 2, Graphics.HCENTER | Graphics.VCENTER);
            Menu.scroll = FontText.renderParseText(
                    g,
                    Menu.parsed,
                    Menu.scroll,
                    new int[]{
                        Game.W / 2 - paper.getWidth() / 2 + 20,
                        Game.H / 2 - paper.getHeight() / 2 + 5,
                        Game.W / 2 + paper.getWidth() / 2 - 20,
                        Game.H / 2 + paper.getHeight() / 2 - 15
                    },
                    FontText.AA_CC,
                    FontText.font_small_id
                    );
        }
    }
}
