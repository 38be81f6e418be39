/*
 * Checks what startStage builds from /stage.lvl and how the map moves: each table of the level,
 * the enemies placed from its records, keys moving the actor by 8, the actor held within
 * 0..Renderer.width across but not up or down, its animation wrapping to the first keyframe, and
 * an enemy walking its 48-pixel span, turning, and animating only while it moves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class StageTest
{
	private final GameState game = GameMidlet.gameCanvas;

	/**
	 * Start on the title menu, with the loop held so that only the test moves the world.
	 */
	private void start()
	{
		game.hideNotify();
		GameState.state = 0;
		game.onItemSelected( game.menu, 0 );
	}

	@Test
	public void startPlacesTheLevelsActorAndEnemiesAndKeysMoveTheActor()
	{
		start();

		assertEquals( 1, GameState.state );
		assertEquals( 3, game.enemies.length );
		// The third record is 6, 4, 400, 40: type, direction, x and y, as startStage reads them
		// four shorts at a time.
		assertEquals( 6, game.enemies[2].type );
		assertEquals( 4, game.enemies[2].direction );
		assertEquals( 400, game.enemies[2].posX );
		assertEquals( 40, game.enemies[2].posY );

		final int y = game.actor.getPosY();
		// getKeyCode gives the key of the game action, which keyPressed turns back into right;
		// with '6' the actor moves 2 x 8 = 16, and up takes 8 off y.
		game.keyPressed( game.getKeyCode( GameState.RIGHT ) );
		game.keyPressed( GameState.KEY_NUM6 );
		game.keyPressed( game.getKeyCode( GameState.UP ) );
		assertEquals( 16, game.actor.getPosX() );
		assertEquals( y - 8, game.actor.getPosY() );
	}

	@Test
	public void eachTableOfTheLevelFileLandsInItsField()
	{
		final LevelData level = LevelLoader.loadLevel( "/stage.lvl", false, game );

		assertArrayEquals( new short[] { 11, 12 }, level.headers );
		assertArrayEquals( new short[] { 0, 2, 120, 80, 1, 3, 260, 100, 6, 4, 400, 40 }, level.records );
		// The first and last slot of each animation: 0..7 covers keyframes at slots 0 and 4, 8..11
		// the one at slot 8.
		assertArrayEquals( new short[] { 0, 7, 8, 11 }, level.frameRanges );
		// Slot 3 of each keyframe carries the group in bits 3 to 7: 0 gives group 0, while 10 >> 3
		// and 12 >> 3 both give group 1.
		assertArrayEquals( new short[] { 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 12 }, level.frames );
		// Four shorts per cell; with cellStarts 0 and 1, group 0 has cell 0 and group 1 has cells
		// 1 and 2, up to cells.length / 4 = 3.
		assertArrayEquals( new short[] { 0, 0, 16, 16, 0, 0, 16, 8, 0, 8, 16, 8 }, level.cells );
		assertArrayEquals( new short[] { 0, 1 }, level.cellStarts );
		assertArrayEquals( new int[] { 1, 2, 3, 4, 5 }, level.hurtboxes );
		assertArrayEquals( new int[] { 6, 7, 8 }, level.hitboxes );
		assertArrayEquals( new int[] { 9, 10, 11 }, level.collisions );
		assertArrayEquals( new int[] { 12, 13, 14, 15, 16 }, level.sets );
		// One tile per group, made by the game's create.
		assertEquals( 2, level.entries.size() );
	}

	@Test
	public void theActorsAnimationWrapsToItsFirstKeyframe()
	{
		final Actor actor = new Actor( LevelLoader.loadLevel( "/stage.lvl", false, game ) );

		// Each update steps the body one keyframe: 0 + 4 = 4, and the next step, 8, is past the
		// last slot 7, so it wraps to 0.
		actor.update();
		assertEquals( 4, actor.body.frame );
		actor.update();
		assertEquals( 0, actor.body.frame );
	}

	@Test
	public void theActorIsHeldWithinTheStageAcrossOnly()
	{
		start();

		// x is held at 0 while y is not held and goes below 0.
		game.actor.moveBy( -100, -500 );
		assertEquals( 0, game.actor.getPosX() );
		assertTrue( game.actor.getPosY() < 0 );
		game.actor.moveBy( Renderer.width + 100, 0 );
		assertEquals( Renderer.width, game.actor.getPosX() );
	}

	@Test
	public void anEnemyWalksItsSpanTurnsAndAnimatesOnlyWhileWalking() throws Exception
	{
		start();
		final Enemy walker = game.enemies[0];
		// frameIndex is private, so it is read by reflection.
		final java.lang.reflect.Field frameIndex = Enemy.class.getDeclaredField( "frameIndex" );
		frameIndex.setAccessible( true );
		final javax.microedition.lcdui.Graphics g = Image.createImage( 8, 8 ).getGraphics();

		// 24 ticks of 2 pixels walk the first enemy 48, its full span, to the right.
		for ( int i = 0; i < 24; i++ )
			game.tick();
		assertEquals( 120 + 48, walker.posX );
		assertEquals( 2, walker.direction );

		// The 25th tick cannot go past the span, so the position is unchanged and tick turns the
		// enemy to direction 4.
		game.tick();
		assertEquals( 4, walker.direction );
		// Drawn while standing, frameIndex does not move; after a tick that walks 2 back it moves
		// by one.
		walker.renderAnimated( g, 0, 0 );
		final int standing = frameIndex.getInt( walker );
		walker.renderAnimated( g, 0, 0 );
		assertEquals( standing, frameIndex.getInt( walker ) );

		game.tick();
		assertEquals( 120 + 46, walker.posX );
		walker.renderAnimated( g, 0, 0 );
		assertEquals( standing + 1, frameIndex.getInt( walker ) );
	}
}
