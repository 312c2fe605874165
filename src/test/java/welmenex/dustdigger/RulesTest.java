package welmenex.dustdigger;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules of the game, step by step on small maps. */
public class RulesTest {
	/** One map row down. */
	private static final int Down = DiggerPlayfield.MapSize;


	/** @return a playfield of level 1 whose map is walls but for the given rows, from the second row on.
	 * @param Rows	the rows, one letter a cell.
	 */
	private static DiggerPlayfield Field( String... Rows) {
		Phone.Start();
		DiggerPlayfield Game = new DiggerPlayfield( Image.createImage( 320, 16), null, null, 176, 176, 54, 16, 8, 8);
		Arrays.fill( Game.Map, 'C');
		for( int r = 0; r<Rows.length; r++) {
			for( int c = 0; c<Rows[ r].length(); c++) {
				Game.Map[ Cell( r, c)] = Rows[ r].charAt( c);
				if( Rows[ r].charAt( c) == 'D') Game.DiggerPos = Cell( r, c);
			}
		}
		return( Game);
	}


	/** @return the map index of a cell given to Field.
	 * @param r, c	row and column in the given rows.
	 */
	private static int Cell( int r, int c) {
		return( (r + 1)*Down + c);
	}


	/** @return a row given to Field, as it is now.
	 * @param Game	the playfield.
	 * @param r		the row.
	 * @param Length	its length.
	 */
	private static String Row( DiggerPlayfield Game, int r, int Length) {
		return( new String( Game.Map, Cell( r, 0), Length));
	}


	@Test
	public void DiggingCollectingAndTheExit() {
		DiggerPlayfield Game = Field( "CDBFOC");
		Game.Diamonds = DiggerLevels.GetLevelDiamonds( 0) - 2;
		Game.GameStep( 1);
		assertEquals( "CGDFOC", Row( Game, 0, 6));
		Game.GameStep( 1);
		assertEquals( DiggerLevels.GetLevelDiamonds( 0) - 1, Game.Diamonds);
		// the exit stays shut
		Game.GameStep( 1);
		assertEquals( Cell( 0, 3), Game.DiggerPos);
		Game.Diamonds++;
		Game.GameStep( 1);
		assertEquals( 1, Game.Level);
		assertEquals( 0, Game.Diamonds);
		// the digger stands at the start of level 2
		assertEquals( Down + 1, Game.DiggerPos);
		assertEquals( 'A', Game.Map[ 2*Down + 1]);
	}


	@Test
	public void LastLevelLeadsToTheFirst() {
		DiggerPlayfield Game = Field( "CDOC");
		Game.Level = DiggerLevels.GetLevelCount() - 1;
		Game.Diamonds = DiggerLevels.GetLevelDiamonds( Game.Level);
		Game.GameStep( 1);
		assertEquals( 0, Game.Level);
		assertEquals( DiggerLevels.PlayerLifeCount, Game.Lives);
	}


	@Test
	public void DeathRestartsTheLevelAndTheLastLifeEndsTheGame() {
		DiggerPlayfield Game = Field( "CGDC");
		Game.Lives = 2;
		Game.GiveUpLive();
		assertEquals( 1, Game.Lives);
		assertEquals( Down + 1, Game.DiggerPos);
		Game.GiveUpLive();
		assertTrue( Game.GameOver);
		// a key starts a new game
		JoyPad.SetDownKeyState( true);
		Game.BuildPlayfield( Image.createImage( 176, 176).getGraphics(), null);
		assertFalse( Game.GameOver);
		assertEquals( DiggerLevels.PlayerLifeCount, Game.Lives);
	}


	@Test
	public void FallingRockKillsRestingRockDoesNot() {
		DiggerPlayfield Game = Field( "CACAC", "CGCDC", "CDC");
		Game.GameStep( 0);
		assertEquals( 'A', Game.Map[ Cell( 1, 1)]);
		assertEquals( 'A', Game.Map[ Cell( 0, 3)]);
		Game.GameStep( 0);
		assertEquals( DiggerLevels.PlayerLifeCount - 1, Game.Lives);
	}


	@Test
	public void FallingRockCrushesASpider() {
		DiggerPlayfield Game = Field( "CAC", "CGC", "CJCD");
		Game.GameStep( 0);
		Game.GameStep( 0);
		assertEquals( 'G', Game.Map[ Cell( 2, 1)]);
		Game.GameStep( 0);
		assertEquals( 'A', Game.Map[ Cell( 2, 1)]);
	}


	@Test
	public void MagicWallTurnsARockIntoADiamond() {
		DiggerPlayfield Game = Field( "CACAC", "CGCGC", "CNCNC", "CGCAC", "CCCCD");
		Game.GameStep( 0);
		Game.GameStep( 0);
		// a rock with no room below the wall stays on it
		assertEquals( "CGCAC", Row( Game, 1, 5));
		assertEquals( "CFCAC", Row( Game, 3, 5));
	}


	@Test
	public void SpiderTriesLeftStraightRightBack() {
		// facing up: left is free
		DiggerPlayfield Game = Field( "CCGCC", "CGJGC", "CCGCCD");
		Game.GameStep( 0);
		assertEquals( 'J', Game.Map[ Cell( 1, 1)]);
		// facing up, left walled: straight on
		Game = Field( "CCGCC", "CCJGC", "CCGCCD");
		Game.GameStep( 0);
		assertEquals( 'J', Game.Map[ Cell( 0, 2)]);
		// then right
		Game = Field( "CCCCC", "CCJGC", "CCGCCD");
		Game.GameStep( 0);
		assertEquals( 'J', Game.Map[ Cell( 1, 3)]);
		// then back
		Game = Field( "CCCCC", "CCJCC", "CCGCCD");
		Game.GameStep( 0);
		assertEquals( 'J', Game.Map[ Cell( 2, 2)]);
		assertEquals( 2, Game.SpiderDirection[ Cell( 2, 2)]);
	}


	@Test
	public void SpiderNextToTheDiggerCatchesHim() {
		DiggerPlayfield Game = Field( "CDGSC");
		Game.SpiderDirection[ Cell( 0, 3)] = 3;
		Game.GameStep( 0);
		assertEquals( DiggerLevels.PlayerLifeCount - 1, Game.Lives);
	}
}
