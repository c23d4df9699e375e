import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** The game's MIDlet running headless in MicroEmulator, in this JVM; its record stores live in a folder of its own. */
public class Host {

    static {
        try {
            // Runs before any test touches a record store. The file stores from --rms file then
            // land in a fresh temporary folder for this JVM.
            System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** starts Mid as the host does, and waits for the end of loading (language list or main menu) */
    public static void start() throws Exception {
        Menu.gameStarted = false;
        // The system class loader makes the MIDlet share this test's classes, so the tests can
        // read and set the game's statics.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "Mid"});
        waitFor(() -> Menu.curScene == Menu.SCENE_LANG || Menu.curScene == Menu.SCENE_MAIN);
    }

    /** a first start: no saved options or game */
    public static void firstStart() throws Exception {
        for (String name : new String[] {Menu.RS_OPT, Menu.RS_GAME}) {
            try {
                // A store that does not exist throws, and that is ignored.
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
                // not there
            }
        }
        start();
    }

    /** the main menu of a running game, started once in this JVM */
    public static void mainMenu() throws Exception {
        if (!running()) start();
        onEventThread(() -> Menu.setNextScene(Menu.SCENE_MAIN));
    }

    /** Mid has started and not ended */
    public static boolean running() {
        // The context is gone once Mid has been destroyed.
        return Mid.ins != null && MIDletBridge.getMIDletContext(Mid.ins) != null;
    }

    /** a key held for a moment, as a player presses it: the game reads some keys while painting */
    public static void key(int keyCode) throws Exception {
        onEventThread(() -> Menu.instance.keyPressed(keyCode));
        // The key stays down across a paint.
        Thread.sleep(200);
        onEventThread(() -> Menu.instance.keyReleased(keyCode));
    }

    public static void tap(int x, int y) throws Exception {
        onEventThread(() -> ((Game) Menu.instance).pointerPressed(x, y));
        Thread.sleep(200);
        onEventThread(() -> ((Game) Menu.instance).pointerReleased(x, y));
    }

    /** runs on the display's event thread, where the host calls the game's keys and paint */
    public static void onEventThread(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        // The latch makes this call synchronous. A failure on the event thread is rethrown here,
        // so it fails the test rather than being lost.
        Display.getDisplay(Mid.ins).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        // Fails if the event thread does not run the task within 30 seconds.
        assertTrue("event thread", done.await(30, TimeUnit.SECONDS));
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // Polls every 20 ms and fails after 30 seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
