/*
 * Entry point that creates the single GameState canvas on the first start and shows it. Later
 * starts and pauses go to the canvas's showNotify and hideNotify, and destroy releases its music;
 * the static fields give other classes the canvas, the display and the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{

    public static GameState gameCanvas;
    public static Display display;
    public static GameMidlet instance;

    public GameMidlet()
    {
        instance = this;
        display = Display.getDisplay(this);
        getAppProperty("gamelet-Language");
    }

    public void startApp()
    {
        if (gameCanvas == null)
        {
            Display.getDisplay(this).getCurrent();
            gameCanvas = new GameState(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
        } else
        {
            gameCanvas.showNotify();
        }
    }

    public void pauseApp()
    {
        gameCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional)
    {
        gameCanvas.music.release();
    }

    public static void exitApp()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
