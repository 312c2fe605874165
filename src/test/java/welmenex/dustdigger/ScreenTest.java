package welmenex.dustdigger;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The pictures for each screen, and the menu work-around of one platform. */
public class ScreenTest {

	/** Checks the pictures a game core loads for a screen.
	 * @param Width, Height, Colored, Colors	the screen.
	 * @param TitleHeight	height of the title picture.
	 * @param BlockSize		size of a block.
	 */
	private static void Check( int Width, int Height, boolean Colored, int Colors, int TitleHeight, int BlockSize) {
		DiggerGame Core = new DiggerGame( Phone.Start(), "/welmenex/dustdigger", Width, Height, Colored, Colors);
		assertEquals( TitleHeight, ((Image)Phone.Get( Core, "TitleImage")).getHeight());
		assertEquals( 20*BlockSize, ((Image)Phone.Get( Core, "BlockImage")).getWidth());
		assertEquals( Colored, Phone.Get( Core, "SymbolImage") != null);
		assertEquals( Colors >= 16, Phone.Get( Core, "OverImage") != null);
	}


	@Test
	public void EachScreenGetsItsPictures() {
		Check( 400, 400, true, 65536, 178, 64);
		Check( 240, 320, true, 65536, 130, 32);
		Check( 176, 176, true, 4096, 130, 16);
		Check( 128, 128, false, 4, 15, 16);
	}


	@Test
	public void SamsungWaitsBeforeTheMenuChanges() {
		Phone.Start();
		DustDigger.AppPlatform = "SAMSUNG-SGH";
		DiggerMain Main = new DiggerMain( MIDletBridge.getCurrentMIDlet(), true, 65536);
		Main.ShowAboutInfo();
		assertTrue( DustDigger.GameDisplay.getCurrent() instanceof Alert);
	}
}
