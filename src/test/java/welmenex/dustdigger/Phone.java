package welmenex.dustdigger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host, as a phone does, 
 * and reads the game's private state.
 */
final class Phone {
	/** The canvas of the started MIDlet. */
	private static DiggerMain Main;


	/** Starts the MIDlet once per test JVM.
	 * @return the canvas the MIDlet shows.
	 */
	static synchronized DiggerMain Start() {
		if( Main == null) {
			Headless.main( new String[] { "--appclassloader", "system", "welmenex.dustdigger.DustDigger"});
			WaitFor( () -> DustDigger.GameDisplay != null && DustDigger.GameDisplay.getCurrent() instanceof DiggerMain);
			Main = (DiggerMain)DustDigger.GameDisplay.getCurrent();
		}
		return( Main);
	}


	/** @return the value of a field, of an object or, for a class, a static one.
	 * @param Owner	the object or class.
	 * @param Name	name of the field.
	 */
	static Object Get( Object Owner, String Name) {
		try {
			Class<?> Type = (Owner instanceof Class) ? (Class<?>)Owner : Owner.getClass();
			Field F = Type.getDeclaredField( Name);
			F.setAccessible( true);
			return( F.get( Owner instanceof Class ? null : Owner));
		}
		catch( ReflectiveOperationException ex) {
			throw new AssertionError( ex);
		}
	}


	/** @return the playfield of the running game. */
	static DiggerPlayfield Playfield() {
		return( (DiggerPlayfield)Get( Get( DiggerMain.class, "GameCore"), "GamePlayfield"));
	}


	/** Starts a fresh game: Back to the title if a game runs, then Fire.
	 * @return the playfield of the game.
	 */
	static DiggerPlayfield NewGame() {
		Start();
		if( State() == DiggerMain.CoreState.STATE_GAME) Choose( "cmdBack");
		WaitFor( () -> State() == DiggerMain.CoreState.STATE_TITLE);
		Press( Canvas.FIRE);
		WaitFor( () -> State() == DiggerMain.CoreState.STATE_GAME);
		return( Playfield());
	}


	/** @return the commands the canvas offers. */
	static Vector<?> Commands() {
		try {
			Method M = Displayable.class.getDeclaredMethod( "getCommands");
			M.setAccessible( true);
			return( (Vector<?>)M.invoke( Main));
		}
		catch( ReflectiveOperationException ex) {
			throw new AssertionError( ex);
		}
	}


	/** @return the colour of a pixel of the canvas's buffer.
	 * @param x	X position.
	 * @param y	Y position.
	 */
	static int Pixel( int x, int y) {
		int[] RGB = new int[1];
		((Image)Get( Main, "OffScreenImage")).getRGB( RGB, 0, 1, x, y, 1, 1);
		return( RGB[0] & 0xffffff);
	}


	/** @return the state of the canvas, one of DiggerMain.CoreState. */
	static int State() {
		return( (Integer)Get( Main, "GameState"));
	}


	/** Chooses a command of the canvas, after its debounce time.
	 * @param Name	the command's field name, such as "cmdStart".
	 */
	static void Choose( String Name) {
		Sleep( 300);
		Main.commandAction( (Command)Get( DiggerMain.class, Name), Main);
	}


	/** Presses a key.
	 * @param GameAction	the game action of the key, such as Canvas.FIRE.
	 */
	static void Press( int GameAction) {
		Main.keyPressed( Main.getKeyCode( GameAction));
	}


	/** A condition to wait for. */
	interface Condition {
		/** @return true when the condition is met. */
		boolean Met();
	}


	/** Waits up to five seconds for a condition, and fails if it is not met.
	 * @param Cond	the condition.
	 */
	static void WaitFor( Condition Cond) {
		long End = System.currentTimeMillis() + 5000;
		while( !Cond.Met()) {
			if( System.currentTimeMillis() > End) throw new AssertionError( "condition not met in time");
			Sleep( 20);
		}
	}


	/** Sleeps.
	 * @param Millis	milliseconds.
	 */
	static void Sleep( long Millis) {
		try {
			Thread.sleep( Millis);
		}
		catch( InterruptedException ex) {
			throw new AssertionError( ex);
		}
	}
}
