package welmenex.dustdigger;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit: the frame loop ends and the MIDlet is destroyed. */
public class ExitTest {

	@Test
	public void ExitEndsTheMidlet() {
		Phone.Start();
		assertTrue( MIDletBridge.getCurrentMIDlet() instanceof DustDigger);
		Phone.Choose( "cmdExit");
		assertEquals( DiggerMain.CoreState.STATE_DESTROY, Phone.State());
		Phone.WaitFor( () -> !(MIDletBridge.getCurrentMIDlet() instanceof DustDigger));
	}
}
