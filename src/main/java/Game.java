/*
 * Runs the level-based part of the game on top of Menu as a small state machine held in STAGE:
 * before-briefing, playing, local menu and after-level. Each frame, gameLoop calls actionLevel,
 * which runs one stage handler and then draws the soft-key bar. Key and pointer handlers change
 * STAGE, the active hex on Map and the LocalMenu selection. loadLevel loads the map, saves, parses
 * the level's aim text into the shared parsed field and returns to the briefing stage. Images and
 * cheats load across the numbered phases of nextLoadPhase.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Game extends Menu {

    // current level number
    public static byte LEV = 0;

    /**
     * Holds one of the Data.STAGE_* values, and actionLevel dispatches on it. Both key and pointer
     * input rewrite it.
     */
    public static short STAGE = 10;

    /**
     * The constructor declares a load count of 5 to Menu before the phased loading in
     * nextLoadPhase runs.
     */
    public Game() {
        setloadCnt(5);
        loadSounds();
    }

    public static Random r = new Random(System.currentTimeMillis());

    /**
     * Resets to the first level and loads the cheat table before loadLevel, so a new game always
     * opens on the level-0 briefing.
     */
    public void newGame() {
        gameStarted = true;
        LEV = 0;
        Cheat.loadCheats();
        loadLevel();
    }

    public void pauseGame() {
    }

    public void resumeGame() {
    }

    /**
     * The Menu state is restored first, so loadLevel uses the restored LEV rather than 0.
     */
    public void loadGame() {
        super.loadGame();
        loadLevel();
        gameStarted = true;
    }

    public static void saveGame() {
        Menu.saveGame();
    }

    /**
     * Text ids advance by two per level, so LEV 2 parses text T_AIM_1 + 4, wrapped to the paper
     * width minus 40 px. The game is saved on each level load, after the map is built.
     */
    public static void loadLevel() {
        Map.loadMap();
        Menu.saveGame();
        parsed = FontText.parseText(Data.T_AIM_1 + (LEV << 1), Hud.paper.getWidth() - 40, FontText.font_small_id);
        STAGE = Data.STAGE_BEFORE;
    }

    public static void loadBriefText() {
    }

    public void gameLoop(Graphics g) {
        actionLevel(g);
    }

    /**
     * Phases 0 to 3 load HUD and menu images, then units and towers, then capital, gold, tree and
     * map images, then cheats. Any other phase number does nothing.
     */
    public void nextLoadPhase(int phase) {
        switch (phase) {
            case 0:
                Hud.loadIm();
                LocalMenu.loadIm();
                break;

            case 1:
                Unit.load();
                Tower.load();
                break;

            case 2:
                Capital.loadImages();
                Gold.load();
                Tree.load();
                Map.loadImages();
                break;
            case 3:
                Cheat.loadCheats();
                break;
        }

    }

    /**
     * The left soft key leaves to the main scene and the right one opens the local menu. Only when
     * no soft key is set does this frame draw the global or local map. Each key flag is cleared so
     * that one press acts once.
     */
    public void stagePlaying(Graphics g) {
        if (keys[SOFT_L]) {
            keys[SOFT_L] = false;
            pauseGame();
            setNextScene(SCENE_MAIN);
        } else if (keys[SOFT_R]) {
            keys[SOFT_R] = false;
            STAGE = Data.STAGE_LOCAL_MENU;
            LocalMenu.build();
        } else {
            if (Map.global) {
                Map.drawGlobalMap(g);
            } else {
                Map.drawLocalMap(g);
            }
        }
    }

    /**
     * The left soft key closes the menu without acting, and the right one runs the selected entry.
     * Otherwise the local map is drawn with the menu over it.
     */
    public void stageLocalMenu(Graphics g) {
        if (keys[SOFT_L]) {
            keys[SOFT_L] = false;
            STAGE = Data.STAGE_PLAYING;
        } else if (keys[SOFT_R]) {
            keys[SOFT_R] = false;
            LocalMenu.action();
        } else {
            Map.drawLocalMap(g);
            LocalMenu.draw(g);
        }
    }

    /**
     * The briefing shows the local map under the paper text. The right soft key starts play.
     */
    public void stageBefore(Graphics g) {
        if (keys[SOFT_L]) {
            keys[SOFT_L] = false;
            pauseGame();
            setNextScene(SCENE_MAIN);
        } else if (keys[SOFT_R]) {
            keys[SOFT_R] = false;
            STAGE = Data.STAGE_PLAYING;
        } else {
            Map.drawLocalMap(g);
            Hud.drawBrif(g);
        }
    }

    /**
     * The right soft key moves on only while LEV < MapsInit.race.length - 1. With 3 levels, LEV 0
     * and 1 advance, and LEV 2 returns to the main scene.
     */
    public void stageAfter(Graphics g) {
        if (keys[SOFT_L]) {
            keys[SOFT_L] = false;
            pauseGame();
            setNextScene(SCENE_MAIN);
        } else if (keys[SOFT_R]) {
            keys[SOFT_R] = false;
            // loadLevel already sets the briefing stage and parses the aim text for the new LEV.
            // The map is then drawn at once so this frame is not blank.
            if (LEV < MapsInit.race.length - 1) {
                LEV++;
                STAGE = Data.STAGE_BEFORE;
                loadLevel();
                Map.drawLocalMap(g);
                parsed = FontText.parseText(Data.T_AIM_1 + (LEV << 1), Hud.paper.getWidth() - 40, FontText.font_small_id);
                
            } else if (LEV == MapsInit.race.length - 1) {
                setNextScene(SCENE_MAIN);
            }
        } else {
            Map.drawLocalMap(g);
            Hud.drawBrif(g);
        }
    }

    public static void loadBckg() {
    }

    public void viewBckg(Graphics g) {
    }

    public void viewSoft(Graphics g) {
    }

    /**
     * Masking keeps 0..32767, and the modulo maps that to 0..max-1. For example, 32767 % 10 = 7. A
     * max of 0 throws ArithmeticException.
     */
    public static int rand(int max) {
        return ((r.nextInt() & 32767) % max);
    }

    /**
     * Soft keys are drawn after the stage, so they sit on top of the map and menus.
     */
    public void actionLevel(Graphics g) {
        switch (STAGE) {
            case Data.STAGE_PLAYING:
                stagePlaying(g);
                break;
            case Data.STAGE_LOCAL_MENU:
                stageLocalMenu(g);
                break;
            case Data.STAGE_BEFORE:
                stageBefore(g);
                break;
            case Data.STAGE_AFTER:
                stageAfter(g);
                break;
        }
        drawSoft(g);
    }

    public static void drawSoft(Graphics g) {
        // All four game stages use the HUD bar. Any other STAGE value falls back to two tiled
        // halves built from LocalMenu pieces.
        if (STAGE == Data.STAGE_PLAYING || STAGE == Data.STAGE_AFTER || STAGE == Data.STAGE_BEFORE || STAGE == Data.STAGE_LOCAL_MENU) {
            Hud.drawSoft(g);
        } else {
            g.drawImage(LocalMenu.soft_left, 0, H, Graphics.LEFT | Graphics.BOTTOM);
            // Middle tiles fill each half between the left and right pieces. With W=240, end
            // pieces 10 px wide and middle tiles 8 px wide: (120-10-10-10)/8+1 = 12 tiles from
            // x=10. The right piece ends at x=110.
            for (int i = 0; i < (W / 2 - 10 - LocalMenu.soft_left.getWidth() - LocalMenu.soft_right.getWidth()) / LocalMenu.soft_middle.getWidth() + 1; i++) {
                g.drawImage(LocalMenu.soft_middle, LocalMenu.soft_left.getWidth() + i
                        * LocalMenu.soft_middle.getWidth(), H, Graphics.LEFT | Graphics.BOTTOM);
            }
            g.drawImage(LocalMenu.soft_right, W / 2 - 10, H, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(LocalMenu.soft_left, W / 2 + 10, H, Graphics.LEFT | Graphics.BOTTOM);
            for (int i = 0; i < (W / 2 - 10 - LocalMenu.soft_left.getWidth() - LocalMenu.soft_right.getWidth()) / LocalMenu.soft_middle.getWidth() + 1; i++) {
                g.drawImage(LocalMenu.soft_middle, W / 2 + 10 + LocalMenu.soft_left.getWidth() + i
                        * LocalMenu.soft_middle.getWidth(), H, Graphics.LEFT | Graphics.BOTTOM);
            }
            g.drawImage(LocalMenu.soft_right, W, H, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Number keys act only in the game or continue scenes. In any other STAGE they do nothing.
     */
    public void numKeyPressed(int n) {
        if (curScene != SCENE_GAME && curScene != SCENE_CONTINUE) {
            return;
        }
        switch (STAGE) {
            case Data.STAGE_PLAYING:
                // Every digit pressed during play also feeds the cheat sequence, before the digit
                // moves the cursor.
                Cheat.addInt(n);
                Cheat.actionCheat();
                // Keys 1 to 9 map to the keypad directions around 5. Key 5 calls Players.key5, and
                // 10 switches between the global and local map.
                switch (n) {
                    case 1:
                        Map.jumpLeftUp();
                        break;
                    case 2:
                        Map.jumpUp();
                        break;
                    case 3:
                        Map.jumpRightUp();
                        break;
                    case 4:
                        Map.jumpLeft();
                        break;
                    case 5:
                        Players.key5();
                        break;
                    case 6:
                        Map.jumpRight();
                        break;
                    case 7:
                        Map.jumpLeftDown();
                        break;
                    case 8:
                        Map.jumpDown();
                        break;
                    case 9:
                        Map.jumpRightDown();
                        break;
                    case 0:
                        // Key 0 acts only when the player whose turn it is has this level's player
                        // race.
                        if (Players.players[Players.turns].race == MapsInitObj.player_race[LEV]) {
                            Players.key0();
                        }
                        break;
                    case 10:
                        Map.global = !Map.global;
                        break;
                }
                if (true) {
                    int p;
                    // Prints to the console the money of each player whose race owns the active
                    // hex's territory. It also prints array sizes for player 0, and any exception
                    // from that is ignored.
                    for (p = 0; p < Players.num_of_players; p++) {
                        if (Players.players[p].race == Map.race[Map.activeHexY][Map.activeHexX]) {
                            System.out.println(Data.RACENAME[Players.players[p].race] + "  territory  " + Map.territory[Map.activeHexY][Map.activeHexX] + "  money  " + Players.players[p].money[Map.territory[Map.activeHexY][Map.activeHexX]]);
                        }
                    }
                    try {
                        System.out.println(Data.RACENAME[0] + "  money=" + Players.players[0].money.length + "  monet last= " + Players.players[0].money_last_step.length + "  num of ter = " + Players.players[0].num_of_territories);

                    } catch (Exception e) {
                    }


                }
                break;
            case Data.STAGE_LOCAL_MENU:
                // Keys 2 and 8 move the selection with wraparound. With 4 entries, 2 pressed at
                // entry 0 goes to 3, and 8 pressed at entry 3 goes to 0.
                switch (n) {
                    case 2:
                        if (LocalMenu.active > 0) {
                            LocalMenu.active--;
                        } else {
                            LocalMenu.active = LocalMenu.number - 1;
                        }
                        break;
                    case 5:
                        LocalMenu.action();
                        break;
                    case 8:
                        if (LocalMenu.active < LocalMenu.number - 1) {
                            LocalMenu.active++;
                        } else {
                            LocalMenu.active = 0;
                        }
                        break;
                }
                break;
        }
    }

    public void numKeyReleased(int n) {
    }

    protected void pointerPressed(int X, int Y) {
        System.out.println(X + ":" + Y);
        int DX;
        // The soft-key hit zones are the bottom 30 px. They are 30 px wide in game scenes and
        // nearly half the screen wide (W/2 - 20) elsewhere. A hit only sets the key flag, which
        // the next frame consumes.
        if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
            DX = 30;
        } else {
            DX = W / 2 - 20;
        }

        if (Y >= H - 30 && X <= DX) {
            Menu.keys[Menu.SOFT_L] = true;
            return;
        }

        if (Y >= H - 30 && X >= W - DX) {
            Menu.keys[Menu.SOFT_R] = true;
            return;
        }

        if (STAGE == Data.STAGE_PLAYING && SC_DATA[curScene][0] == SC_TYPE_GAME) {
            // A 30 px wide strip at the bottom centre switches between the global and local map.
            if (Y >= H - 30 && X >= W / 2 - 15 && X <= W / 2 + 15) {
                Map.global = !Map.global;
                return;
            }

            // A tap in the top-left 30 px corner sets every territory's money of the current
            // player to 100000. A tap in the top-right corner jumps to the after-level stage and
            // parses that level's brief text.
            if (Y < 30) {
                if (X < 30) {
                    for (int t = 0; t < Players.players[Players.turns].num_of_territories; t++) {
                        Players.players[Players.turns].money[t] = 100000;
                    }
                } else if (X > W - 30) {
                    STAGE = Data.STAGE_AFTER;
                    parsed = FontText.parseText(Data.T_BRIF_1 + (LEV << 1), Hud.paper.getWidth() - 40, FontText.font_small_id);
                }
            }

            if (Y < Hud.hud_up.getHeight() || Map.global) {
                return;
            }
            System.out.println(Map.hex_half_height_local + ":" + Map.hex_half_widht_local);
            // row offset of the tapped hex relative to the active one
            int rowOffset = 0;
            // Rows lie 3*hex_half_height apart, and each is hit within ±hex_half_height of its
            // centre. With H=320 and half-height 10, row 1 spans Y 180..200. A tap at Y 175 falls
            // in the gap between rows and leaves the offset at 0.
            for (int i = -Map.local_map_height / 2; i < Map.local_map_height / 2; i++) {

                if (Y > H / 2 - Map.hex_half_height_local + i * 3 * Map.hex_half_height_local &&
                        Y < H / 2 + Map.hex_half_height_local + i * 3 * Map.hex_half_height_local) {
                    rowOffset = i;
                }
            }

            // column offset of the tapped hex relative to the active one
            int columnOffset = 0;
            // Columns lie 2*hex_half_widht apart. Rows an odd distance from the active row shift
            // by half a hex, right when activeHexY is even and left when it is odd. The test
            // rowOffset % 2 != 0 also catches negative offsets, since -1 % 2 is -1.
            for (int i = -Map.local_map_width / 2; i < Map.local_map_width / 2; i++) {
                int rowShift = 0;

                if (rowOffset % 2 != 0) {
                    if (Map.activeHexY % 2 == 0) {
                        rowShift = Map.hex_half_widht_local;
                    } else {
                        rowShift = -Map.hex_half_widht_local;
                    }
                }

                System.out.println(rowShift);

                if (X > W / 2 - Map.hex_half_widht_local + 2 * i * Map.hex_half_widht_local + rowShift &&
                        X < W / 2 + Map.hex_half_widht_local + 2 * i * Map.hex_half_widht_local + rowShift) {
                    columnOffset = i;
                }
            }

            System.out.println(rowOffset + "  " + columnOffset);

            // Taps that would leave the map array are dropped before any cell is read.
            if (Map.activeHexY + rowOffset < 0 || Map.activeHexX + columnOffset < 0 ||
                    Map.activeHexY + rowOffset >= Map.race.length ||
                    Map.activeHexX + columnOffset >= Map.race[0].length) {
                return;
            }

            // Tapping the active hex acts like key 5 for the current player. Any other hex becomes
            // active unless its race value there is 100.
            if (rowOffset == 0 && columnOffset == 0) {
                Players.players[Players.turns].key5();
            } else if (Map.race[Map.activeHexY + rowOffset][Map.activeHexX + columnOffset] != 100) {
                Map.activeHexX += columnOffset;
                Map.activeHexY += rowOffset;
            }
        }

        if (STAGE == Data.STAGE_LOCAL_MENU && SC_DATA[curScene][0] == SC_TYPE_GAME) {

            for (int i = 0; i < LocalMenu.number; i++) {
                // Button i starts at H/2 - 10*number - 20*(number-1)/10 and repeats every 6/5 of a
                // button height. With 3 buttons 20 px tall and H=320, button 1 spans Y 150..170.
                if (Y > H / 2 - 20 * LocalMenu.number / 2 - 20 * (LocalMenu.number - 1) / 10 + i * LocalMenu.button_active.getHeight() * 6 / 5 &&
                        Y < H / 2 - 20 * LocalMenu.number / 2 - 20 * (LocalMenu.number - 1) / 10 + i * LocalMenu.button_active.getHeight() * 6 / 5 + LocalMenu.button_active.getHeight() &&
                        X > W / 2 - LocalMenu.button_active.getWidth() / 2 &&
                        X < W / 2 + LocalMenu.button_active.getWidth() / 2) {
                    LocalMenu.active = i;
                    LocalMenu.action();
                }
            }
        }

        if (STAGE == Data.STAGE_AFTER && SC_DATA[curScene][0] == SC_TYPE_GAME) {
            // Taps near the top-right and bottom-right corners of the centred paper act as presses
            // of up/2 and down/8, which scroll the text. pointerReleased sends the matching key
            // releases.
            if (X > (W + Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth() - 10 && X < (W + Hud.paper.getWidth()) / 2 + 10 &&
                    Y > (H - Hud.paper.getHeight()) / 2 - 10 && Y < (H - Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight() + 10) {
                System.out.println("----------------------UP");
                keys[UP] = true;
                gameKey(UP);
                numKeyPressed(2);
            }
            if (X > (W + Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth() - 10 && X < (W + Hud.paper.getWidth()) / 2 + 10 &&
                    Y > (H + Hud.paper.getHeight()) / 2 - Hud.arrow_up.getHeight() - 10 && Y < (H + Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight() + 10) {
                System.out.println("----------------------DOWN");
                keys[DOWN] = true;
                gameKey(DOWN);
                numKeyPressed(8);
            }
        }

        if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
            // Taps outside the list's side margins (W/20) or vertical span are ignored. Otherwise
            // the row index comes from the Y offset. With itemTop 50 and itemH 20, Y=100 gives
            // 50/23 = 2, plus itemShift. Rows at or past itemMaxVis are ignored, and any other row
            // sets FIRE.
            if (X <= W / 20 || X >= W - W / 20 || Y <= itemTop || Y >= itemTop + (itemCnt + 1) * (itemH + 3)) {
                return;
            }
            Y -= itemTop;
            curItem = Y / (itemH + 3) + itemShift;
            if (curItem >= itemMaxVis) {
                return;
            }
            keys[FIRE] = true;

        }
    }

    protected void pointerReleased(int X, int Y) {
        System.out.println("released");
        if (STAGE == Data.STAGE_AFTER && SC_DATA[curScene][0] == SC_TYPE_GAME) {
            System.out.println("inside");
            System.out.println(X + ":" + Y);
            if (X > (W + Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth() - 10 && X < (W + Hud.paper.getWidth()) / 2 + 10 &&
                    Y > (H - Hud.paper.getHeight()) / 2 - 10 && Y < (H - Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight() + 10) {
                System.out.println("----------------------UP real");
                keyReleased('2');
            }
            if (X > (W + Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth() - 10 && X < (W + Hud.paper.getWidth()) / 2 + 10 &&
                    Y > (H + Hud.paper.getHeight()) / 2 - Hud.arrow_up.getHeight() - 10 && Y < (H + Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight() + 10) {
                System.out.println("----------------------DOWN real");
                keyReleased('8');
            }
        }
    }

}
