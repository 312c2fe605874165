package welmenex.dustdigger;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** The jobs of a game, each from the MIDlet's canvas as the host drives it. */
public class GameJobsTest {
	/** Cell of the digger at the start of level 1. */
	private static final int StartPos = DiggerPlayfield.MapSize + 1;


	@Test
	public void FireStartsLevelOneWithGameCommands() {
		Phone.NewGame();
		// the digger's tile is drawn in the cell (1,1) of 16 pixels
		Phone.WaitFor( () -> Phone.Pixel( 24, 24) == 0xffd800);
		assertTrue( Phone.Commands().contains( Phone.Get( DiggerMain.class, "cmdGiveUp")));
		assertTrue( Phone.Commands().contains( Phone.Get( DiggerMain.class, "cmdBack")));
	}


	@Test
	public void KeysAndPenWalkTheDigger() {
		DiggerPlayfield Game = Phone.NewGame();
		Phone.Press( Canvas.DOWN);
		Phone.WaitFor( () -> Game.DiggerPos == StartPos + DiggerPlayfield.MapSize);
		assertEquals( DiggerPlayfield.TileEmpty, Game.Map[ StartPos]);
		// the pen at the cell (3,2) in view
		Phone.Start().pointerDragged( 3*16 + 8, 2*16 + 8);
		Phone.WaitFor( () -> Game.DiggerPos == 2*DiggerPlayfield.MapSize + 3);
		Phone.Start().pointerReleased( 0, 0);
	}


	@Test
	public void GiveUpCostsALifeAndRestartsTheLevel() {
		DiggerPlayfield Game = Phone.NewGame();
		Phone.Press( Canvas.RIGHT);
		Phone.WaitFor( () -> Game.DiggerPos == StartPos + 1);
		Phone.Choose( "cmdGiveUp");
		assertEquals( DiggerLevels.PlayerLifeCount - 1, Game.Lives);
		assertEquals( StartPos, Game.DiggerPos);
	}


	@Test
	public void BackShowsTitleAndRestartsTheGame() {
		DiggerPlayfield Game = Phone.NewGame();
		Phone.Choose( "cmdGiveUp");
		Phone.Choose( "cmdBack");
		Phone.WaitFor( () -> Phone.State() == DiggerMain.CoreState.STATE_TITLE);
		assertEquals( DiggerLevels.PlayerLifeCount, Game.Lives);
		assertFalse( Phone.Commands().contains( Phone.Get( DiggerMain.class, "cmdBack")));
	}


	@Test
	public void AboutShowsAndAKeyRedrawsTheGame() {
		Phone.NewGame();
		Phone.Choose( "cmdAbout");
		// the About screen is white beside its text
		Phone.WaitFor( () -> Phone.Pixel( Phone.Start().getWidth() - 2, 100) == 0xffffff);
		assertEquals( 1, Phone.Commands().size());
		Phone.Press( Canvas.FIRE);
		Phone.WaitFor( () -> Phone.Pixel( 24, 24) == 0xffd800);
		// the border below the cells is black again
		Phone.WaitFor( () -> Phone.Pixel( 1, Phone.Start().getHeight() - 1) == 0);
	}


	@Test
	public void AboutTextKeepsAWordWiderThanTheLine() {
		Phone.Start();
		Font Fnt = Font.getDefaultFont();
		assertArrayEquals( new String[] { "Diamonds", "a b", "c", "Diamonds", "e"}, TextUtils.getWordBreakStringArray( "Diamonds\na b c Diamonds\ne", Fnt, Fnt.stringWidth( "a b") + 1));
	}


	@Test
	public void PauseStopsTheGameUntilAKey() {
		DiggerPlayfield Game = Phone.NewGame();
		Phone.Start().showNotify();
		assertTrue( Game.Paused);
		Phone.Press( Canvas.DOWN);
		Phone.WaitFor( () -> !Game.Paused);
		Phone.Sleep( 300);
		assertEquals( StartPos, Game.DiggerPos);
		Phone.Press( Canvas.DOWN);
		Phone.WaitFor( () -> Game.DiggerPos == StartPos + DiggerPlayfield.MapSize);
	}


	/** Gives the phone's screen a new size, as a resizable device does, and tells the MIDlet.
	 * @param Width, Height	the new size.
	 */
	private static void Resize( int Width, int Height) {
		((DeviceDisplayImpl)DeviceFactory.getDevice().getDeviceDisplay()).setDisplayPaintable( new Rectangle( 0, 0, Width, Height));
		MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
	}


	@Test
	public void SizeChangeKeepsTheGame() {
		DiggerPlayfield Game = Phone.NewGame();
		Phone.Choose( "cmdGiveUp");
		Phone.Press( Canvas.RIGHT);
		Phone.WaitFor( () -> Game.DiggerPos == StartPos + 1);
		int Width = Phone.Start().getWidth(), Height = Phone.Start().getHeight();
		Resize( 240, 320);
		int BlockSize = (Integer)Phone.Get( Game, "BlockSize");
		Resize( Width, Height);
		assertEquals( 32, BlockSize);
		assertSame( Game, Phone.Playfield());
		assertEquals( StartPos + 1, Game.DiggerPos);
		assertEquals( DiggerLevels.PlayerLifeCount - 1, Game.Lives);
	}
}
