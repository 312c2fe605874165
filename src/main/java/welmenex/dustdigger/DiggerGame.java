package welmenex.dustdigger;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This module contains the core of the game programming.
 * Handles all input events and the playfield.
 * Also, this module has rights to control the title image.
 */
public final class DiggerGame {
	/** Image containing the title of the game. */
	private Image TitleImage;
	/** Image containing "Game over". */
	private Image OverImage;
	/** Image containing the game blocks. */
	private Image BlockImage;
	/** Image containing all symbols of the game. */
	private Image SymbolImage;
	/** Animated star field in the title background. */
	private StarWay3D TitleStars;
	/** A shape in the form of a vector object */
	private LineVector VectorObj;
	/** the part that covers all secondary actions 
	 * in the context of game mechanics. */
	private DiggerPlayfield GamePlayfield;
	/** Address of the host application, 
	 * needed to terminate the game on errors. */
	private final DiggerMain BaseCanvas;
	/** The root path of the game resources */
	private final String GameResourcePath;
	/** Height of the title image. */
	private int TitleHeight;
	/** Height of the game over image */
	private int OverHeight;
	/** Width the entire playfield. */
	private int PlayfieldWidth;
	/** Height the entire playfield. */
	private int PlayfieldHeight;
	/** Bypass counter for the welcome text. */
	private int WelcomeDirect;
	/** X-rotation angle. */
	private int X_Angle;
	/** Y-rotation angle. */
	private int Y_Angle;
	/** Z-rotation angle. */
	private int Z_Angle;
	/** Z-zoom. */
	private int ObjZoom;
	/** The maximum power of the zoom. */
	private int MaxObjZoom;
	/** Colour of the vector object, faded in step by step. */
	private int ObjRGB;
	/** Is the game display coloured? */
	private boolean ColoredDisplay;
	/** Is the vector object visible? */
	private boolean ShowVectorObj;
	/** Number of display colours. */
	private int NumColorsDisplay;
	/** Font of the entire game. */
	public static Font GameFont;
	/** All lines of text of the welcome text 
	 * are listed. There must be an even number of lines of text. */
	public static final String[]  WelcomeTexts = {
		"A classic for", "your mobile.",
		"Idea and coding",	"Jon Appleseed",
		"Copyright \u00a92005",	"Jon Appleseed",
		"This game is",	"FREEWARE!",
		"If you like it,",	"e-mail me.",
		"jon@", "www-digger.example" 
	};
	/** Informational notes about the creator and the version of the software. */
	public static final String AboutText = "Copyright \u00a92005 Jon Appleseed\nFREEWARE\nE-Mail: jon@www-digger.example\nTo get to the next level, you have to collect all diamonds while avoiding getting crushed by the rocks or caught by spiders.";
	/** Version id of the software. */
	public static final String AboutVersion = "Version 1.7.0 (08-2013)";
	
	
	/** Class constructor. 
	 * @param rCanvas	 	Address of the host application canvas class 
	 * @param GameRootPath 	Root path of the game resources
	 * @param dWidth	 	Screen width
	 * @param dHeight	 	Screen height
	 * @param bColored	 	true if the screen is coloured
	 * @param NumColors	 	Number of colours the screen can display
	 */
	public DiggerGame( DiggerMain rCanvas, String GameRootPath, int dWidth, int dHeight,
					   boolean bColored, int NumColors) {
		// These fields must be set before InitGame, because it reads the colour settings, the
		// resource path and BaseCanvas.
		BaseCanvas = rCanvas;
		ColoredDisplay = bColored;
		NumColorsDisplay = NumColors;
		GameResourcePath = GameRootPath;
		
		// allocating all fixed resource possible.
		InitGame( dWidth, dHeight);
	}
	
	
	
	/** Initialises all the resources of the game.
	 * The graphics are created and adapted to the playground 
	 * depending on the selected playground size. 
	 * However, this function can also be called 
	 * to rebuild the graphic when the screen size changes. 
	 * After this function has been called, 
	 * it is important to make a complete update of the screen. 
	 * @param dWidth 	Width of the entire playfield.
	 * @param dHeight 	Height of the entire playfield.
	 */
	public final void InitGame( int dWidth, int dHeight) {
		String GfxRootPath;
		int BlockSize = 0; 
		int SymbXSize = 0, SymbYSize = 0;
		
		PlayfieldWidth = dWidth;
		PlayfieldHeight = dHeight;
		WelcomeDirect = 0;
		GfxRootPath = new String( GameResourcePath);
		GfxRootPath += "/images";

		// The title and game over images are loaded first: TitleHeight is checked after the
		// playfield is built, and OverHeight is passed to the playfield.
		LoadTitleGraphics( GfxRootPath, dWidth, dHeight, ColoredDisplay, NumColorsDisplay);
		LoadOverGraphics( GfxRootPath, dWidth, dHeight, ColoredDisplay, NumColorsDisplay);
		// The vector object is shown when either side is at least 100 pixels.
		ShowVectorObj = ((PlayfieldWidth >= 100) || (PlayfieldHeight >= 100));
		
		// -----------------------------------------
		// allocate the blocks and the symbols.
		try {
			// Both sides must reach a threshold to use a tier. Symbols are always half the block
			// size, e.g. 64 and 32.
			if( (dWidth >= 400) && (dHeight >= 400)) {
				GfxRootPath += "/largest";
				BlockSize = 64;
				SymbXSize = 32;
				SymbYSize = 32;
			}
			else if( (dWidth >= 192) && (dHeight >= 192)) {
				GfxRootPath += "/large";
				BlockSize = 32;
				SymbXSize = 16;
				SymbYSize = 16;
			}
			else {
				GfxRootPath += "/small";
				BlockSize = 16;
				SymbXSize = 8;
				SymbYSize = 8;
				// b/w displays with few colours use their own subdirectory.
				if( !ColoredDisplay && (NumColorsDisplay<16)) {
					GfxRootPath += "/bw";
				}
			}		
			// now the blocks and the symbols can be loaded 
			// because we know where the directory trees are.
			BlockImage = Image.createImage( GfxRootPath + "/blocks.png");
			// the symbols are only loaded on coloured displays.
			if( ColoredDisplay) {
				// SymbolImage stays null on non-coloured displays, and the playfield receives it
				// that way.
				SymbolImage = Image.createImage( GfxRootPath + "/syms.png");
			}
		}
		catch( IOException ex) {
			// there are no resources available --> total failure!!!
			BaseCanvas.DestroyGame();
		}
				
		// font of the entire game
		if( PlayfieldHeight < 160) {
			// A null font makes PaintTitle keep the current font of the graphics object.
			GameFont = null;
		}
		else if( PlayfieldHeight >= 220) {
			GameFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		}
		else {
			GameFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		}
		
		// fixed background graphics objects
		int cnt = PlayfieldWidth>>1;
		// There are half as many stars as the width in pixels, with at least 48: a width of 176
		// gives 88 stars, a width of 80 gives 48.
		if( cnt < 48) cnt = 48;
		TitleStars = new StarWay3D( cnt, PlayfieldWidth, PlayfieldHeight, ColoredDisplay);
		// example vector object of the game welcome page. 
		// Note that it will be dynamically adjusted to the playfield size.
		VectorObj = new LineVector();
		VectorObj.Set_Polygons( LineVector.m_vec_crystal_line_obj);
		// as yet, nothing has been happened.
		X_Angle = 0;
		Y_Angle = 0;
		Z_Angle = 0;
		ObjZoom = 0;
		ObjRGB = 0;
		MaxObjZoom = 0;
		
		// On a resize the existing playfield is kept and resized, so game state survives. The
		// manipulation check runs only on the first initialisation.
		if( GamePlayfield != null) {
			// -> a resize operation must be triggered.
			GamePlayfield.sizeChanged( BlockImage, SymbolImage, OverImage,
									   PlayfieldWidth, PlayfieldHeight, OverHeight,
									   BlockSize, SymbXSize, SymbYSize);
		}
		else {
			// -> the GamePlayfield object has to be initialized for the first time
			GamePlayfield = new DiggerPlayfield( BlockImage, SymbolImage, OverImage,
												 PlayfieldWidth, PlayfieldHeight, OverHeight,
												 BlockSize, SymbXSize, SymbYSize);
			// if the texts or the title were manipulated, 
			// the application has to be stopped.
			if( CheckForManipulation()) {
				BaseCanvas.DestroyGame();
			}
		}
	}
	
	
	
	/** The title is loaded based on the screen properties. 
	 * Depending on the screen size, the title image 
	 * of the matching size is selected.
	 * @param ImageRootPath 	Root path of the image data
	 * @param dWidth 			Width
	 * @param dHeight 			Height
	 * @param ColoredDisp 		true if the display is coloured
	 * @param NumColors 		Number of colours the screen can display.
	 */
	private final void LoadTitleGraphics( String ImageRootPath, int dWidth, int dHeight,
										  boolean ColoredDisp, int NumColors) {
		try {
			String GfxRootPath = new String( ImageRootPath);
			// The title tiers use thresholds other than the block tiers (320x220 and 176x160).
			// TitleHeight must equal the real image height, because CheckForManipulation compares
			// the two.
			if( (dWidth >= 320) && (dHeight >= 220)) {
				GfxRootPath += "/largest";
				TitleHeight = 178;
			}
			else if( (dWidth >= 176) && (dHeight >= 160)) {
				GfxRootPath += "/large";
				TitleHeight = 130;
			}
			else {
				GfxRootPath += "/small";
				TitleHeight = 65;
				if( !ColoredDisp && (NumColors<16)) {
					GfxRootPath += "/bw";
					TitleHeight = 15;
				}
			}
			// the pictures are created depending on the screen size.
			TitleImage = Image.createImage( GfxRootPath + "/title.png");
		}
		catch( IOException ex) {
			// there are no resources available --> total failure!!!
			BaseCanvas.DestroyGame();
		}
	}
	
	
	private final void LoadOverGraphics( String ImageRootPath, int dWidth, int dHeight,
										 boolean ColoredDisp, int NumColors) {
		try {
			String GfxRootPath = new String( ImageRootPath);
			if( (dWidth >= 320) && (dHeight >= 220)) {
				GfxRootPath += "/largest";
				OverHeight = 147;
			}
			else if( (dWidth >= 176) && (dHeight >= 160)) {
				GfxRootPath += "/large";
				OverHeight = 108;
			}
			else {
				GfxRootPath += "/small";
				OverHeight = 54;
				// no game over image on small b/w displays.
				if( !ColoredDisp && (NumColors<16)) {
					// Returning here leaves OverImage unchanged (null on the first call), while
					// OverHeight is still set to 54.
					return;
				}
			}
			// the pictures are created depending on the screen size.
			OverImage = Image.createImage( GfxRootPath + "/gameover.png");
		}
		catch( IOException ex) {
			// there are no resources available --> total failure!!!
			BaseCanvas.DestroyGame();
		}
	}
	
	

	/** Paints the title page with title image and a two-line 
	 * welcome text that fades in and out.
	 * @param gfx	graphics object.
	 */
	public final void PaintTitle( Graphics gfx) {
		if( gfx != null) {
			// set the background.
			gfx.setColor( 0);
			gfx.fillRect( 0, 0, PlayfieldWidth, PlayfieldHeight);
			
			// Position and clipping of the title picture
			int TitlePos = (PlayfieldHeight / 3) - (TitleHeight>>1) - 4;
			if( TitlePos < 0) TitlePos = 0;
			int TextPos, FontHeight;
			
			// first the central font needs to be set.
			if( GameFont != null) {
				gfx.setFont( GameFont);
			}
			FontHeight = gfx.getFont().getHeight();
			// this selects an even line index of the welcome text, 
			// because exactly 2 text lines are formed per text block.
			int WelcomeIndex = (WelcomeDirect >> 4) & 0xfe;
			
			// The colour is calculated so that the welcome text 
			// lights up as it appears
			// and fades out as it disappears into the darkness.
			int WelcomeColor;
			if( NumColorsDisplay >= 16) {
				// Bit 4 selects fading in or out. Fading in, step 3 gives 0x666666 and steps above
				// 7 are white. Fading out, step 4 gives 0xbbbbbb and step 15 reaches black.
				WelcomeColor = (WelcomeDirect & 15)+1;
				if( (WelcomeDirect & 16) == 0) {
					// colour becomes lighter
					WelcomeColor = (WelcomeColor>7) ? 0xffffff : WelcomeColor*0x222222;
				} 
				else {
					// colour becomes darker
					WelcomeColor = (WelcomeColor>15) ? 0x000000 : 0xffffff-(WelcomeColor*0x111111);
				}
			} 
			else {
				// on monochrome devices, always white letters!
				WelcomeColor = 0xffffff;
			}

			// Here is the real output of the graphics.
			TextPos = TitlePos + TitleHeight;
			int Height = PlayfieldHeight - TextPos;
			// The two lines sit at 35/128 and 85/128 of the space below the title, each centred on
			// the font height.
			int CursorLineA = TextPos + ((Height*35)>>7) - (FontHeight>>1);
			int CursorLineB = TextPos + ((Height*85)>>7) - (FontHeight>>1);
			if( (CursorLineB+FontHeight) > PlayfieldHeight) {
				// otherwise the lower text will be displayed partially cut off.
				CursorLineB = PlayfieldHeight - FontHeight;
			}

			// the two lines of the text should not overlap at smaller screen sizes.
			TextPos = CursorLineA + FontHeight + 2;
			// If line B is less than one font height plus 2 below line A, line A is moved up by
			// the difference.
			if( CursorLineB < TextPos) {
				// reduces the top line.
				CursorLineA -= TextPos-CursorLineB;
			}

			// ====================================
			// output of the title page
			TitleStars.Paint( gfx);
			gfx.drawImage( TitleImage, PlayfieldWidth>>1, TitlePos, Graphics.HCENTER|Graphics.TOP);
			gfx.setColor( WelcomeColor);
			gfx.drawString( WelcomeTexts[WelcomeIndex],
							PlayfieldWidth>>1, CursorLineA, Graphics.HCENTER|Graphics.TOP);
			gfx.drawString( WelcomeTexts[WelcomeIndex+1],
							PlayfieldWidth>>1, CursorLineB, Graphics.HCENTER|Graphics.TOP);

			// after the last text block, start again with the first one.
			WelcomeDirect++;
			// The wrap point is length*16 frames, 192 for 12 lines. An odd line count would let
			// WelcomeIndex+1 run past the array.
			if( WelcomeDirect >= (WelcomeTexts.length<<4)) WelcomeDirect = 0;

			if( ShowVectorObj) {
				// MaxObjZoom is computed once per initialisation as 5.12 times the shorter side: a
				// shorter side of 176 gives 901.
				if( MaxObjZoom == 0) {
					if( PlayfieldHeight > PlayfieldWidth) {
						MaxObjZoom = (PlayfieldWidth*512) / 100;
					}
					else {
						MaxObjZoom = (PlayfieldHeight*512) / 100;
					}
				}
				// zoom and fade in the object, then keep rotating it.
				if( ObjZoom < MaxObjZoom) ObjZoom += 31; else ObjZoom = MaxObjZoom;
				// The green channel reaches 0xff00 after 15 frames, since 15*0x1100 = 0xff00.
				if( ObjRGB < 0xff00) ObjRGB += 0x1100;
				// The angles are in degrees and are kept in 0..359; the different step sizes make
				// the rotation look irregular.
				X_Angle += 3;
				if( X_Angle >= 360) X_Angle -= 360;
				Y_Angle += 5;
				if( Y_Angle >= 360) Y_Angle -= 360;
				Z_Angle += 7;
				if( Z_Angle >= 360) Z_Angle -= 360;
				VectorObj.CalcPolygons( X_Angle, Y_Angle, Z_Angle, ObjZoom);
				// The object is drawn at the horizontal centre, 65% of the way down the screen.
				VectorObj.DrawObject( gfx, PlayfieldWidth>>1, (65*PlayfieldHeight)/100, ObjRGB, 64);
			}
		}		
	}
	
	
	    
	/** The game playfield is redrawn. 
	 * @param dbl	graphics for the double buffer.
	 * @param dst	destination graphics level.
	 */
	public final void PaintGame( Graphics dbl, Graphics dst) {
		GamePlayfield.BuildPlayfield( dbl, dst);
	}
	
	
	    
	/** The border of the game playfield is redrawn. 
	 * @param gfx	graphics object.
	 */
	public final void PaintBorder( Graphics gfx) {
		GamePlayfield.PaintBorder( gfx);
	}

	
	
	/** simple joypad information. 
	 * @param KeyState	State of the corresponding key.
	 */
	public final void MoveLeft(boolean KeyState) {
		JoyPad.SetLeftKeyState(KeyState);
	}


	/** simple joypad information. 
	 * @param KeyState	State of the corresponding key.
	 */
	public final void MoveRight(boolean KeyState) {
		JoyPad.SetRightKeyState(KeyState);
	}


	/** simple joypad information. 
	 * @param KeyState	State of the corresponding key.
	 */
	public final void MoveUp(boolean KeyState) {
		JoyPad.SetUpKeyState(KeyState);
	}

	
	/** simple joypad information. 
	 * @param KeyState	State of the corresponding key.
	 */
	public final void MoveDown(boolean KeyState) {
		JoyPad.SetDownKeyState(KeyState);
	}


	/** handling the PEN up information. 
	 */
	public final void StylusRelease() {
		GamePlayfield.StylusRelease();
	}

	
	/** handling the PEN down/ move information. 
	 * @param StylusX	X position of the pen stylus.
	 * @param StylusY	Y position of the pen stylus.
	 */
	public final void StylusMove(int StylusX, int StylusY) {
		GamePlayfield.StylusMove( StylusX, StylusY);
	}

	
	
	/** This function restarts the game level, resets the snapshot table 
	 * and restarts the animations of the title page. 
	 */
	public final void ReStartGame() {
		GamePlayfield.ReStartLevel( true);
		GamePlayfield.ResetSnapShotTable();
		
		// this resets the welcome text.
		WelcomeDirect = 0;
		// this setting causes the animation to be rebuilt from 0.
		ObjZoom = 0;
		// MaxObjZoom is kept, so only the zoom and fade-in replay.
		ObjRGB = 0;
	}
	
	
	
	/**
	 * Any edit to WelcomeTexts changes this sum, which CheckForManipulation compares with a fixed
	 * value; a mismatch stops the game on the first initialisation.
	 */
	private final int CalcTextCheckSum() {
		// sum of all characters of the welcome texts.
		int CheckSum = 0;
		int tline, textlen;
		
		for( tline = 0; tline<WelcomeTexts.length; tline++) {
			textlen = WelcomeTexts[ tline].length();
			while( textlen-- != 0) {
				CheckSum += WelcomeTexts[ tline].charAt( textlen);
			}
		}
		return( CheckSum);
	}

	
	/** Checks the welcome texts and the title image for changes.
	 * @return true if a manipulation was detected.
	 */
	private final boolean CheckForManipulation() {
		if( CalcTextCheckSum() != 13642) {
			return( true);
		}
		else if( TitleImage.getHeight() != TitleHeight) {
			return( true);
		}
		else if( !"Dust Digger".endsWith("Digger")) {
			return( true);
		}
		else if( "\nVersion: 1.7.0\nCopyright 2013\nJon Appleseed\nFREEWARE\n".indexOf("Appleseed")==-1) {
			return( true);
		}
		else {
			return(false);
		}
	}
	
	
	

	
	/** This function notify the game, that it should make no further progress. 
	 */
	public final void NotifyGameInterupption() {
		GamePlayfield.RestoreAllNotification();
	}

	
	
	/** This call triggers a switch to the next level. 
	 */
	public final void NextLevel() {
		GamePlayfield.NextLevel();
	}
	
	
	/** This call triggers a reduction of the game lives. 
	 */
	public final void GiveUpLive() {
		GamePlayfield.GiveUpLive();
	}

	
	
	// ---------------- for sizeChanged operations -------------------
	/** Introduces a resizing of the screen 
	 * and rebuilds the game resources for the new size. 
	 * @param dWidth 		Width of the graphic.
	 * @param dHeight 		Height of the graphic.
	 */
	public void sizeChanged(int dWidth, int dHeight) {
		PlayfieldWidth = dWidth;
		PlayfieldHeight = dHeight;
		InitGame( dWidth, dHeight);
	}
	
	
	
	/** Resets the snapshot table of the playfield. 
	 */
	public final void ResetSnapShotTable() {
		GamePlayfield.ResetSnapShotTable();
	}


	/** Sets the coloured border of the playfield. 
	 */
	public void SetClrBorder() {
		GamePlayfield.SetClrBorder();
	}
}
