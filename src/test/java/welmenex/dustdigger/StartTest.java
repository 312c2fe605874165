package welmenex.dustdigger;

import static org.junit.Assert.*;

import org.junit.Test;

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
}
