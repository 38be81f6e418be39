/*
 * Checks the effect pool and a burst's lifecycle as GameState.tick uses them: a pool of fixed
 * capacity drops additions past it and shifts higher ids down on removal, and a burst finishes a
 * tick after its particles are done, adding follow-up bursts to the game's effects while a life is
 * left.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class EffectTest
{
	@Test
	public void removingAnIdShiftsTheHigherOnesAndAFullPoolDropsItems()
	{
		// With capacity 2 the third add is dropped, so the size stays 2 and id 2 holds nothing.
		final IndexedPool pool = new IndexedPool( 2 );
		pool.add( "a" );
		pool.add( "b" );
		pool.add( "c" );
		assertEquals( 2, pool.size() );
		assertNull( pool.get( 2 ) );

		// Removing id 0 moves b down to 0 and frees id 1 for the next add.
		pool.remove( 0 );
		assertEquals( "b", pool.get( 0 ) );
		pool.add( "c" );
		assertEquals( "c", pool.get( 1 ) );
	}

	@Test
	public void aBurstEndsAfterItsParticlesAndChainsOnlyWhileALifeIsLeft()
	{
		final GameState game = GameMidlet.gameCanvas;
		// Sets pauseShown, so the loop thread skips tick and leaves game.effects alone while the
		// test counts them.
		game.hideNotify();
		final ParticleEmitter burst = new ParticleEmitter( GameState.sprites[0], 2, 2 );
		// A maxAge of 0 moves each particle for 1 tick (maxAge + 1).
		burst.spawn( 0, 10, 10, 1, 1, 0 );
		burst.spawn( 1, 20, 20, 1, 1, 0 );

		// one tick to age out, one to count the done particles, and the next one ends the burst
		burst.advance();
		burst.advance();
		assertFalse( burst.finished );
		assertEquals( 0, game.effects.size() );
		burst.advance();
		assertTrue( burst.finished );
		// Two lives left one to chain, so the follow-ups went into the game's shared pool.
		assertEquals( 2, game.effects.size() );

		final ParticleEmitter followUp = (ParticleEmitter) game.effects.get( 0 );
		while ( !followUp.finished )
			followUp.advance();
		// A follow-up has one life and chains no further, so the count stays 2.
		assertEquals( 2, game.effects.size() );
	}
}
