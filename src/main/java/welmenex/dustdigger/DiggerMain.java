/*
 * Runs the game's screen, main loop and menus. run() repaints the canvas at a paced interval until
 * GameState becomes STATE_DESTROY. paint() picks what to draw from GameState and the about-screen
 * flag, draws into an off-screen image and then copies it to the screen. Key, pointer and command
 * handlers move GameState between title, game and prepare and swap the menu commands to match.
 * Game logic and drawing are left to the static DiggerGame, which the constructor creates before
 * any painting starts.
 */
package welmenex.dustdigger;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class DiggerMain extends Canvas implements Runnable, CommandListener
{
  // internal overall application state
  public final class CoreState
  {
    /**
     * These values are only tested for equality against GameState; DestroyGame sets STATE_DESTROY,
     * which ends the loop in run().
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_PREPARE = 1;
    public static final int STATE_TITLE = 2;
    public static final int STATE_GAME = 3;
    public static final int STATE_OVER = 4;
    public static final int STATE_FINAL = 5;
    public static final int STATE_DESTROY = 6;
  }

  // commands
  private static final Command cmdOK = new Command("Ok", Command.ITEM, 1);
  /**
   * Each command is one shared instance, so commandAction can identify it with equals() and the
   * same object can be added and removed again as the menu changes.
   */
  private static final Command cmdStart = new Command("Start", Command.ITEM, 1);
  private static final Command cmdExit = new Command("Exit", Command.ITEM, 1);
  private static final Command cmdBack = new Command("Back", Command.ITEM, 1);
  private static final Command cmdAbout = new Command("About", Command.ITEM, 1);
  private static final Command cmdGiveUp = new Command("Give up", Command.ITEM, 1);

  // workaround for samsung menu bug
  private static final String StrPleaseWait = "Please wait...";

  //internal stuff
  private MIDlet BaseMidlet;
  /**
   * sizeChanged tests this for null so that it ignores size events that arrive before the
   * constructor has created the game.
   */
  private static DiggerGame GameCore;
  private Image OffScreenImage;
  private int GameState;
  /**
   * Target length of one loop pass in milliseconds; it starts at 100 and paint sets it to 50 in
   * each branch it handles.
   */
  private int GameLoopDelay;
  private int PlayfieldWidth;
  private int PlayfieldHeight;
  /**
   * Time of the last accepted menu command; it starts at construction time, so commands in the
   * first 250 ms are ignored as well.
   */
  private long DebounceItemTimer;

  // about application stuff
  private boolean AboutInfoFlag;
  /**
   * One-shot flag set by sizeChanged: the next paint fills the clip area black and returns without
   * drawing anything else.
   */
  private boolean ClearAllScreen;
  /**
   * Pixel offset of the about text, its scroll step (+1 or -1) and a frame counter that pauses
   * scrolling at either end.
   */
  private int AppInfoScroll;
  private int AppInfoDirection;
  private int AppInfoDelay;
  /**
   * Read once at construction, so DustDigger.AppPlatform must already be set, as startApp does
   * before creating this canvas.
   */
  private final boolean CmdItemWorkAround = (DustDigger.AppPlatform.indexOf("SAMSUNG") != -1);
  private Image AppImage;

  public DiggerMain(MIDlet midlet, boolean ColoredDisp, int NumColors)
  {
    super();
    
    // set initial app state
    PlayfieldWidth = getWidth();
    PlayfieldHeight = getHeight();
    DebounceItemTimer = System.currentTimeMillis();
    GameState = CoreState.STATE_INIT;
    GameLoopDelay = 100;
    
    // remember midlet
    BaseMidlet = midlet;

    // try to create double buffered screen
    OffScreenImage = Image.createImage(PlayfieldWidth, PlayfieldHeight);

    // add main menu items
    addCommand(cmdStart);
    addCommand(cmdExit);
    addCommand(cmdAbout);
    setCommandListener(this);

    // create & initialize basic game
    GameCore = new DiggerGame(this, "/welmenex/dustdigger", PlayfieldWidth, PlayfieldHeight, ColoredDisp, NumColors);
    
    // initialisation done - game is ready for prepairs
    GameState = CoreState.STATE_PREPARE;
  }

  // canvas paint routine
  public final void paint(Graphics gfx)
  {
    // Drawing starts on the screen graphics and switches to the off-screen buffer when one exists.
    Graphics OffScreenGfx = gfx;
    // clear all
    if (ClearAllScreen)
    {
      ClearAllScreen = false;
      OffScreenGfx.setColor(0);
      OffScreenGfx.fillRect(0, 0, OffScreenGfx.getClipWidth(), OffScreenGfx.getClipHeight());
      return;
    }
    if (OffScreenImage != null)
    {
      OffScreenGfx = OffScreenImage.getGraphics();
    }
    // about screen active
    if (AboutInfoFlag)
    {
      GameLoopDelay = 50;
      PaintAppInfo(OffScreenGfx);
    }
    else
    {
      // different actions in different states
      switch (GameState)
      {
        // Clears the buffer for one frame and moves on to the title, so a return here from
        // showNotify or Back shows a blank frame before the title.
        case CoreState.STATE_PREPARE:
        {
          GameLoopDelay = 50;
          OffScreenGfx.setColor(0);
          OffScreenGfx.fillRect(0, 0, PlayfieldWidth, PlayfieldHeight);
          GameState = CoreState.STATE_TITLE;
          break;
        }
        case CoreState.STATE_TITLE:
        {
          GameLoopDelay = 50;
          GameCore.PaintTitle(OffScreenGfx);
          break;
        }
        case CoreState.STATE_GAME:
        {
          GameLoopDelay = 50;
          // The game gets both the buffer and the screen graphics; the border is then painted
          // straight onto the screen over the copied buffer, and return skips the shared copy
          // below.
          GameCore.PaintGame(OffScreenGfx, gfx);
          if (OffScreenImage != null)
          {
            gfx.drawImage(OffScreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            gfx.setClip(0, 0, PlayfieldWidth, PlayfieldHeight);
            GameCore.PaintBorder(gfx);
          }
          return;
        }
      }
    }
    // Shared copy for the about, prepare and title screens.
    if (OffScreenImage != null)
    {
      gfx.setClip(0, 0, OffScreenImage.getWidth(), OffScreenImage.getHeight());
      gfx.drawImage(OffScreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
  }

  // key handler: cursor-keys and fire for control, posiitioning and extra actions
  public final void keyPressed(int keyCode)
  {
    // any key returns from about screen
    if (AboutInfoFlag)
    {
      HideAboutScreen();
    }
    else
    {
      // Direction keys are passed on in every state; only FIRE changes state, and only on the
      // title screen.
      switch (getGameAction(keyCode))
      {
        // direction stuff
        case Canvas.UP:
        {
          GameCore.MoveUp(true);
          break;
        }
        case Canvas.LEFT:
        {
          GameCore.MoveLeft(true);
          break;
        }
        case Canvas.RIGHT:
        {
          GameCore.MoveRight(true);
          break;
        }
        case Canvas.DOWN:
        {
          GameCore.MoveDown(true);
          break;
        }
        case Canvas.FIRE:
        {
          if (GameState == CoreState.STATE_TITLE)
          {
            // add ingame menu items
            addCommand(cmdGiveUp);
            addCommand(cmdBack);
            GameState = CoreState.STATE_GAME;
          }
          break;
        }
      }
    }
  }

  // key repeat handler
  public final void keyRepeated(int keyCode)
  {
    // A held key acts as repeated presses.
    keyPressed(keyCode);
  }

  public final void pointerDragged(int x, int y)
  {
    GameCore.StylusMove(x, y);
  }

  public final void pointerPressed(int x, int y)
  {
    if (AboutInfoFlag)
    {
      return;
    }
    if (GameState == CoreState.STATE_TITLE)
    {
      // add ingame menu items
      addCommand(cmdGiveUp);
      addCommand(cmdBack);
      GameState = CoreState.STATE_GAME;
    }
  }

  /**
   * A tap on the about screen is ignored on press and closes it on release, so the same tap never
   * starts a game.
   */
  public final void pointerReleased(int x, int y)
  {
    // any key returns from about screen
    if (AboutInfoFlag)
    {
      HideAboutScreen();
      return;
    }
    GameCore.StylusRelease();
  }

  // app pause/unpause handler
  public final void showNotify()
  {
    // Called by the system and also by pauseApp: the title is redrawn from a cleared screen, while
    // a running game is handed to the game's pause handling.
    switch (GameState)
    {
      case CoreState.STATE_TITLE:
      {
        GameState = CoreState.STATE_PREPARE;
        break;
      }
      case CoreState.STATE_GAME:
      {
        // activate pause screen
        GameCore.NotifyGameInterupption();
        break;
      }
    }
  }

  // main game loop
  public final void run()
  {
    // repaint plus serviceRepaints paints each frame synchronously, and only the rest of the
    // period is spent sleeping. Example: a 20 ms pass with a 50 ms delay sleeps 30 ms, while a 60
    // ms pass does not sleep.
    while (GameState != CoreState.STATE_DESTROY)
    {
      long loopStartTime = System.currentTimeMillis();
      repaint();
      serviceRepaints();
      Thread.yield();
      long loopEndTime = System.currentTimeMillis();
      int loopTime = (int)(loopEndTime - loopStartTime);
      if (loopTime < GameLoopDelay)
      {
        try
        {
          Thread.sleep(GameLoopDelay - loopTime);
        }
        catch (InterruptedException ie)
        {
        }
      }
    }
  }

  public final void DestroyGame()
  {
    GameState = CoreState.STATE_DESTROY;
  }

  // item handler
  public final void commandAction(Command cmd, Displayable disp)
  {
    // debounce menu events - ignore all menu events within 250ms of the previous one
    long CurrentTimeInMillis = System.currentTimeMillis();
    // An ignored command does not move the timer. Example: commands at 1000, 1200 and 1300 ms
    // accept the first, drop the second (200 ms gap) and accept the third (300 ms after 1000).
    if ((CurrentTimeInMillis - DebounceItemTimer) > 250)
    {
      DebounceItemTimer = CurrentTimeInMillis;
      // any item returns from about screen
      if (AboutInfoFlag)
      {
        HideAboutScreen();
      }
      else
      {
        try
        {
          // Start during a game does nothing, which keeps the in-game commands from being added
          // twice.
          if ((cmd.equals(cmdStart)) && (GameState != CoreState.STATE_GAME))
          {
            // add ingame menu items
            addCommand(cmdGiveUp);
            addCommand(cmdBack);
            GameState = CoreState.STATE_GAME;
          }
          // Back ends the game and returns through PREPARE to a cleared title screen.
          if (cmd.equals(cmdBack))
          {
            // workaround for buggy menus
            WorkaroundForMenuBug();
            // remove ingame menu items
            removeCommand(cmdBack);
            removeCommand(cmdGiveUp);
            GameCore.ReStartGame();
            GameState = CoreState.STATE_PREPARE;
          }
          if (cmd.equals(cmdExit))
          {
            DestroyGame();
            BaseMidlet.notifyDestroyed();
          }
          if (cmd.equals(cmdAbout))
          {
            ShowAboutInfo();
          }
          if (cmd.equals(cmdGiveUp))
          {
            if (GameState == CoreState.STATE_GAME)
            {
              GameCore.GiveUpLive();
            }
          }
        }
        catch (Exception ex)
        {
          // fail save
        }
      }
    }
  }

  public final void ShowAboutInfo()
  {
    String IconName;
    // The icon is picked by screen width. Example: a width of 360 loads the 32-pixel icon, and
    // anything under 240 loads the 24-pixel one.
    if (PlayfieldWidth >= 480)
    {
      IconName = "/DustDigger_48.png";
    }
    else
    {
      if (PlayfieldWidth >= 240)
      {
        IconName = "/DustDigger_32.png";
      }
      else
      {
        IconName = "/DustDigger_24.png";
      }
    }
    // load about icon
    try
    {
      AppImage = Image.createImage(IconName);
    }
    catch (IOException ex)
    {
      // A missing icon leaves AppImage null; PaintAppInfo then reserves a 16×16 space instead.
      AppImage = null;
    }
    WorkaroundForMenuBug();
    // remove ingame menu items
    removeCommand(cmdBack);
    removeCommand(cmdGiveUp);
    // remove main menu items
    removeCommand(cmdStart);
    removeCommand(cmdExit);
    removeCommand(cmdAbout);
    // add about menu items
    addCommand(cmdOK);
    //setup app info scroller
    AppInfoScroll = 0;
    AppInfoDirection = 1;
    // Ten frames of pause before the text starts scrolling.
    AppInfoDelay = 10;
    // activate about screen
    AboutInfoFlag = true;
    GameCore.SetClrBorder();
  }

  public final void HideAboutScreen()
  {
    AboutInfoFlag = false;
    GameCore.ResetSnapShotTable();
    WorkaroundForMenuBug();
    // remove about menu items
    removeCommand(cmdOK);
    // add main menu items
    addCommand(cmdStart);
    addCommand(cmdExit);
    addCommand(cmdAbout);
    // In-game commands come back only if a game was running when the about screen opened.
    if (GameState == CoreState.STATE_GAME)
    {
      // add ingame menu items
      addCommand(cmdGiveUp);
      addCommand(cmdBack);
    }
  }

  // screen size changed handler (e.g. device rotation)
  protected final void sizeChanged(int newWidth, int newheight)
  {
    // check if the screen has realy changed
    if (GameCore != null)
    {
      // The screen is blanked synchronously first; the buffer and the game layout are rebuilt only
      // when the size really differs.
      ClearAllScreen = true;
      repaint();
      serviceRepaints();
      int curWidth = getWidth();
      int curHeight = getHeight();
      if ((PlayfieldWidth != curWidth) || (PlayfieldHeight != curHeight))
      {
        // adapt screensize and regenerate offscreen buffer
        PlayfieldWidth = curWidth;
        PlayfieldHeight = curHeight;
        OffScreenImage = Image.createImage(PlayfieldWidth, PlayfieldHeight);
        // pass information to game core
        GameCore.sizeChanged(PlayfieldWidth, PlayfieldHeight);
      }
    }
  }

  // about screen icon
  public final Image Get_AboutImage()
  {
    return (AppImage);
  }

  private final void PaintAppInfo(Graphics gfx)
  {
    gfx.setColor(0xffffff);
    gfx.fillRect(0, 0, PlayfieldWidth, PlayfieldHeight);
    // Margins are 1/32 of the screen size. Example: 240×320 gives textX 7 and textY 10.
    int textX = PlayfieldWidth >> 5;
    int textY = PlayfieldHeight >> 5;
    int lineHeight = gfx.getFont().getHeight();
    int lineY = textY;
    int iconHeight;
    int iconWidth;
    Image TitleIcon = Get_AboutImage();
    if (TitleIcon != null)
    {
      iconHeight = TitleIcon.getHeight();
      iconWidth = TitleIcon.getWidth();
    }
    else
    {
      iconHeight = 16;
      iconWidth = 16;
    }
    // The header is two text lines plus 2 pixels high; if that is taller than the icon, the icon
    // is centred within it. Example: lineHeight 16 gives 34, so a 32-pixel icon moves down 1 and
    // iconHeight becomes 34.
    int textHeight = (lineHeight << 1) + 2;
    if (textHeight > iconHeight)
    {
      lineY += (textHeight - iconHeight) >> 1;
      iconHeight = textHeight;
    }
    if (TitleIcon != null)
    {
      gfx.drawImage(TitleIcon, textX, lineY, Graphics.LEFT | Graphics.TOP);
    }
    lineY = (textY << 1) + iconHeight;
    // fading separator line
    int lineColor = 0xffffff;
    // Each step subtracts 0x050500, lowering red and green while blue stays at 0xFF. After 51
    // steps the colour reaches 0x0000FF (255) and stops; the last 51 pixels climb back to white.
    int i;
    for (i = 0; i < PlayfieldWidth; ++i)
    {
      if (i < (PlayfieldWidth - 51))
      {
        if (lineColor > 255)
        {
          lineColor -= 0x050500;
        }
      }
      else
      {
        if (lineColor < 0xffffff)
        {
          lineColor += 0x050500;
        }
      }
      gfx.setColor(lineColor);
      gfx.drawRect(i, lineY, 1, 1);
    }
    lineY = (textY << 2) + iconHeight;
    int topLimit = lineY;
    int bottomLimit = PlayfieldHeight - lineHeight - 2;
    gfx.setClip(0, lineY, PlayfieldWidth, PlayfieldHeight - lineY);
    // The clip keeps scrolled text out of the header; lines start above topLimit by the current
    // scroll offset.
    lineY -= AppInfoScroll;
    gfx.setColor(0);
    String[] WordBreakedText = TextUtils.getWordBreakStringArray(DiggerGame.AboutText, gfx.getFont(), PlayfieldWidth - (textX << 1));
    int Intensity, FadeGradient;
    if (WordBreakedText != null)
    {
      for (i = 0; i < WordBreakedText.length; ++i)
      {
        if (WordBreakedText[i] != null)
        {
          Intensity = 0;
          if (lineY < topLimit)
          {
            Intensity = (topLimit - lineY) << 1;
          }
          if (lineY > bottomLimit)
          {
            Intensity = (lineY - bottomLimit) << 1;
          }
          if (Intensity > 13)
          {
            Intensity = 13;
          }
          FadeGradient = Intensity * 0x111111;
          gfx.setColor(FadeGradient);
          gfx.drawString(WordBreakedText[i], textX, lineY, Graphics.LEFT | Graphics.TOP);
        }
        lineY += lineHeight;
        // Drawing stops at the first line below the screen, which leaves i smaller than the line
        // count.
        if (lineY >= PlayfieldHeight)
        {
          break;
        }
      }
      // last line not painted ==> scroll down
      if ((AppInfoScroll != 0) && (lineY < PlayfieldHeight) && (i >= WordBreakedText.length))
      {
        if (AppInfoDirection != -1)
        {
          // pause scroll y
          AppInfoDelay = 15;
        }
        // scroll down
        AppInfoDirection = -1;
      }
      // scroll/pause up
      if ((AppInfoScroll != 0) || (lineY >= PlayfieldHeight))
      {
        if (AppInfoDelay == 0)
        {
          AppInfoScroll += AppInfoDirection;
        }
        else
        {
          AppInfoDelay--;
        }
        if (AppInfoScroll < 0)
        {
          if (AppInfoDirection != 1)
          {
            // pause scroll y
            AppInfoDelay = 15;
          }
          // scroll up
          AppInfoScroll = 0;
          AppInfoDirection = 1;
        }
      }
    }
    gfx.setClip(0, 0, PlayfieldWidth, PlayfieldHeight);
    textX = (textX << 1) + iconWidth + 1;
    // The two title lines are centred vertically next to the icon.
    textY = textY + (iconHeight >> 1) - lineHeight;
    gfx.setColor(0);
    String TitleString = DiggerGame.AboutVersion;
    int textwidth = gfx.getFont().substringWidth(TitleString, 0, TitleString.length());
    if ((textX + textwidth) > (PlayfieldWidth))
    {
      // A version string that is too wide is cut before its '(' and the character in front of it.
      textwidth = TitleString.indexOf('(');
      if (textwidth >= 0)
      {
        TitleString = TitleString.substring(0, textwidth - 1);
      }
    }
    gfx.drawString(TitleString, textX, textY + lineHeight + 1, Graphics.LEFT | Graphics.TOP);
    // The grey copy offset by one pixel gives the black title a shadow.
    gfx.setColor(0xCCCCCC); // Grey
    TitleString = DustDigger.GameTitle;
    gfx.drawString(TitleString, textX, textY, Graphics.LEFT | Graphics.TOP);
    gfx.setColor(0); // Black
    gfx.drawString(TitleString, textX - 1, textY - 1, Graphics.LEFT | Graphics.TOP);
  }

  // workaround for samsung menu bug
  private final void WorkaroundForMenuBug()
  {
    // glue a short alert dummyscreen to the canvas
    if (CmdItemWorkAround)
    {
      // Shown only when the platform string contains SAMSUNG; the alert closes after 50 ms and
      // returns to this canvas.
      Alert TempDisplay = new Alert(StrPleaseWait);
      if (TempDisplay != null)
      {
        // display please wait alert for 50 ms
        TempDisplay.setTimeout(50);
        DustDigger.GameDisplay.setCurrent(TempDisplay, this);
      }
    }
  }
}
