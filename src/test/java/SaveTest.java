/*
 * Checks that a cleared stage is saved to the STAGE record store and read back by the GameState
 * constructor, and how pause and resume hold and restart the loop and the music; every test works
 * on the single canvas that MidletRunner started.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class SaveTest
{
	private final GameState game = GameMidlet.gameCanvas;

	/**
	 * Moving right by the stage's width puts the actor at Renderer.width, so one tick takes the
	 * stage-cleared branch, which saves and starts the next stage.
	 */
	private void clearStage()
	{
		game.actor.moveBy( Renderer.width, 0 );
		game.tick();
	}

	/**
	 * Reads byte 0 of record 1, the same read the GameState constructor does.
	 */
	private static int saved() throws Exception
	{
		final RecordStore store = RecordStore.openRecordStore( "STAGE", false );
		final int stage = store.getRecord( 1 )[0];
		store.closeRecordStore();
		return stage;
	}

	@Test
	public void aClearedStageIsSavedAndReadBackAtTheStart() throws Exception
	{
		game.hideNotify();
		GameState.state = 0;
		// Starting from 4 keeps the counter apart from the value saved.
		GameState.stage = 4;
		game.onItemSelected( game.menu, 0 );
		final Enemy first = game.enemies[0];
		// Marked beaten so that the next stage can be seen to build new enemies.
		first.active = false;

		clearStage();
		assertEquals( 5, GameState.stage );
		// the very first save writes 1
		assertEquals( 1, saved() );
		// startStage put the actor back at x 0 and made fresh, active enemies.
		assertEquals( 0, game.actor.getPosX() );
		assertTrue( game.enemies[0].active );
		assertNotSame( first, game.enemies[0] );

		clearStage();
		// The second save holds the counter's value: 4 + 2 = 6.
		assertEquals( 6, saved() );
		// Zeroing the stage before building a canvas shows that the constructor restores the saved
		// 6.
		GameState.stage = 0;
		new GameState( GameMidlet.instance );
		assertEquals( 6, GameState.stage );
	}

	@Test
	public void theWorldGoesOnAfterAStageIsSaved() throws Exception
	{
		GameMidlet.instance.startApp();
		GameState.state = 0;
		game.onItemSelected( game.menu, 0 );

		clearStage();
		// 300 ms spans several 80 ms loop sleeps, time for the show and the hide that follow a
		// save to arrive.
		Thread.sleep( 300 );
		assertFalse( GameState.pauseShown );
	}

	@Test
	public void pauseStopsTheMusicAndTheWorldTillTheMidletStartsAgain() throws Exception
	{
		// pauseApp pauses the game: pauseShown is set and the music is not started.
		GameMidlet.instance.pauseApp();
		assertTrue( GameState.pauseShown );
		assertTrue( game.music.player.getState() != Player.STARTED );
		GameState.state = 0;
		game.onItemSelected( game.menu, 0 );
		final Enemy walker = game.enemies[0];
		Thread.sleep( 300 );
		// Paused, the loop skips tick, so the first enemy stays at x 120, the position in its
		// level record.
		assertEquals( 120, walker.posX );

		GameMidlet.instance.startApp();
		assertFalse( GameState.pauseShown );
		assertEquals( Player.STARTED, game.music.player.getState() );
		// Polls for up to 100 x 20 ms for the loop to tick again after the resume.
		for ( int i = 0; i < 100 && walker.posX == 120; i++ )
			Thread.sleep( 20 );
		assertTrue( walker.posX > 120 );
	}

	@Test
	public void musicThatCannotStartIsTriedOnceMoreAndLeft()
	{
		final int[] starts = { 0 };
		final MidiPlayer music = new MidiPlayer();
		// a phone's player whose start always fails
		music.player = (Player) Proxy.newProxyInstance( Player.class.getClassLoader(), new Class[] { Player.class }, new InvocationHandler()
		{
			public Object invoke( final Object proxy, final Method method, final Object[] args ) throws MediaException
			{
				if ( method.getName().equals( "start" ) )
				{
					starts[0]++;
					throw new MediaException();
				}
				return Integer.valueOf( Player.PREFETCHED );
			}
		} );

		music.play( 0 );
		// play tries start twice, then gives up without throwing.
		assertEquals( 2, starts[0] );
	}
}
