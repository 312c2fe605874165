package welmenex.dustdigger;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DustDigger extends MIDlet
{
  private DiggerMain GameMain;
  public static Display GameDisplay;
  public static String AppPlatform;

  // game info strings
  public static final String GameTitle = "Dust Digger";
  public static final String GameInfo = "\nVersion: 1.7.0\nCopyright 2013\nJane Doe\nFREEWARE\n";

  public DustDigger()
  {
    // get display
    GameDisplay = Display.getDisplay(this);
  }

  /**
   * AppPlatform is read before DiggerMain is built, whose field initialiser needs it. If the
   * thread cannot start, the app shuts down.
   */
  public final void startApp()
  {
    // read app platform - know some platform bugs
    AppPlatform = System.getProperty("microedition.platform");
    AppPlatform = (AppPlatform == null) ? "" : AppPlatform.toUpperCase();
    // create & initialize basic game
    GameMain = new DiggerMain(this, GameDisplay.isColor(), GameDisplay.numColors());
    // set canvas as current display object
    GameDisplay.setCurrent(GameMain);
    // kick main thread
    try
    {
      Thread MainThread = new Thread(GameMain);
      MainThread.start();
    }
    catch (Error e)
    {
      // any error is treated as "shut down"
      destroyApp(false);
      notifyDestroyed();
    }
  }

  /**
   * Reuses the canvas's showNotify(): the title is redrawn, a running game pauses.
   */
  public final void pauseApp()
  {
    // send pause event to main gamestate manager
    GameMain.showNotify();
  }

  public final void destroyApp(boolean unconditional)
  {
    // destroy all generated game stuff
    GameMain.DestroyGame();
  }
}
