import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts: it creates the one Game and shows it.
 */
public class Mid extends MIDlet {

    /** the running MIDlet: resources and its Display */
    public static Mid ins;

    protected void startApp() {
        if (ins != this) {
            ins = this;
            Display.getDisplay(this).setCurrent(new Game());
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
