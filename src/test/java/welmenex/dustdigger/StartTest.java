package welmenex.dustdigger;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start: the host starts the MIDlet, which shows its canvas and paints the title. */
public class StartTest {

	@Test
	public void StartShowsTitleWithCrystal() {
		DiggerMain Main = Phone.Start();
		int x = Main.getWidth()>>1;
		// the title picture
		Phone.WaitFor( () -> Phone.Pixel( x, 40) == 0xc08040);
		assertEquals( DiggerMain.CoreState.STATE_TITLE, Phone.State());
		// the crystal turns green at the centre, 65% down
		int y = (65*Main.getHeight())/100;
		Phone.WaitFor( () -> {
			for( int dx = -30; dx<=30; dx++) {
				for( int dy = -30; dy<=30; dy++) {
					if( Phone.Pixel( x + dx, y + dy) == 0x00ff00) return( true);
				}
			}
			return( false);
		});
	}


	@Test
	public void StarTrailsFollowTheirLine() {
		Bresenham Line = new Bresenham();
		assertEquals( 11, Line.Prepaire_Line( 0, 0, 1, 10));
		while( Line.Calc_Next_Point()) {
			// each pixel lies within half a pixel of x = y/10
			assertTrue( Math.abs( 10*Line.Get_X() - Line.Get_Y()) <= 5);
		}
	}


	@Test
	public void StartsWhereThePlatformIsNotNamed() {
		DiggerMain First = Phone.Start();
		System.clearProperty( "microedition.platform");
		((DustDigger)MIDletBridge.getCurrentMIDlet()).startApp();
		// a new canvas shows the title
		Phone.WaitFor( () -> DustDigger.GameDisplay.getCurrent() != First && Phone.Get( DustDigger.GameDisplay.getCurrent(), "GameState").equals( DiggerMain.CoreState.STATE_TITLE));
		DustDigger.GameDisplay.setCurrent( First);
	}
}
