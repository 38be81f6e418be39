/*
 * Drives an encounter by direct calls: start a stage, put the actor on the first enemy so one tick
 * opens the encounter, then pick Strike or Leave from its menu with keys.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class EncounterTest
{
	private final GameState game = GameMidlet.gameCanvas;

	/**
	 * Starts play with the loop held and walks the actor into the first enemy.
	 */
	private Enemy meet()
	{
		game.hideNotify();
		GameState.state = 0;
		game.onItemSelected( game.menu, 0 );
		final Enemy enemy = game.enemies[0];
		// A point the enemy's box contains, so the next tick makes it the foe and switches to
		// state 19.
		game.actor.setPosition( enemy.posX + 4, enemy.posY + 4 );
		game.tick();
		// A fresh menu ignores keys until it has appeared; 10 counts as appeared.
		game.menu.appearFrames = 10;
		return enemy;
	}

	@Test
	public void strikingBurstsTheEnemyAndTheMapResumesWithoutIt()
	{
		final Enemy enemy = meet();
		assertEquals( 19, GameState.state );
		assertSame( enemy, game.foe );
		assertTrue( enemy.hasShadow );

		game.keyPressed( GameState.KEY_NUM5 );
		assertTrue( GameState.inputLocked );
		assertEquals( 1, game.effects.size() );
		// Input is locked by the burst, so this key is dropped and the selection stays on Strike.
		game.keyPressed( GameState.KEY_NUM8 );
		assertEquals( 0, game.menu.getSelectedIndex() );

		int ticks = 0;
		// Capped at 500 ticks so that a burst that never ends fails the asserts instead of
		// hanging.
		while ( GameState.inputLocked && ticks++ < 500 )
			game.tick();
		assertEquals( 0, game.effects.size() );
		assertFalse( enemy.active );
		assertEquals( 1, GameState.state );
	}

	@Test
	public void leavingReturnsToTheMapOutOfTheEnemysBox()
	{
		final Enemy enemy = meet();

		// Down to Leave, then fire: the actor is moved left of the enemy's walk, so later ticks
		// stay on the map.
		game.keyPressed( GameState.KEY_NUM8 );
		game.keyPressed( GameState.KEY_NUM5 );
		assertEquals( 1, GameState.state );
		assertTrue( enemy.active );
		for ( int i = 0; i < 30; i++ )
		{
			game.tick();
			assertEquals( 1, GameState.state );
		}
	}
}
