package welmenex.dustdigger;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game mechanics: the map of the level, the digger, the falling rocks and diamonds, 
 * the spiders, lives and levels, and the drawing of the visible part of the map.
 */
public final class DiggerPlayfield {
	/** Width and height of the map in cells. */
	public static final int MapSize = 28;
	/** Number of frames per game step. */
	private static final int StepFrames = 3;
	/** Colour of the screen border. */
	private static final int BorderColor = 0x000000;
	/** Tile of a rock. */
	public static final char TileRock = 'A';
	/** Tile of the digger. */
	public static final char TileDigger = 'D';
	/** Tile of a diamond. */
	public static final char TileDiamond = 'F';
	/** Tile of an empty cell. */
	public static final char TileEmpty = 'G';
	/** Tile of a magic wall. */
	public static final char TileMagicWall = 'N';
	/** Tile of the exit. */
	public static final char TileExit = 'O';
	/** Map offsets of the four neighbours: up, right, down, left. */
	private static final int[] Neighbours = { -MapSize, 1, MapSize, -1};
	/** Turns of a spider in the order it tries them: left, straight, right, back. */
	private static final int[] SpiderTurns = { 3, 0, 1, 2};
	/** Image containing the game blocks. */
	private Image BlockImage;
	/** Image containing the symbols of the status. */
	private Image SymbolImage;
	/** Image containing "Game over". */
	private Image OverImage;
	/** Sounds of the game. */
	private final DiggerSound GameSound;
	/** Width of the screen. */
	private int ScreenWidth;
	/** Height of the screen. */
	private int ScreenHeight;
	/** Height of the game over image. */
	private int OverHeight;
	/** Size of one block. */
	private int BlockSize;
	/** Width of one symbol. */
	private int SymbXSize;
	/** Height of one symbol. */
	private int SymbYSize;
	/** Number of visible cells in a row. */
	private int ViewColumns;
	/** Number of visible cells in a column. */
	private int ViewRows;
	/** Map column of the left visible cells. */
	private int ViewX;
	/** Map row of the top visible cells. */
	private int ViewY;
	/** Tiles last drawn in each visible cell, 0 for none. */
	private char[] SnapShotTable;
	/** Are the screen borders to be filled at the next frame? */
	private boolean ClrBorder;
	/** Frame counter up to the next game step. */
	private int StepCounter;
	/** Is the pen held down? */
	private boolean StylusActive;
	/** Was the pen released since the last frame? */
	private boolean StylusReleased;
	/** Last pen position. */
	private int StylusX, StylusY;
	/** Is the game paused? */
	boolean Paused;
	/** Is the game over? */
	boolean GameOver;
	/** The map of the current level, row by row. */
	char[] Map;
	/** Is the rock or diamond in this cell falling? */
	boolean[] Falling;
	/** Moving direction of the spider in this cell: 0 up, 1 right, 2 down, 3 left. */
	int[] SpiderDirection;
	/** Cell of the digger. */
	int DiggerPos;
	/** Current level, zero-based. */
	int Level;
	/** Lives left. */
	int Lives;
	/** Diamonds collected in this level. */
	int Diamonds;


	/** Class constructor, starts a new game.
	 * @param Blocks		Image containing the game blocks
	 * @param Symbols		Image containing the status symbols, may be null
	 * @param Over			Image containing "Game over", may be null
	 * @param dWidth		Screen width
	 * @param dHeight		Screen height
	 * @param OverImgHeight	Height of the game over image
	 * @param BlockDim		Size of one block
	 * @param SymbWidth		Width of one symbol
	 * @param SymbHeight	Height of one symbol
	 */
	public DiggerPlayfield( Image Blocks, Image Symbols, Image Over, int dWidth, int dHeight,
							int OverImgHeight, int BlockDim, int SymbWidth, int SymbHeight) {
		GameSound = new DiggerSound( "/welmenex/dustdigger");
		sizeChanged( Blocks, Symbols, Over, dWidth, dHeight, OverImgHeight, BlockDim, SymbWidth, SymbHeight);
		ReStartLevel( true);
	}


	/** Takes the images and sizes for a new screen size; the game goes on where it was.
	 * @param Blocks		Image containing the game blocks
	 * @param Symbols		Image containing the status symbols, may be null
	 * @param Over			Image containing "Game over", may be null
	 * @param dWidth		Screen width
	 * @param dHeight		Screen height
	 * @param OverImgHeight	Height of the game over image
	 * @param BlockDim		Size of one block
	 * @param SymbWidth		Width of one symbol
	 * @param SymbHeight	Height of one symbol
	 */
	public final void sizeChanged( Image Blocks, Image Symbols, Image Over, int dWidth, int dHeight,
								   int OverImgHeight, int BlockDim, int SymbWidth, int SymbHeight) {
		BlockImage = Blocks;
		SymbolImage = Symbols;
		OverImage = Over;
		ScreenWidth = dWidth;
		ScreenHeight = dHeight;
		OverHeight = OverImgHeight;
		BlockSize = BlockDim;
		SymbXSize = SymbWidth;
		SymbYSize = SymbHeight;
		// the status line below the cells is as high as the font or a symbol.
		int StatusHeight = GetStatusFont().getHeight();
		if( (SymbolImage != null) && (SymbYSize > StatusHeight)) StatusHeight = SymbYSize;
		ViewColumns = Math.min( MapSize, ScreenWidth / BlockSize);
		ViewRows = Math.min( MapSize, (ScreenHeight - StatusHeight) / BlockSize);
		SnapShotTable = new char[ ViewColumns*ViewRows];
		ResetSnapShotTable();
	}


	/** Starts the current level again, or a new game.
	 * @param NewGame	true to start a new game at the first level.
	 */
	public final void ReStartLevel( boolean NewGame) {
		if( NewGame) {
			Level = 0;
			Lives = DiggerLevels.PlayerLifeCount;
			GameOver = false;
			Paused = false;
		}
		Map = DiggerLevels.GetLevelCharArray( Level);
		Falling = new boolean[ Map.length];
		SpiderDirection = new int[ Map.length];
		Diamonds = 0;
		for( int i = 0; i<Map.length; i++) {
			if( Map[ i] == TileDigger) DiggerPos = i;
		}
		ResetSnapShotTable();
	}


	/** Switches to the next level, after the last one to the first. 
	 */
	public final void NextLevel() {
		Level = (Level + 1) % DiggerLevels.GetLevelCount();
		ReStartLevel( false);
	}


	/** The digger loses a life; the level starts again, or the game is over. 
	 */
	public final void GiveUpLive() {
		GameSound.PlaySound( DiggerSound.SOUND_DEATH);
		if( --Lives <= 0) {
			Lives = 0;
			GameOver = true;
		}
		else {
			ReStartLevel( false);
		}
	}


	/** Pauses the game until a direction key or the pen is released. 
	 */
	public final void RestoreAllNotification() {
		Paused = true;
	}


	/** Every visible cell is drawn again at the next frame, and the borders are filled. 
	 */
	public final void ResetSnapShotTable() {
		for( int i = 0; i<SnapShotTable.length; i++) {
			SnapShotTable[ i] = 0;
		}
		ClrBorder = true;
	}


	/** The screen borders are filled again at the next frame. 
	 */
	public final void SetClrBorder() {
		ClrBorder = true;
	}


	/** The pen is held down or moved.
	 * @param x	X position of the pen.
	 * @param y	Y position of the pen.
	 */
	public final void StylusMove( int x, int y) {
		StylusActive = true;
		StylusX = x;
		StylusY = y;
	}


	/** The pen is released. 
	 */
	public final void StylusRelease() {
		StylusActive = false;
		StylusReleased = true;
	}


	/** Runs the game for one frame and draws the changed cells into the buffer.
	 * @param dbl	graphics of the double buffer.
	 * @param dst	graphics of the screen; the border is drawn there by PaintBorder.
	 */
	public final void BuildPlayfield( Graphics dbl, Graphics dst) {
		if( Paused || GameOver) {
			if( (JoyPad.ReadDirection( MapSize) != 0) || StylusReleased) {
				if( GameOver) ReStartLevel( true);
				Paused = false;
				ResetSnapShotTable();
			}
		}
		else if( ++StepCounter >= StepFrames) {
			StepCounter = 0;
			int Direction = JoyPad.ReadDirection( MapSize);
			if( (Direction == 0) && StylusActive) Direction = GetStylusDirection();
			GameStep( Direction);
		}
		StylusReleased = false;
		DrawCells( dbl);
		if( GameOver) {
			if( OverImage != null) {
				dbl.drawImage( OverImage, ScreenWidth>>1, (ScreenHeight - OverHeight)>>1, Graphics.HCENTER|Graphics.TOP);
			}
			else {
				DrawMessage( dbl, "Game over");
			}
		}
		else if( Paused) {
			DrawMessage( dbl, "Pause");
		}
	}


	/** One step of the game: the digger moves, rocks and diamonds fall, spiders move.
	 * @param Direction	Map offset of the digger's move, 0 for none.
	 */
	final void GameStep( int Direction) {
		if( Direction != 0) MoveDigger( Direction);
		// from bottom to top, so a rock falls one cell a step.
		for( int i = Map.length - MapSize - 1; i>=0; i--) {
			if( (Map[ i] == TileRock) || (Map[ i] == TileDiamond)) {
				if( FallStone( i)) return;
			}
		}
		MoveSpiders();
		for( int i = 0; i<4; i++) {
			if( IsSpider( Map[ DiggerPos + Neighbours[ i]])) {
				GiveUpLive();
				return;
			}
		}
	}


	/** Moves the digger, digs, collects diamonds and enters the open exit.
	 * @param Direction	Map offset of the move.
	 */
	private final void MoveDigger( int Direction) {
		int Target = DiggerPos + Direction;
		int Needed = DiggerLevels.GetLevelDiamonds( Level);
		
		switch( Map[ Target]) {
			case 'B': case 'M': case 'T':
				GameSound.PlaySound( DiggerSound.SOUND_GRAB);
				break;
			case TileDiamond:
				GameSound.PlaySound( DiggerSound.SOUND_DIAMOND);
				if( ++Diamonds == Needed) GameSound.PlaySound( DiggerSound.SOUND_GOTIT);
				break;
			case TileExit:
				if( Diamonds >= Needed) {
					GameSound.PlaySound( DiggerSound.SOUND_POINTUP);
					NextLevel();
				}
				return;
			case TileEmpty:
				break;
			default:
				return;
		}
		Map[ DiggerPos] = TileEmpty;
		Map[ Target] = TileDigger;
		DiggerPos = Target;
	}


	/** A rock or diamond falls into an empty cell below, or kills what it falls on.
	 * @param Pos	Cell of the rock or diamond.
	 * @return true if the digger was killed.
	 */
	private final boolean FallStone( int Pos) {
		int Below = Pos + MapSize;
		char Tile = Map[ Below];
		
		if( Tile == TileEmpty) {
			Map[ Below] = Map[ Pos];
			Map[ Pos] = TileEmpty;
			Falling[ Below] = true;
		}
		else if( Falling[ Pos]) {
			if( Tile == TileDigger) {
				GiveUpLive();
				return( true);
			}
			if( IsSpider( Tile)) {
				// the spider is crushed, the stone falls on in the next step.
				Map[ Below] = TileEmpty;
				return( false);
			}
			Falling[ Pos] = false;
			if( (Tile == TileMagicWall) && (Map[ Pos] == TileRock) && (Map[ Below + MapSize] == TileEmpty)) {
				// the rock passes the magic wall as a diamond.
				Map[ Pos] = TileEmpty;
				Map[ Below + MapSize] = TileDiamond;
				Falling[ Below + MapSize] = true;
				return( false);
			}
			GameSound.PlaySound( DiggerSound.SOUND_STONE);
		}
		return( false);
	}


	/** Each spider moves one cell along the empty cells, keeping a wall on its left: 
	 * left if free, else straight on, else right, else back. 
	 */
	private final void MoveSpiders() {
		boolean[] Moved = new boolean[ Map.length];
		
		for( int i = 0; i<Map.length; i++) {
			if( IsSpider( Map[ i]) && !Moved[ i]) {
				int Dir = SpiderDirection[ i];
				for( int t = 0; t<4; t++) {
					int NewDir = (Dir + SpiderTurns[ t]) & 3;
					int Target = i + Neighbours[ NewDir];
					if( Map[ Target] == TileEmpty) {
						Map[ Target] = Map[ i];
						Map[ i] = TileEmpty;
						SpiderDirection[ Target] = NewDir;
						Moved[ Target] = true;
						break;
					}
				}
			}
		}
	}


	/** @return true if the tile is a spider.
	 * @param Tile	Tile of a cell.
	 */
	private static final boolean IsSpider( char Tile) {
		return( (Tile == 'J') || (Tile == 'K') || (Tile == 'S'));
	}


	/** @return Map offset of one step from the digger toward the pen, 0 if he is there. 
	 */
	private final int GetStylusDirection() {
		int dx = ViewX + StylusX / BlockSize - DiggerPos % MapSize;
		int dy = ViewY + StylusY / BlockSize - DiggerPos / MapSize;
		
		if( (dx == 0) && (dy == 0)) return( 0);
		if( Math.abs( dx) >= Math.abs( dy)) return( (dx > 0) ? 1 : -1);
		return( (dy > 0) ? MapSize : -MapSize);
	}


	/** Scrolls the view to the digger and draws the cells whose tiles changed.
	 * @param gfx	graphics of the double buffer.
	 */
	private final void DrawCells( Graphics gfx) {
		ViewX = Math.max( 0, Math.min( MapSize - ViewColumns, DiggerPos % MapSize - (ViewColumns>>1)));
		ViewY = Math.max( 0, Math.min( MapSize - ViewRows, DiggerPos / MapSize - (ViewRows>>1)));
		if( ClrBorder) {
			ClrBorder = false;
			gfx.setColor( BorderColor);
			gfx.fillRect( ViewColumns*BlockSize, 0, ScreenWidth, ScreenHeight);
			gfx.fillRect( 0, ViewRows*BlockSize, ScreenWidth, ScreenHeight);
		}
		for( int y = 0; y<ViewRows; y++) {
			for( int x = 0; x<ViewColumns; x++) {
				char Tile = Map[ (ViewY + y)*MapSize + ViewX + x];
				if( SnapShotTable[ y*ViewColumns + x] != Tile) {
					SnapShotTable[ y*ViewColumns + x] = Tile;
					gfx.drawRegion( BlockImage, (Tile - 'A')*BlockSize, 0, BlockSize, BlockSize,
									Sprite.TRANS_NONE, x*BlockSize, y*BlockSize, Graphics.TOP|Graphics.LEFT);
				}
			}
		}
	}


	/** Draws a message in the middle of the buffer; the cells below are drawn again later.
	 * @param gfx	graphics of the double buffer.
	 * @param Text	the message.
	 */
	private final void DrawMessage( Graphics gfx, String Text) {
		Font StatusFont = GetStatusFont();
		int Width = StatusFont.stringWidth( Text) + 8;
		int Height = StatusFont.getHeight() + 8;
		
		gfx.setFont( StatusFont);
		gfx.setColor( 0x000000);
		gfx.fillRect( (ScreenWidth - Width)>>1, (ScreenHeight - Height)>>1, Width, Height);
		gfx.setColor( 0xffffff);
		gfx.drawRect( (ScreenWidth - Width)>>1, (ScreenHeight - Height)>>1, Width, Height);
		gfx.drawString( Text, ScreenWidth>>1, (ScreenHeight - Height + 8)>>1, Graphics.HCENTER|Graphics.TOP);
	}


	/** Draws the status below the cells: level, lives and diamonds still needed.
	 * @param gfx	graphics of the screen.
	 */
	public final void PaintBorder( Graphics gfx) {
		Font StatusFont = GetStatusFont();
		int Needed = Math.max( 0, DiggerLevels.GetLevelDiamonds( Level) - Diamonds);
		int[] Values = { Level + 1, Lives, Needed};
		// symbols in the image: diamond, life, level
		int[] Symbols = { 2, 1, 0};
		int x = 2;
		int y = ScreenHeight - StatusFont.getHeight();
		
		gfx.setFont( StatusFont);
		gfx.setColor( 0xffffff);
		for( int i = 0; i<3; i++) {
			if( SymbolImage != null) {
				gfx.drawRegion( SymbolImage, Symbols[ i]*SymbXSize, 0, SymbXSize, SymbYSize,
								Sprite.TRANS_NONE, x, ScreenHeight - SymbYSize, Graphics.TOP|Graphics.LEFT);
				x += SymbXSize + 2;
			}
			String Text = Integer.toString( Values[ i]);
			gfx.drawString( Text, x, y, Graphics.TOP|Graphics.LEFT);
			x += StatusFont.stringWidth( Text) + StatusFont.charWidth( ' ')*2;
		}
	}


	/** @return Font of the status and messages: the game font, else the default font. 
	 */
	private static final Font GetStatusFont() {
		return( (DiggerGame.GameFont != null) ? DiggerGame.GameFont : Font.getDefaultFont());
	}
}
