/*
 * Checks the game right after the MIDlet starts: the canvas is current and on the title menu, and
 * the text lists, the decompressed enemy table and both archives are loaded.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class StartTest
{
	@Test
	public void startShowsTheTitleMenuWithTheDataLoaded()
	{
		final GameState game = GameMidlet.gameCanvas;

		assertSame( game, GameMidlet.display.getCurrent() );
		assertEquals( 0, GameState.state );
		assertArrayEquals( new String[] { "Start", "Exit" }, game.menu.items );

		assertEquals( 7, GameState.enemyNames.length );
		assertEquals( "enemy6.png", GameState.imageNames[6] );
		// the table came out of the decompressor: its count, then 7 records
		assertEquals( 7, GameState.enemyTable[1] );
		// 2 count bytes plus 7 records of 36 bytes: 254.
		assertEquals( 2 + 7 * GameState.entryStride, GameState.enemyTable.length );
		// This image is missing from the primary archive but loads from the fallback archive.
		assertEquals( -1, GameState.primaryArchive.indexOf( "/enemy1.png" ) );
		assertNotNull( GameState.fallbackArchive.loadImage( "/enemy1.png" ) );
	}
}
