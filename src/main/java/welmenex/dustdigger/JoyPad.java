package welmenex.dustdigger;

/**
 * Simple joypad: remembers the direction keys pressed since the last game step.
 * A key press gives exactly one step, so the playfield releases all keys after reading them.
 */
public final class JoyPad {
	/** Is the left key pressed? */
	private static boolean LeftKey;
	/** Is the right key pressed? */
	private static boolean RightKey;
	/** Is the up key pressed? */
	private static boolean UpKey;
	/** Is the down key pressed? */
	private static boolean DownKey;


	/** Sets the state of the left key.
	 * @param KeyState	true if the key is pressed.
	 */
	public static final void SetLeftKeyState( boolean KeyState) {
		LeftKey = KeyState;
	}


	/** Sets the state of the right key.
	 * @param KeyState	true if the key is pressed.
	 */
	public static final void SetRightKeyState( boolean KeyState) {
		RightKey = KeyState;
	}


	/** Sets the state of the up key.
	 * @param KeyState	true if the key is pressed.
	 */
	public static final void SetUpKeyState( boolean KeyState) {
		UpKey = KeyState;
	}


	/** Sets the state of the down key.
	 * @param KeyState	true if the key is pressed.
	 */
	public static final void SetDownKeyState( boolean KeyState) {
		DownKey = KeyState;
	}


	/** Reads the pressed direction and releases all keys.
	 * Left wins over right and up over down; a horizontal key wins over a vertical one.
	 * @return The direction as map offset: -1 or 1 for left or right, 
	 * -Width or Width for up or down, 0 if no key was pressed.
	 * @param Width	Width of the map in cells.
	 */
	public static final int ReadDirection( int Width) {
		int Direction = 0;
		
		if( LeftKey) Direction = -1;
		else if( RightKey) Direction = 1;
		else if( UpKey) Direction = -Width;
		else if( DownKey) Direction = Width;
		LeftKey = false;
		RightKey = false;
		UpKey = false;
		DownKey = false;
		return( Direction);
	}
}
