/*
 * Runs the real MIDlet through Host and checks whole scenes: first start, options that survive a
 * restart, menu music, help scrolling, file reading, exit, play, a won level, and continue after
 * pause. Every key or tap goes through the event thread, and Host.waitFor polls until the game
 * shows the expected state. The MIDlet is started once per JVM by Host.mainMenu. firstStart and
 * start restart it, wiping saved stores or keeping them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The jobs that need the host: Mid running headless in MicroEmulator, driven by its keys and taps. */
public class MidletTest {

    /**
     * Handset key codes that the game reads for fire, the left and right soft keys, up and down.
     */
    static final int FIRE = -5, SOFT_L = -6, SOFT_R = -7, UP = -1, DOWN = -2;

    @Test
    public void firstStartGoesThroughLanguageAndSoundToTheMainMenu() throws Exception {
        // With the stores deleted, the language choice comes first.
        Host.firstStart();
        assertEquals(Menu.SCENE_LANG, Menu.curScene);
        Host.key(FIRE);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_SOUND_QUERY);
        // The left soft key answers yes to sound, which the next assert checks.
        Host.key(SOFT_L);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
        assertTrue(Data.isSoundOn);
        assertTrue(Menu.hasRS(Menu.RS_OPT));
        // Main menu list 0, where the later tests see list 1 once a game is in play or saved.
        assertSame(Menu.itemList[0], Menu.curList);
    }

    @Test
    public void settingsAreSavedAndReadAtTheNextStart() throws Exception {
        Data.isSoundOn = true;
        choose(Menu.SCENE_OPTIONS);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_OPTIONS);
        // The options' first item is toggled by fire, so sound goes off.
        Host.key(FIRE);
        Host.waitFor(() -> !Data.isSoundOn);
        Host.key(SOFT_R);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);

        // Sets the in-memory flag back, so only the saved option can make it false after the
        // restart.
        Data.isSoundOn = true;
        Host.start();
        // The saved options skip the language scene.
        assertEquals(Menu.SCENE_MAIN, Menu.curScene);
        assertFalse(Data.isSoundOn);
    }

    @Test
    public void menuMusicPlaysWhileSoundIsOn() throws Exception {
        Host.mainMenu();
        Snd.curPlayer = null;
        Data.isSoundOn = false;
        // With sound off, entering the main menu leaves no player set.
        Host.onEventThread(() -> Menu.setNextScene(Menu.SCENE_MAIN));
        assertEquals(null, Snd.curPlayer);
        Data.isSoundOn = true;
        Host.onEventThread(() -> Menu.setNextScene(Menu.SCENE_MAIN));
        assertTrue(Snd.massPlayers[0] != null);
        assertSame(Snd.massPlayers[0], Snd.curPlayer);
    }

    @Test
    public void aTapOpensHelpWhichScrollsAndTheRightSoftKeyGoesBack() throws Exception {
        Host.mainMenu();
        int item = 0;
        while (Menu.curList[(item << 1) + 1] != Menu.SCENE_HELP) item++;
        // Rows are itemH + 3 apart. The extra 5 lands inside the row.
        Host.tap(Menu.W / 2, Menu.itemTop + item * (Menu.itemH + 3) + 5);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_HELP);
        Host.key(DOWN);
        Host.waitFor(() -> Menu.scroll > 0);
        Host.key(SOFT_R);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
    }

    @Test
    public void textFilesAreReadWholeAndALongTextKeepsAllItsRows() throws Exception {
        Host.mainMenu();
        byte[] file = new byte[300];
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // A stream that gives at most one byte per read, so readByteArray must keep reading until
        // it has the full length.
        DataInputStream oneByteAtATime = new DataInputStream(new ByteArrayInputStream(file) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertArrayEquals(file, FontText.readByteArray(oneByteAtATime, file.length));

        byte[] text = new byte[300];
        // A new line on every odd byte gives 150 rows of one character each.
        for (int i = 1; i < text.length; i += 2) text[i] = FontText.TCHAR_NEW_LINE;
        short[] rows = FontText.parseText(text, 0, text.length, Menu.W, FontText.font_small_id);
        // The result holds two entries beyond the 150 rows. Row k starts at byte 2k, so entry 149
        // is 298.
        assertEquals(150 + 2, rows.length);
        assertEquals(298, rows[149]);
    }

    @Test
    public void exitAsksFirstAndYesEndsTheMidlet() throws Exception {
        choose(Menu.SCENE_EXIT_QUERY);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_EXIT_QUERY);
        // The right soft key declines and returns to the main menu.
        Host.key(SOFT_R);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
        Host.key(UP);
        Host.key(FIRE);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_EXIT_QUERY);
        // Press only: after the MIDlet ends, Host.key's release would need Mid.ins's display.
        Host.onEventThread(() -> Menu.instance.keyPressed(SOFT_L));
        Host.waitFor(() -> !Host.running());
    }

    @Test
    public void newGameShowsTheFirstTaskThenTheMap() throws Exception {
        newGame();
        assertEquals(0, Game.LEV);
        int x = Map.activeHexX;
        // Key 4 moves the cursor one column left.
        Host.key(Canvas.KEY_NUM4);
        assertEquals(x - 1, Map.activeHexX);
        // Star switches to the global map, and the second press switches back.
        Host.key(Canvas.KEY_STAR);
        assertTrue(Map.global);
        Host.key(Canvas.KEY_STAR);
        int y = Map.activeHexY;
        // Three half-heights above the centre is the row above the cursor's, as drawOne spaces
        // rows.
        Host.tap(Menu.W / 2, Menu.H / 2 - 3 * Map.hex_half_height_local);
        assertEquals(y - 1, Map.activeHexY);
        Host.key(SOFT_L);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
    }

    @Test
    public void aWonLevelSavesTheNextAndContinueLoadsItAfterARestart() throws Exception {
        newGame();
        // Each digit char is passed as its own code, the value of the matching MIDP number key, so
        // this types the win code.
        for (char c : String.valueOf(Cheat.CODE_WIN).toCharArray()) Host.key(c);
        assertEquals(3, Game.STAGE);
        Host.key(SOFT_R);
        // The right soft key on the won level leads to the next level's task, stage 2, and saves
        // it.
        Host.waitFor(() -> Game.LEV == 1 && Game.STAGE == 2);
        assertTrue(Menu.hasRS(Menu.RS_GAME));

        // Resets the level in memory, so only the saved game can bring level 1 back.
        Game.LEV = 0;
        Host.start();
        // With a saved game, the menu starts on list 1, where fire continues.
        assertSame(Menu.itemList[1], Menu.curList);
        Host.key(FIRE);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_CONTINUE && Game.STAGE == 2);
        assertEquals(1, Game.LEV);
    }

    @Test
    public void continueAndPauseReturnToTheGameWhereItWas() throws Exception {
        // Deletes any saved game, so the continue below can only use the game in memory.
        Host.firstStart();
        newGame();
        int[][] race = Map.race;
        Host.key(Canvas.KEY_NUM6);
        int x = Map.activeHexX;
        Host.key(SOFT_L);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN);
        assertSame(Menu.itemList[1], Menu.curList);
        choose(Menu.SCENE_CONTINUE);
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_CONTINUE);
        // Continue reuses the same race array, not a reloaded map.
        assertSame(race, Map.race);
        assertEquals(x, Map.activeHexX);

        Host.onEventThread(() -> {
            // A pause and resume from the host sends the game to the main menu.
            Menu.instance.hideNotify();
            Menu.instance.showNotify();
        });
        assertEquals(Menu.SCENE_MAIN, Menu.curScene);
        Host.onEventThread(() -> Menu.setNextScene(Menu.SCENE_CONTINUE));
        assertSame(race, Map.race);
    }

    /** moves down the main menu to the item that leads to the scene, and picks it */
    static void choose(int scene) throws Exception {
        Host.mainMenu();
        while (Menu.curList[(Menu.curItem << 1) + 1] != scene) Host.key(DOWN);
        Host.key(FIRE);
    }

    /** New game from the main menu, past the first task into play */
    static void newGame() throws Exception {
        choose(Menu.SCENE_GAME);
        // Stage 2 is the first task's screen. The right soft key leaves it for play, stage 0.
        Host.waitFor(() -> Menu.curScene == Menu.SCENE_GAME && Game.STAGE == 2);
        Host.key(SOFT_R);
        Host.waitFor(() -> Game.STAGE == 0);
    }
}
