/*
 * Runs a full-screen MIDP canvas through a table of scenes. A background thread keeps calling
 * repaint, and each paint either hands the frame to gameLoop for game scenes or runs updateScene,
 * then drawBG, then renderScene. Key callbacks only set flags in keys, which updateScene and
 * processSoft read and clear. setNextScene rebuilds the shared static state from the scene's
 * SC_DATA row through constructScene. Startup shows logo images, then a load scene, then either
 * the language and sound questions or the main menu. Options and game state are kept as record 1
 * of two record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Almost all state is static and shared, but newGame, loadGame and the other instance hooks are
 * reached through instance, so the constructor must run before setNextScene or constructScene. The
 * empty hooks do nothing unless a subclass overrides them.
 */
public class Menu extends Canvas implements Runnable {
    /**
     * Indexed by UP through SOFT_R (0 to 6). A press sets the flag, and updateScene and
     * processSoft clear it when they act on it, so one press triggers one action.
     */
    public static boolean[] keys = new boolean[7];
    public static int UP = 0;
    public static int DOWN = 1;
    public static int LEFT = 2;
    public static int RIGHT = 3;
    public static int FIRE = 4;
    public static int SOFT_L = 5;
    public static int SOFT_R = 6;
    /**
     * Milliseconds between logo images. Because lastLogoTime starts at 0, the first check in
     * updateScene is already past the delay, so the first image loads on the first frame.
     */
    private static long logoDelay = 3000;
    private static long lastLogoTime = 0;
    /**
     * Set by newGame. When the continue scene is built, true means resumeGame is called and false
     * means the save is read with loadGame.
     */
    protected static boolean gameStarted = false;
    public static Menu instance;
    /**
     * Stays false until run has read the screen size and entered the logo scene; paint draws
     * nothing before then.
     */
    private boolean ready;
    public static int W;
    public static int H;
    /**
     * Device key codes for the navigation and soft keys. The handlers accept a code or its
     * negation, so right matches both -4 and 4.
     */
    private int keyRight = -4;
    private int keyLeft = -3;
    private int keyUp = -1;
    private int keyDown = -2;
    private int keyFire = -5;
    private int keySoftL = -6;
    private int keySoftR = -7;
    public static final int SCENE_MAIN = 0;
    public static final int SCENE_HELP = 1;
    public static final int SCENE_ABOUT = 2;
    public static final int SCENE_SOUND_QUERY = 3;
    public static final int SCENE_LOAD = 4;
    public static final int SCENE_LOGO = 5;
    public static final int SCENE_OPTIONS = 6;
    public static final int SCENE_EXIT_QUERY = 7;
    public static final int SCENE_GAME = 8;
    public static final int SCENE_CONTINUE = 9;
    public static final int SCENE_LANG = 10;
    /**
     * Row index into SC_DATA. setNextScene updates it only after constructScene has built the new
     * scene.
     */
    public static int curScene = 0;
    /**
     * The negative types (logo, load, game) have no menu navigation. List and text scenes take
     * their keys through updateScene and processSoft.
     */
    public static final int SC_TYPE_LIST = 0;
    public static final int SC_TYPE_LOGO = -2;
    public static final int SC_TYPE_LOAD = -1;
    public static final int SC_TYPE_TEXT = 2;
    public static final int SC_TYPE_GAME = -3;
    /**
     * The image of the current scene: the image listed in SC_DATA, a logo frame, or the splash
     * drawn under the load bar.
     */
    public static Image img;
    // per scene: type, header text, left soft text, right soft text, image,
    // right soft target scene, default next scene, text id, item list
    public static final short[][] SC_DATA = {
            {SC_TYPE_LIST, Data.T_MENU_MAIN, Data.T_BUTTON_SELECT, Data.T_MENU_EXIT, -1, SCENE_EXIT_QUERY, -1, -1, 0},
            {SC_TYPE_TEXT, Data.T_MENU_HELP, -1, Data.T_MENU_MAIN, -1, SCENE_MAIN, -1, Data.T_DIALOG_HELP},
            {SC_TYPE_TEXT, Data.T_MENU_ABOUT, -1, Data.T_MENU_MAIN, -1, SCENE_MAIN, -1, Data.T_DIALOG_ABOUT},
            {SC_TYPE_TEXT, Data.T_OPTION_SOUND, Data.T_BUTTON_YES, Data.T_BUTTON_NO, 0, SCENE_MAIN, -1, Data.T_SOUND_TEXT},
            {SC_TYPE_LOAD, -1, -1, -1, -1, -1, -1, -1},
            {SC_TYPE_LOGO, -1, -1, -1, -1, -1, -1, -1},
            {SC_TYPE_LIST, Data.T_MENU_SETTINGS, Data.T_BUTTON_SELECT, Data.T_MENU_BACK, -1, SCENE_MAIN, -1, -1, 2},
            {SC_TYPE_TEXT, Data.T_MENU_EXIT, Data.T_BUTTON_YES, Data.T_BUTTON_NO, -1, SCENE_MAIN, -1, Data.T_MENU_EXIT},
            {SC_TYPE_GAME, -1, -1, -1, -1, -1, -1 },
            {SC_TYPE_GAME, -1, -1, -1, -1, -1, -1 },
            {SC_TYPE_LIST, Data.T_OPTION_LANGUAGE, Data.T_BUTTON_SELECT, -1, -1, SCENE_SOUND_QUERY, -1, -1, -1}
    };

    // pairs of (item text, target scene)
    public static final int[][] itemList = {
            {Data.T_MENU_GAME, SCENE_GAME, Data.T_MENU_SETTINGS, SCENE_OPTIONS, Data.T_MENU_ABOUT, SCENE_ABOUT, Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY},
            {Data.T_MENU_CONTINUE, SCENE_CONTINUE, Data.T_MENU_GAME, SCENE_GAME, Data.T_MENU_SETTINGS, SCENE_OPTIONS, Data.T_MENU_ABOUT, SCENE_ABOUT, Data.T_MENU_HELP, SCENE_HELP, Data.T_MENU_EXIT, SCENE_EXIT_QUERY},
            {Data.T_SOUND_UNIQ, -1, Data.T_OPTION_LANGUAGE, -1}
    };
    /**
     * itemMaxVis is the number of list rows that fit, itemCnt the number of (text, target) pairs
     * in curList, curItem the selected item and itemShift the first visible item. The logo and
     * load scenes reuse curItem as their frame or step counter.
     */
    public static int itemMaxVis = 0;
    public static int itemCnt = 0;
    public static int curItem = 0;
    public static int itemShift = 0;
    /**
     * Flat pairs of text id and target scene. In the language list, both slots of pair k hold -10
     * - k.
     */
    public static int[] curList;
    public static int itemTop = 0;
    public static int header = 0;
    public static int softL = 0;
    public static int softR = 0;
    /**
     * Text wrapped by FontText.parseText, for text scenes and for the level aim or brief in game
     * scenes. scroll holds the value renderParseText returned, which is passed back to it on the
     * next frame.
     */
    public static short[] parsed;
    public static byte[] txt;
    public static int scroll;
    /**
     * Height of one list row. Rows are spaced itemH + 3 = 31 pixels apart, and the text scene's
     * area starts at y = itemH.
     */
    public static int itemH = 28;
    /**
     * Extra load steps, set by setloadCnt. The load scene runs step 0 (fonts), step 1 (texts),
     * steps 2 to loadCnt + 1 through nextLoadPhase, and leaves at loadCnt + 2.
     */
    public static int loadCnt = 0;
    /**
     * Time the main menu music last started. renderScene stops the music 31000 ms later and starts
     * it again after 31300 ms.
     */
    public static long lastSoundTime = 0;
    public static long SoundStoppedTime = 0;
    /**
     * Record store names. If RS_GAME exists, the main menu uses the list with the continue entry.
     * If RS_OPT exists, the load scene skips the language and sound questions.
     */
    public static final String RS_GAME = "bobr.save";
    public static final String RS_OPT = "bobr.save.opt";

    /**
     * Draws the splash over the whole screen, a 4-pixel black strip along the bottom, and a
     * 3-pixel amber bar W * curItem / (loadCnt + 2) wide. Example: W = 240, loadCnt = 4, curItem =
     * 3 gives 720 / 6 = 120 pixels. Multiplying before dividing keeps the integer width from
     * collapsing to zero.
     */
    public static void drawLoadBar(final Graphics graphics) {
        graphics.setClip(0, 0, W, H);
        graphics.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0x000000);
        graphics.fillRect(0, H - 4, W, 4);
        graphics.setColor(255, 191, 0);
        graphics.fillRect(0, H - 3, W * curItem / (loadCnt + 2), 3);
    }

    /**
     * Draws two soft buttons: the left from x = 0 to W/2 - 5, the right from W/2 + 5 to W. Each is
     * a left cap, repeated middle tiles, then a right cap anchored at the button's right edge. The
     * tile count (W/2 - 5 - capL - capR) / tileW + 1 adds one tile to cover the remainder, and the
     * right cap is drawn over any overshoot. Example: W = 240, caps 10 wide, tiles 8 wide: 95 / 8
     * + 1 = 12 tiles span x 10 to 106, and the cap covers 105 to 115.
     */
    public static void drawSoftBar(final Graphics graphics, final int id0, final int id1) {
        if (SC_DATA[curScene][0] == SC_TYPE_LOGO ||
                SC_DATA[curScene][0] == SC_TYPE_LOAD)
            return;
        graphics.drawImage(LocalMenu.soft_left, 0, Game.H, Graphics.LEFT | Graphics.BOTTOM);
        for (int i = 0; i < ((Game.W / 2 - 5 - LocalMenu.soft_left.getWidth() - LocalMenu.soft_right.getWidth()) / LocalMenu.soft_middle.getWidth()) + 1; i++) {
            graphics.drawImage(LocalMenu.soft_middle, LocalMenu.soft_left.getWidth() + i * LocalMenu.soft_middle.getWidth(),
                    Game.H, Graphics.LEFT | Graphics.BOTTOM);
        }
        graphics.drawImage(LocalMenu.soft_right, Game.W / 2 - 5,
                Game.H, Graphics.RIGHT | Graphics.BOTTOM);
        graphics.drawImage(LocalMenu.soft_left, Game.W / 2 + 5, Game.H, Graphics.LEFT | Graphics.BOTTOM);
        for (int i = 0; i < ((Game.W / 2 - 5 - LocalMenu.soft_left.getWidth() - LocalMenu.soft_right.getWidth()) / LocalMenu.soft_middle.getWidth()) + 1; i++) {
            graphics.drawImage(LocalMenu.soft_middle,
                    Game.W / 2 + 5 + LocalMenu.soft_left.getWidth() + i * LocalMenu.soft_middle.getWidth(), Game.H, Graphics.LEFT | Graphics.BOTTOM);
        }
        graphics.drawImage(LocalMenu.soft_right, Game.W,
                Game.H, Graphics.RIGHT | Graphics.BOTTOM);
        // A label id of -1 in the scene row leaves that button blank.
        if (id0 != -1)
            drawSoftL(graphics, id0);
        if (id1 != -1)
            drawSoftR(graphics, id1);
    }

    /**
     * Centres the label in the left button at x = (W/2 - 5) / 2. On 128-pixel-wide screens with
     * language 2, 4 or 6, the label is left-aligned at x = 3 instead. In both cases it sits half a
     * soft tile height above the bottom.
     */
    public static void drawSoftL(final Graphics graphics, final int id) {
        if (W == 128 && (FontText.curLang == 2 || FontText.curLang == 4 || FontText.curLang == 6))
            FontText.renderText(graphics, id, 3,
                    H - LocalMenu.soft_middle.getHeight() / 2, FontText.AA_LC,
                    FontText.font_big_id);
        else
            FontText.renderText(graphics, id, (W / 2 - 5) / 2,
                    H - LocalMenu.soft_middle.getHeight() / 2, FontText.AA_CC,
                    FontText.font_big_id);
    }

    /**
     * Centres the label in the right button. Example: W = 240 gives 240 - 57 = 183, the middle of
     * the span 125 to 240.
     */
    public static void drawSoftR(final Graphics graphics, final int id) {
        FontText.renderText(graphics, id, W - (W / 2 - 5) / 2,
                H - LocalMenu.soft_middle.getHeight() / 2, FontText.AA_CC,
                FontText.font_big_id);
    }

    /**
     * Called by the load scene once per extra step with a 0-based index; empty here.
     */
    public void nextLoadPhase(final int phase) {
    }

    /**
     * Called when the new-game scene is built. Here it only marks a game as started, so a later
     * continue resumes instead of loading.
     */
    public void newGame() {
        gameStarted = true;
    }

    /**
     * Called from hideNotify; empty here.
     */
    public void pauseGame() {

    }

    public void resumeGame() {

    }

    /**
     * instance is set before the thread starts because run and the static scene code call back
     * through it. Full-screen mode is requested before run reads the size.
     */
    public Menu() {
        instance = this;


        setFullScreenMode(true);
        final Thread th = new Thread(this);
        th.start();
    }


    /**
     * Scene logic runs before drawing, so a key handled or a scene changed in this frame shows at
     * once. The background is drawn first so the scene appears over it.
     */
    protected void paint(final Graphics graphics) {
        if (!ready) return;

        // Game scenes skip the menu update and drawing entirely; gameLoop receives the Graphics
        // directly.
        if (SC_DATA[curScene][0] == SC_TYPE_GAME)
            gameLoop(graphics);
        else {
            updateScene();
            drawBG(graphics);
            renderScene(graphics);
        }
    }

    /**
     * Never returns. repaint only queues a paint request, and yield gives the UI thread the chance
     * to service it.
     */
    public void run() {
        W = getWidth();
        H = getHeight();

        // curScene is still 0 here, so setNextScene takes its default branch and stops sounds.
        // constructScene resets curItem and lastLogoTime.
        setNextScene(SCENE_LOGO);
        ready = true;

        while (true) {
            repaint();
            Thread.yield();
        }
    }

    /**
     * Clears the flag for direction and fire keys and passes the keypad digit to numKeyReleased,
     * with star as 10 and pound as 11. Soft-key flags are left for processSoft to clear.
     */
    protected void keyReleased(final int keyCode) {
        if (keyCode == KEY_NUM6 || keyCode == keyRight || keyCode == -keyRight)
        {
            keys[RIGHT] = false;
            numKeyReleased(6);
        } else if (keyCode == KEY_NUM4 || keyCode == keyLeft || keyCode == -keyLeft)
        {
            keys[LEFT] = false;
            numKeyReleased(4);
        } else if (keyCode == KEY_NUM2 || keyCode == keyUp || keyCode == -keyUp)
        {
            keys[UP] = false;
            numKeyReleased(2);
        } else if (keyCode == KEY_NUM8 || keyCode == keyDown || keyCode == -keyDown)
        {
            keys[DOWN] = false;
            numKeyReleased(8);
        } else if (keyCode == KEY_NUM9) {
            numKeyReleased(9);
        } else if (keyCode == KEY_NUM3) {
            numKeyReleased(3);
        } else if (keyCode == KEY_NUM1) {
            numKeyReleased(1);
        } else if (keyCode == KEY_NUM0) {
            numKeyReleased(0);
        } else if (keyCode == KEY_POUND) {
            numKeyReleased(11);
        } else if (keyCode == KEY_STAR) {
            numKeyReleased(10);
        } else if (keyCode == KEY_NUM7) {
            numKeyReleased(7);
        } else if (keyCode == KEY_NUM5 || keyCode == keyFire || keyCode == -keyFire)
        {
            keys[FIRE] = false;
            numKeyReleased(5);
        }
    }

    /**
     * For each recognised key, sets its flag, passes the keys index to gameKey, then passes the
     * keypad digit to numKeyPressed. The centre key and 5 both count as FIRE. Keys 0, 1, 3, 7, 9,
     * star and pound reach only numKeyPressed.
     */
    protected void keyPressed(final int keyCode) {
            if (keyCode == KEY_NUM6 || keyCode == keyRight || keyCode == -keyRight)
            {
                keys[RIGHT] = true;
                gameKey(RIGHT);
                numKeyPressed(6);
            } else if (keyCode == KEY_NUM4 || keyCode == keyLeft || keyCode == -keyLeft)
            {
                keys[LEFT] = true;
                gameKey(LEFT);
                numKeyPressed(4);
            } else if (keyCode == KEY_NUM2 || keyCode == keyUp || keyCode == -keyUp)
            {
                keys[UP] = true;
                gameKey(UP);
                numKeyPressed(2);
            } else if (keyCode == KEY_NUM8 || keyCode == keyDown || -keyCode == keyDown)
            {
                keys[DOWN] = true;
                gameKey(DOWN);
                numKeyPressed(8);
            } else if (keyCode == KEY_NUM9) {
                numKeyPressed(9);
            } else if (keyCode == KEY_NUM3) {
                numKeyPressed(3);
            } else if (keyCode == KEY_NUM1) {
                numKeyPressed(1);
            } else if (keyCode == KEY_NUM0) {
                numKeyPressed(0);
            } else if (keyCode == KEY_POUND) {
                numKeyPressed(11);
            } else if (keyCode == KEY_STAR) {
                numKeyPressed(10);
            } else if (keyCode == KEY_NUM7) {
                numKeyPressed(7);
            } else if (keyCode == KEY_NUM5 || keyCode == keyFire || -keyCode == keyFire)
            {
                keys[FIRE] = true;
                gameKey(FIRE);
                numKeyPressed(5);
            } else if (keyCode == keySoftR || keyCode == -keySoftR) {
                keys[SOFT_R] = true;
                gameKey(SOFT_R);
            } else if (keyCode == keySoftL || keyCode == -keySoftL) {
                keys[SOFT_L] = true;
                gameKey(SOFT_L);
            }
    }


    /**
     * Draws the shared background at the origin if it is loaded. A failure is printed, and the
     * frame continues without the background.
     */
    public void drawBG(final Graphics graphics) {
        try {
            if (LocalMenu.background != null) {
                graphics.drawImage(LocalMenu.background, 0, 0,
                        Graphics.LEFT | Graphics.TOP);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives an index into keys (UP to SOFT_R) on each press; empty here.
     */
    public void gameKey(final int key) {

    }

    /**
     * Receives the keypad digit on release, with 10 for star and 11 for pound; empty here.
     */
    public void numKeyReleased(final int key) {

    }

    public void numKeyPressed(final int key) {

    }

    /**
     * Clears input, starts or stops sound, and saves options when leaving the options or language
     * scene, then builds scene nSc. A target of -1 runs everything up to the save and then keeps
     * the current scene.
     */
    public static void setNextScene(final int nSc) {
        // Clearing every flag stops the press that chose the scene from also acting inside it,
        // such as the fire press that picked a list entry.
        for (int i = 0; i < keys.length; i++)
            keys[i] = false;
        switch (nSc) {
            case SCENE_MAIN:

                if (SC_DATA[curScene][0] == SC_TYPE_LOGO)
                    instance.loadGame();
                // Entering the main menu starts sound 0 and records the time for the loop in
                // renderScene. Every other target stops all sounds.
                sndPlay(0);
                lastSoundTime = System.currentTimeMillis();
                break;
            default:
                stopSounds();
        }
        // curScene still names the scene being left at this point, so options are saved on the way
        // out of these two scenes.
        if (curScene == SCENE_OPTIONS
                || curScene == SCENE_LANG)
            saveOpt();
        // -1 means there is no target scene
        if (nSc == -1)
            return;
        constructScene(nSc);
        curScene = nSc;
        // The load row lists no image, so constructScene has just set img to null. The splash must
        // be loaded after that call or it would be cleared.
        try {
            if (curScene == SCENE_LOAD)
                img = Image.createImage("/splash.png");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the header and soft label ids, loads the row's image if one is listed, then prepares
     * state for the scene type. Logo and load get counters, text gets wrapped text, a list gets
     * its layout, and a game scene gets started or resumed along with its level text.
     */
    public static void constructScene(final int sc) {
        final short[] sd = SC_DATA[sc];

        final int type = sd[0];
        header = sd[1];
        softL = sd[2];
        softR = sd[3];
        if (sd[4] != -1)
            try {
                // The row stores a number, and the file loaded is "/<number>.png", so the sound
                // question's 0 loads "/0.png". If loading throws, img keeps its previous value.
                img = Image.createImage("/" + sd[4] + ".png");
            } catch (final Exception e) {
                e.printStackTrace();
            }
        else
            img = null;
        switch (type) {
            case SC_TYPE_LOGO:
                curItem = 0;
                lastLogoTime = 0;
                break;

            case SC_TYPE_LOAD:
                curItem = 0;
                break;

            case SC_TYPE_TEXT:
                // Wraps the row's text id to the full screen width in the big font.
                parsed = FontText.parseText(sd[7], W, FontText.font_big_id);
                break;

            case SC_TYPE_LIST:
                // itemTop starts as the space used above the list: the header row plus any scene
                // image.
                itemTop = itemH;
                if (img != null)
                    itemTop += img.getHeight();
                curItem = 0;
                itemShift = 0;
                // A list id of -1 builds one pair per language. Example: 3 languages give {-10,
                // -10, -11, -11, -12, -12}. The target slots go unused because processSoft handles
                // the language scene itself.
                if (sd[8] == -1) {
                    curList = new int[FontText.getLangCount() << 1];
                    for (int i = 0; i < curList.length; i++)
                        curList[i] = -10 - i / 2;
                } else {
                    curList = itemList[sd[8]];
                    // With a saved game, the main menu uses the next itemList row, which puts the
                    // continue entry first.
                    if ((hasRS(RS_GAME)) && (sc == SCENE_MAIN)) {
                        curList = itemList[sd[8] + 1];
                    }
                }
                itemCnt = curList.length / 2;

                // Counts the rows that fit below itemTop while leaving one row for the soft bar,
                // capped at the item count. itemTop is then shifted to centre the block. Example:
                // H = 320 and no image: (320 - 28 - 28) / 31 = 8 rows fit, the main menu needs 5,
                // and itemTop = 160 + 14 - 155 / 2 = 97.
                itemMaxVis = Math.min(itemCnt, (H - itemH
                        - itemTop) / (itemH + 3));
                itemTop = H / 2 + itemTop / 2 - itemMaxVis * (itemH + 3)
                        / 2;
                break;

            case SC_TYPE_GAME:

                if (sc == SCENE_GAME) {
                    instance.newGame();
                } else {
                    if (gameStarted)
                        instance.resumeGame();
                    else
                        instance.loadGame();
                }
                try {
                    // Each level has two consecutive text ids, so level LEV uses base + LEV * 2;
                    // LEV = 3 gives T_AIM_1 + 6. The text is wrapped in the small font to the hud
                    // paper width minus 40.
                    if (Game.STAGE == Data.STAGE_BEFORE || Game.STAGE == Data.STAGE_PLAYING)
                        parsed = FontText
                                .parseText(Data.T_AIM_1
                                        + (Game.LEV << 1), Hud.paper.getWidth()
                                        - 40, FontText.font_small_id);
                    else if (Game.STAGE == Data.STAGE_AFTER)
                        parsed = FontText.parseText(Data.T_BRIF_1
                                + (Game.LEV << 1), Hud.paper.getWidth() - 40,
                                FontText.font_small_id);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    public static void renderScene(final Graphics graphics) {
        int i;
        int y;

        // From 31000 to 31300 ms after the start, sounds are stopped on every frame. Past 31300 ms
        // the music restarts and the timer resets. Example: started at t, stopped at t + 31.1 s,
        // played again at t + 31.4 s.
        if (curScene == SCENE_MAIN && sndEnabled()) {
            if (System.currentTimeMillis() - lastSoundTime > 31300) {
                lastSoundTime = System.currentTimeMillis();
				sndPlay(0);
            } else if (System.currentTimeMillis() - lastSoundTime > 31000) {

                stopSounds();
			}
        }


        // The header uses the same cap, tile, cap scheme as the soft bar across the full width.
        // The title is centred on half the middle tile's height.
        if (header != -1) {

            graphics.drawImage(LocalMenu.header_left, 0, 0, Graphics.LEFT
                    | Graphics.TOP);
            for (i = 0; i < ((Game.W - LocalMenu.header_left.getWidth() - LocalMenu.header_right.getWidth()) / LocalMenu.header_middle.getWidth()) + 1; i++) {
                graphics.drawImage(LocalMenu.header_middle, LocalMenu.header_left.getWidth() + i * LocalMenu.header_middle.getWidth(),
                        0, Graphics.LEFT | Graphics.TOP);
            }
            graphics.drawImage(LocalMenu.header_right,
                    Game.W, 0, Graphics.RIGHT | Graphics.TOP);
            FontText.renderText(graphics, header, W / 2,
                    LocalMenu.header_middle.getHeight() / 2, FontText.AA_CC,
                    FontText.font_big_id);
        }

        drawSoftBar(graphics, softL, softR);
        switch (SC_DATA[curScene][0]) {
            case SC_TYPE_LOAD:
                drawLoadBar(graphics);
                break;

            case SC_TYPE_LOGO:
                graphics.setClip(0, 0, W, H);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, W, H);
                graphics.drawImage(img, W / 2, H / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                break;

            case SC_TYPE_LIST:

                // Row i shows item i + itemShift at y = itemTop + i * 31 - 8, with the text id
                // taken from the pair's even slot. The label is centred on the active button's
                // height for both button images.
                for (i = 0; i < itemMaxVis; i++) {
                    y = itemTop + i * (itemH + 3) - 8;

                    final boolean active = (i + itemShift) == curItem;
                    final int text = curList[(i + itemShift) << 1];

                    graphics.drawImage(
                            active ? LocalMenu.button_active
                                    : LocalMenu.button_pasive, Game.W / 2,
                            y, Graphics.TOP | Graphics.HCENTER);
                    FontText.renderText(graphics, text, Game.W / 2,
                            y + LocalMenu.button_active.getHeight() / 2, FontText.AA_CC,
                            FontText.font_big_id);

                }
                break;

            case SC_TYPE_TEXT:
                // The scroll value returned here is stored and passed back on the next frame.
                scroll = FontText.renderParseText(graphics, parsed, scroll,
                        new int[]{0, itemH, W,
                                H - itemH},
                        FontText.AA_CC,
                        FontText.font_big_id);
                break;
        }
    }

    public static void updateScene() {
        if (SC_DATA[curScene][0] == SC_TYPE_LOAD) {
            // Runs one step per frame, and curItem counts the steps so the load bar grows. If
            // setloadCnt was never called, loadCnt is 0, step 2 already exceeds loadCnt + 1, and
            // the scene ends right after fonts and texts.
            switch (curItem) {
                case 0:
                    FontText.loadFonts("f");
                    break;
                case 1:
                    FontText.loadTexts("t");
                    break;
                default:
                    // Steps 2 to loadCnt + 1 call nextLoadPhase with 0 to loadCnt - 1.
                    if (curItem <= loadCnt + 1)
                        instance.nextLoadPhase(curItem - 2);
                    else {
                        // Stored options mean the questions were answered before, so they are
                        // loaded and the main menu follows. Otherwise the language choice comes
                        // first. The return skips the increment because the scene has changed.
                        if (hasRS(RS_OPT)) {
                            loadOpt();
                            setNextScene(SCENE_MAIN);
                        }
                        else
                            setNextScene(SCENE_LANG);
                        return;
                    }
            }
            curItem++;
            return;
        } else if (SC_DATA[curScene][0] == SC_TYPE_LOGO) {
            try {
                W = instance.getWidth();
                H = instance.getHeight();

                final long time = System.currentTimeMillis();
                if ((time - lastLogoTime) > logoDelay) {
                    img = Image.createImage("/l" + curItem + ".png");
                    curItem++;
                    lastLogoTime = time;
                }

                if (curItem == 3)
                    setNextScene(SCENE_LOAD);
                return;
            } catch (final Exception e) {
                try {
                    img = Image.createImage("/splash.png");
                } catch (final Exception e1) {
                }
                setNextScene(SCENE_LOAD);
            }
        } else
            if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
                // Up moves within the visible window and scrolls the window when the selection is
                // at its top. From item 0 it wraps to the last item with the window at the end.
                // Example: 6 items, 4 visible, up from item 0 gives item 5 with itemShift 2.
                if (keys[UP]) {
                    keys[UP] = false;
                    if (curItem > itemShift)
                        curItem--;
                    else if (itemShift > 0) {
                        itemShift--;
                        curItem--;
                    } else {
                        curItem = itemCnt - 1;
                        itemShift = Math.max(itemCnt - itemMaxVis, 0);
                    }
                } else
                    if (keys[DOWN]) {
                        // Down moves within the window and scrolls while items remain below. At
                        // the last item it returns to item 0 with shift 0. Example: 6 items, 4
                        // visible, starting at item 3 with shift 0, down gives 4/1, then 5/2, then
                        // 0/0.
                        keys[DOWN] = false;
                        if (curItem < itemShift + itemMaxVis - 1) {
                            if (curItem < itemCnt - 1)
                                curItem++;
                            else
                                curItem = 0;
                        } else {
                                if (itemShift < itemCnt - itemMaxVis) {
                                    itemShift++;
                                curItem++;
                                } else {
                                curItem = 0;
                                itemShift = 0;
                            }
                        }
                    }
            }
        // Reached by list and text scenes, and by the logo scene after a failure.
        processSoft();
    }

    /**
     * Right soft goes to the row's slot 5 target, except in the language scene, where it does
     * nothing. Left soft or fire handles the sound question, language, options and exit scenes
     * directly. Any other scene goes to slot 6, or for a list to the selected entry's target.
     */
    public static void processSoft() {
        if (keys[SOFT_R]) {
            keys[SOFT_R] = false;
            if (curScene == SCENE_LANG)
                return;
            setNextScene(SC_DATA[curScene][5]);
        } else
            if (keys[SOFT_L] || keys[FIRE]) {
            keys[FIRE] = false;
            keys[SOFT_L] = false;
            if (curScene == SCENE_SOUND_QUERY) {
                // Yes turns sound on. No arrives through the right soft key, goes to the main menu
                // and leaves the setting unchanged.
                Data.isSoundOn = true;
                setNextScene(SCENE_MAIN);
            } else if (curScene == SCENE_LANG) {
                System.out.println("item " + curItem);
                // The language list is built in language order, so the selected index is the
                // language number. With stored options the scene was opened from settings, so it
                // returns to the main menu; otherwise the sound question follows. setNextScene
                // saves the options on the way out.
                FontText.curLang = curItem;
                if (hasRS(RS_OPT))
                    setNextScene(SCENE_MAIN);
                else
                    setNextScene(SCENE_SOUND_QUERY);
            } else if (curScene == SCENE_OPTIONS) {
                // Entry 0 toggles sound and stays in settings; any other entry opens the language
                // list.
                if (curItem == 0) {
                    Data.isSoundOn = !Data.isSoundOn;
                } else {
                    setNextScene(SCENE_LANG);
                }
                saveOpt();
            } else if (curScene == SCENE_EXIT_QUERY) {
                // Options are saved before the app is destroyed through Mid.ins.
                saveOpt();
                try {
                    Mid.ins.destroyApp(true);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                    // A text scene's slot 6 is -1, so fire there only clears input and stops
                    // sound. For a list, the target is the odd slot of the selected pair: on the
                    // main menu without a save, item 2 reads curList[5], which is SCENE_ABOUT.
                    int nsc = SC_DATA[curScene][6];
                    if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
                        nsc = curList[(curItem << 1) + 1];
                    }
                setNextScene(nsc);
            }
        }
    }

    /**
     * Paints in place of the menu while a game scene is current; empty here.
     */
    public void gameLoop(final Graphics graphics) {

    }

    /**
     * Example: setloadCnt(2) gives loadCnt 4, so nextLoadPhase runs for 0 to 3 and the load bar
     * divides by 6.
     */
    public static void setloadCnt(final int phases) {
        loadCnt = phases + 2;
    }

    /**
     * Reads the layout saveGame writes: the level, the grid rows and columns, then per cell the
     * race, object type and that type's extra ints, then the players. If the store is missing,
     * openRecord gives null and the first read throws; the exception is caught and printed.
     */
    public void loadGame() {
        final DataInputStream dis = openRecord(RS_GAME);

        try {

            System.out.println("SoundLoaded");

            Game.LEV = (byte) dis.readInt();

            int i, j, buff;

            i = dis.readInt();
            buff = dis.readInt();
            // The old grid is released and collected before the new one is allocated.
            Map.race = null;
            System.gc();
            Map.race = new int[i][buff];
            for (i = 0; i < Map.race.length; i++)
                for (j = 0; j < Map.race[i].length; j++) {
                    Map.race[i][j] = dis.readInt();
                    Map.obj_type[i][j] = dis.readInt();
                    // The number of extra ints per type must match saveGame: two for empty cells
                    // and one for every other type. A mismatch shifts every later read.
                    if (Map.obj_type[i][j] == Map.obj_none) {
                        buff = dis.readInt();
                        buff = dis.readInt();
                    } else if (Map.obj_type[i][j] == Map.obj_capital) {
                        Capital.create(j, i);
                        buff = dis.readInt();
                    } else if (Map.obj_type[i][j] == Map.obj_gold) {
                        Gold.create(j, i);
                        buff = dis.readInt();
                    } else if (Map.obj_type[i][j] == Map.obj_tree) {
                        Tree.create(j, i, dis.readInt());
                    } else if (Map.obj_type[i][j] == Map.obj_unit) {
                        buff = dis.readInt();
                        // Unit.create and Tower.create place the object at Map.activeHexX/Y, so
                        // those are set first. The stored level then goes to the newest entry, at
                        // number - 1.
                        Map.activeHexX = j;
                        Map.activeHexY = i;
                        Unit.create();
                        Unit.level[Unit.number - 1] = buff;
                    } else if (Map.obj_type[i][j] == Map.obj_tower) {
                        buff = dis.readInt();
                        Map.activeHexX = j;
                        Map.activeHexY = i;
                        Tower.create();
                        Tower.level[Tower.number - 1] = buff;
                    }


                }




            buff = dis.readInt();
            Players.players = new Player[buff];
            for (i = 0; i < Players.players.length; i++) {
                j = dis.readInt();
                Players.players[i] = new Player(j);
                // Territories are built from the loaded map before each territory's money is read.
                // The territory count comes from the stream.
                Players.players[i].buildTerritories();
                buff = dis.readInt();
                for (j = 0; j < buff; j++) {
                    Players.players[i].money[j] = dis.readInt();
                }
            }


            System.out.println("load level " + Game.LEV + 1);
            dis.close();
        } catch (final Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The grid size is taken from the row count and the length of the first row, so Map.race must
     * have at least one row.
     */
    public static void saveGame() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);

        try {
            System.out.println("Sound_Saved");

            dos.writeInt(Game.LEV);

            int i, j;
            dos.writeInt(Map.race.length);
            dos.writeInt(Map.race[0].length);
            for (i = 0; i < Map.race.length; i++)
                for (j = 0; j < Map.race[0].length; j++) {
                    dos.writeInt(Map.race[i][j]);
                    // Empty cells get two -1 ints, capitals and gold one -1 each. Trees write
                    // their kind, and units and towers their level, each looked up through
                    // obj_number.
                    if (Map.obj_type[i][j] == Map.obj_none) {
                        dos.writeInt(Map.obj_type[i][j]);
                        dos.writeInt(-1);
                        dos.writeInt(-1);
                    } else if (Map.obj_type[i][j] == Map.obj_capital) {

                        dos.writeInt(Map.obj_type[i][j]);
                        dos.writeInt(-1);
                    } else if (Map.obj_type[i][j] == Map.obj_gold) {

                        dos.writeInt(Map.obj_type[i][j]);
                        dos.writeInt(-1);
                    } else if (Map.obj_type[i][j] == Map.obj_tree) {

                        dos.writeInt(Map.obj_type[i][j]);
                        dos.writeInt(Tree.kind[Map.obj_number[i][j]]);
                    } else if (Map.obj_type[i][j] == Map.obj_unit) {

                        dos.writeInt(Map.obj_type[i][j]);
                        dos.writeInt(Unit.level[Map.obj_number[i][j]]);
                    } else if (Map.obj_type[i][j] == Map.obj_tower) {

                        dos.writeInt(Map.obj_type[i][j]);
                        dos.writeInt(Tower.level[Map.obj_number[i][j]]);
                    }
                }

            // Writes the player count, then each player's race, territory count and one money
            // value per territory.
            dos.writeInt(Players.num_of_players);
            for (i = 0; i < Players.num_of_players; i++) {
                dos.writeInt(Players.players[i].race);
                dos.writeInt(Players.players[i].num_of_territories);
                for (j = 0; j < Players.players[i].num_of_territories; j++) {
                    dos.writeInt(Players.players[i].money[j]);
                }
            }
            System.out.println("save " + Game.LEV + 1);
            // DataOutputStream writes straight into the byte array, so the data is complete before
            // the streams are closed.
            recordSet(baos, RS_GAME);
            dos.close();
            baos.close();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the sound flag and then the language byte, the order saveOpt writes them. A missing
     * store throws on the first read, which is caught, so both settings keep their values.
     */
    public static void loadOpt() {
        final DataInputStream dis = openRecord(RS_OPT);

        try {
            Data.isSoundOn = dis.readBoolean();
            FontText.curLang = dis.readByte();

            dis.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveOpt() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeBoolean(Data.isSoundOn);
            dos.writeByte(FontText.curLang);
            recordSet(baos, RS_OPT);

            dos.close();
            baos.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an existing store without creating it, copies record 1 into memory and closes the
     * store before returning a stream over the copy. Any failure gives null.
     */
    private static final DataInputStream openRecord(final String name) {
        RecordStore store;

        try {
            store = RecordStore.openRecordStore(name, false);
            final byte[] buff = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(buff));
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opening with create set to false throws when the store is absent, which is reported as
     * false.
     */
    public static final boolean hasRS(final String name) {
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(name, false);
            store.closeRecordStore();
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * A new store has no record 1, so setRecord throws and addRecord stores the data as the
     * store's first record. Returns true once the store is closed; a failure in opening or in
     * addRecord returns false.
     */
    public static boolean recordSet(final ByteArrayOutputStream baos,
                                    final String name) {
        boolean ret = false;
        try {
            final RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                store.setRecord(1, baos.toByteArray(), 0, baos.size());
            } catch (final Exception e) {
                store.addRecord(baos.toByteArray(), 0, baos.size());

                e.printStackTrace();
            }

            store.closeRecordStore();
            ret = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * True when the resource opens as a stream through Mid.ins's class; the stream is closed at
     * once.
     */
    public static boolean fileExist(final String filename) {
        boolean ret = false;
        try {
            final InputStream is = Mid.ins.getClass()
                    .getResourceAsStream(filename);
            if (is != null) {
                ret = true;
                is.close();
            }
        } catch (final Exception e) {
            ret = false;
        }
        return ret;
    }

    protected void hideNotify() {

        pauseGame();
		stopSounds();
    }

    /**
     * Sound 0 starts on every return to the canvas. A game scene is left for the main menu, where
     * setNextScene starts sound 0 again and resets the loop timer.
     */
    protected void showNotify() {
		sndPlay(0);
        if (SC_DATA[curScene][0] == SC_TYPE_GAME)
            setNextScene(SCENE_MAIN);
    }

    public static void loadSounds() {
        Snd sndlist = new Snd();
        sndlist.load_sounds();
    }

    public static void sndPlay(int sound) {
        Snd.sndPlay(sound);
    }

    public static void stopSounds(){
        Snd.stopAllSounds();
    }

    /**
     * Gates the main menu music loop in renderScene.
     */
    public static boolean sndEnabled(){
       return  Snd.isEnabled();
    }
}
