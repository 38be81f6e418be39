import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas. It loads the archives and the music, runs the loop thread and joins the title
 * menu, the stage map and the encounter with an enemy.
 */
public final class GameState extends Canvas implements Runnable, TileFactory
{
	/**
	 * The title menu, the stage map, and the encounter, whose layout Menu draws in state 19.
	 */
	private static final byte TITLE = 0;

	private static final byte MAP = 1;

	static final byte ENCOUNTER = 19;

	/**
	 * How many screens wide a stage is.
	 */
	private static final int STAGE_SCREENS = 3;

	/**
	 * How far one key moves the actor, and how far an enemy walks before it turns.
	 */
	private static final int STEP = 8;

	private static final int SPAN = 48;

	public static byte state = TITLE;

	public static int stage;

	public static Image background;

	public static Image cursorImage;

	public static Image shadowImage;

	public static Image overlay;

	public static Image[] sprites;

	public static int highlightColor = 0xffe8b0;

	public static GameFont font = new GameFont();

	/**
	 * The enemy table: the number of records in two bytes, then the records, entryStride bytes
	 * each (18 shorts).
	 */
	public static byte[] enemyTable;

	public static final int entryStride = 36;

	public static String[] enemyNames;

	public static String[] imageNames;

	public static ResourceArchive primaryArchive;

	public static ResourceArchive fallbackArchive;

	public static int tickStep = 1;

	public static boolean inputLocked;

	public static boolean pauseShown;

	public static boolean flipFrames;

	public static Random random = new Random();

	public static byte[] flags = new byte[43];

	/**
	 * The view's offset: the screen shows the stage from -scrollX.
	 */
	public static int scrollX;

	public static int scrollY;

	MidiPlayer music;

	private StageSaver saver;

	private ParticleEmitter weather;

	IndexedPool effects;

	private Image effectImage;

	private Thread loop;

	/**
	 * Set when the canvas is shown while it already runs, as MicroEmulator does when StageSaver sets
	 * it current again; MicroEmulator then hides it at once, and that hide is no pause.
	 */
	private boolean shownAgain;

	Menu menu;

	Actor actor;

	Enemy[] enemies;

	/**
	 * The enemy of the encounter.
	 */
	Enemy foe;

	public GameState( final GameMidlet midlet )
	{
		Renderer.screenWidth = getWidth();
		Renderer.screenHeight = getHeight();

		primaryArchive = new ResourceArchive( "/main.dat" );
		fallbackArchive = new ResourceArchive( "/extra.dat" );

		enemyTable = primaryArchive.getDecompressed( "/enemies.bin" );
		enemyNames = lines( primaryArchive.getString( "/enemies.txt" ) );
		imageNames = lines( primaryArchive.getString( "/images.txt" ) );

		background = primaryArchive.loadImage( "/background.png" );
		cursorImage = primaryArchive.loadImage( "/cursor.png" );
		shadowImage = primaryArchive.loadImage( "/shadow.png" );
		overlay = primaryArchive.loadImage( "/overlay.png" );
		sprites = new Image[] { primaryArchive.loadImage( "/flake0.png" ), primaryArchive.loadImage( "/flake1.png" ) };
		effectImage = primaryArchive.loadImage( "/spark.png" );

		music = new MidiPlayer();
		music.load( "/music.mid", true, false, 0 );
		music.start();

		// The stage reached last time, where it was saved.
		try
		{
			final RecordStore store = RecordStore.openRecordStore( "STAGE", false );
			stage = store.getRecord( 1 )[0];
			store.closeRecordStore();
		}
		catch ( final Exception e )
		{
		}

		saver = new StageSaver();
		weather = new ParticleEmitter( 50 );
		effects = new IndexedPool( 8 );

		menu = new Menu( null, new String[] { "Start", "Exit" }, 0, 0, 2, 1, 60 );
		menu.centerY();
	}

	/**
	 * Tells whether a key, as Menu.handleKey takes it, selects: fire and '5'.
	 */
	public static boolean isSelectKey( final int key )
	{
		return key == KEY_NUM5;
	}

	public static int toInt( final byte[] b )
	{
		return ( b[0] & 0xff ) << 24 | ( b[1] & 0xff ) << 16 | ( b[2] & 0xff ) << 8 | ( b[3] & 0xff );
	}

	public static String decodeString( final byte[] data, final int offset, final int length )
	{
		return new String( data, offset, length );
	}

	/**
	 * Cuts an image of frames side by side into frames of w x h.
	 */
	public static Image[] loadFrames( final ResourceArchive archive, final String name, final int w, final int h )
	{
		final Image strip = archive.loadImage( name );
		final Image[] frames = new Image[strip.getWidth() / w];

		for ( int i = 0; i < frames.length; i++ )
			frames[i] = Image.createImage( strip, i * w, 0, w, h, Sprite.TRANS_NONE );

		return frames;
	}

	public static void drawFrame( final Graphics g, final int x, final int y, final int w, final int h, final boolean filled )
	{
		drawFrame( g, background, x, y, w, h, filled );
	}

	/**
	 * A filled frame has the image tiled over its inside; both kinds have a border in
	 * highlightColor.
	 */
	public static void drawFrame( final Graphics g, final Image image, final int x, final int y, final int w, final int h, final boolean filled )
	{
		if ( filled )
		{
			g.setClip( x, y, w, h );

			for ( int tx = x; tx < x + w; tx += image.getWidth() )
				for ( int ty = y; ty < y + h; ty += image.getHeight() )
					Renderer.drawImage( g, image, tx, ty );

			g.setClip( 0, 0, Renderer.screenWidth, Renderer.screenHeight );
		}

		g.setColor( highlightColor );
		g.drawRect( x, y, w - 1, h - 1 );
	}

	private static String[] lines( final String text )
	{
		final Vector lines = new Vector();

		for ( int start = 0, end; ( end = text.indexOf( '\n', start ) ) >= 0; start = end + 1 )
			lines.addElement( text.substring( start, end ) );

		final String[] result = new String[lines.size()];
		lines.copyInto( result );
		return result;
	}

	public final Image create( final String path, final int group, final byte flags )
	{
		return primaryArchive.loadImage( "/tile" + group + ".png" );
	}

	/**
	 * Plays the current stage: the actor at its left end, an enemy for each record of the level.
	 */
	private void startStage()
	{
		final LevelData level = LevelLoader.loadLevel( "/stage.lvl", false, this );

		Renderer.width = STAGE_SCREENS * Renderer.screenWidth;

		actor = new Actor( level );
		actor.setPosition( 0, Renderer.screenHeight / 2 );

		// A record is the enemy's type, its direction and its position.
		enemies = new Enemy[level.records.length >> 2];
		for ( int i = 0; i < enemies.length; i++ )
		{
			enemies[i] = new Enemy( level.records[i << 2], stage );
			enemies[i].setAction( level.records[( i << 2 ) + 1] );
			enemies[i].posX = level.records[( i << 2 ) + 2];
			enemies[i].posY = level.records[( i << 2 ) + 3];
		}

		state = MAP;
	}

	public final void onItemSelected( final Menu selected, final int index )
	{
		if ( state == TITLE )
		{
			if ( index == 0 )
				startStage();
			else
				GameMidlet.exitApp();
		}
		else if ( index == 0 )
		{
			foe.triggerShake( 0 );
			// A short burst without gravity, so that its follow-ups start on the screen.
			spawnEffect( Enemy.ENCOUNTER_X + foe.boxWidth / 2, Enemy.ENCOUNTER_Y + foe.boxHeight / 2, 40, 8, 0, 0, true );
		}
		else
		{
			// Back on the map, left of the enemy's walk and so out of its box.
			foe.hasShadow = false;
			actor.moveBy( foe.posX + foe.bboxX - SPAN - 1 - actor.getPosX(), 0 );
			state = MAP;
		}
	}

	/**
	 * A burst of count particles from x, y, each moving maxAge + 1 ticks. A burst that may chain
	 * has a life left to start one more burst when it ends; that one chains no further.
	 */
	public final void spawnEffect( final int x, final int y, final int count, final int maxAge, final int accelX, final int accelY, final boolean chain )
	{
		final ParticleEmitter effect = new ParticleEmitter( effectImage, count, chain ? 2 : 1 );

		for ( int i = 0; i < count; i++ )
			effect.spawn( i, x, y, random.nextInt() % 4, random.nextInt() % 4, maxAge );

		effect.setAcceleration( accelX, accelY );
		effects.add( effect );
		inputLocked = true;
	}

	final synchronized void tick()
	{
		weather.updateParticles();

		for ( int i = 0; i < effects.size(); i++ )
		{
			final ParticleEmitter effect = (ParticleEmitter) effects.get( i );
			effect.advance();

			if ( effect.finished )
				effects.remove( i-- );
		}

		// The strike's effects have all finished: the enemy is beaten and the map resumes.
		if ( inputLocked && effects.size() == 0 )
		{
			inputLocked = false;
			foe.active = false;
			state = MAP;
		}

		if ( state != MAP )
			return;

		actor.update();

		for ( int i = 0; i < enemies.length; i++ )
		{
			final Enemy enemy = enemies[i];
			final int x = enemy.posX;
			final int y = enemy.posY;

			enemy.moveStep( enemy.direction, 0, 0, SPAN, SPAN );

			if ( x == enemy.posX && y == enemy.posY )
				enemy.setDirectionAction( enemy.direction );

			if ( enemy.contains( actor.readX(), actor.readY() ) )
			{
				foe = enemy;
				foe.hasShadow = true;
				// The encounter is not scrolled, so its bursts are placed on the screen.
				scrollX = 0;
				state = ENCOUNTER;
				menu = new Menu( null, new String[] { "Strike", "Leave" }, 0, 40, 2, 1, 60 );
				return;
			}
		}

		if ( actor.getPosX() >= Renderer.width )
		{
			stage++;
			saver.stage = (byte) stage;
			saver.commandAction( null, null );
			startStage();
		}

		scrollX = Math.min( 0, Math.max( Renderer.screenWidth - Renderer.width, Renderer.screenWidth / 2 - actor.getPosX() ) );
	}

	public final void run()
	{
		while ( GameMidlet.instance != null )
		{
			if ( !pauseShown )
				tick();

			repaint();
			serviceRepaints();

			try
			{
				Thread.sleep( 80 );
			}
			catch ( final InterruptedException e )
			{
			}
		}
	}

	protected final synchronized void paint( final Graphics g )
	{
		g.setColor( 0 );
		g.fillRect( 0, 0, Renderer.screenWidth, Renderer.screenHeight );

		if ( state == TITLE )
		{
			menu.paint( g );
			weather.paintParticles( g, 2 );
		}
		else if ( state == ENCOUNTER )
		{
			foe.render( g, 0, 0 );
			menu.paint( g );
		}
		else
		{
			for ( int i = 0; i < enemies.length; i++ )
				if ( enemies[i].active )
					enemies[i].renderAnimated( g, scrollX, scrollY );

			g.translate( scrollX, scrollY );
			actor.draw( g );
			g.translate( -scrollX, -scrollY );

			weather.paintParticles( g, 1 );
		}

		for ( int i = 0; i < effects.size(); i++ )
			( (ParticleEmitter) effects.get( i ) ).paintImages( g );
	}

	/**
	 * Turns a key into the code Menu.handleKey takes: the arrows into 1..4, fire into '5', digits
	 * as they are. On the map the arrows and 2, 4, 6, 8 move the actor.
	 */
	protected final synchronized void keyPressed( final int keyCode )
	{
		if ( inputLocked )
			return;

		int key = keyCode;

		if ( key < KEY_NUM0 || key > KEY_NUM9 )
		{
			final int action = getGameAction( keyCode );
			key = action == UP ? 1 : action == DOWN ? 2 : action == LEFT ? 3 : action == RIGHT ? 4 : action == FIRE ? KEY_NUM5 : 0;
		}

		if ( state != MAP )
			menu.handleKey( key );
		else if ( key == 3 || key == KEY_NUM4 )
			actor.moveBy( -STEP, 0 );
		else if ( key == 4 || key == KEY_NUM6 )
			actor.moveBy( STEP, 0 );
		else if ( key == 1 || key == KEY_NUM2 )
			actor.moveBy( 0, -STEP );
		else if ( key == 2 || key == KEY_NUM8 )
			actor.moveBy( 0, STEP );
	}

	/**
	 * Resumes the music and the world; the first time the canvas is shown, starts the loop.
	 */
	protected final void showNotify()
	{
		shownAgain = loop != null && !pauseShown;

		if ( loop == null )
		{
			loop = new Thread( this );
			loop.start();
		}

		music.play( 0 );
		pauseShown = false;
	}

	protected final void hideNotify()
	{
		if ( shownAgain )
		{
			shownAgain = false;
			return;
		}

		pauseShown = true;
		music.pause();
	}
}
