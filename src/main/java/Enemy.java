/*
 * Builds an enemy from a packed record of 16-bit values in GameState.enemyTable, loads its frame
 * images from whichever of two archives lists the image, and draws it. renderAnimated picks a
 * frame index from the type, the direction, a tick counter and whether the position changed since
 * its previous call, clamps that index to the frame array, and draws the frame with an optional
 * overlay. moveStep shifts the position by speedStep, and setAction and setDirectionAction set
 * direction codes 1 to 8. contains hit-tests a point against a box offset from the position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
{
	String imageName;

	Image[] frames;

	String name;

	int level;

	int posX;

	int posY;

	int bboxX;

	int bboxY;

	int bboxWidth;

	int bboxHeight;

	int hitX;

	int hitY;

	int hitWidth;

	int hitHeight;

	int boxWidth;

	int boxHeight;

	int moveType;

	int stepX;

	int stepY;

	int spanWidth;

	int spanHeight;

	int srcX;

	int srcY;

	int srcWidth;

	int srcHeight;

	int rangeX;

	int rangeY;

	int frameCount;

	int speedStep;

	/**
	 * Animation counter; renderAnimated adds GameState.tickStep only on calls where the position
	 * changed, and both render methods wrap it to 0 so that the modulo picks stay small.
	 */
	int tick;

	boolean visible;

	boolean active;

	boolean alive;

	String imagePath;

	String soundPath;

	public byte direction;

	public byte type;

	/**
	 * For the diagonal codes 5 to 8, the two cardinal codes that make up the diagonal.
	 */
	public byte[] directions;

	public int phase;

	/**
	 * Position stored at the end of each renderAnimated call and compared with the current one on
	 * the next call to detect movement.
	 */
	private int lastX;

	private int lastY;

	private int animTick;

	private int ptr;

	private int shakeOffset;

	private boolean flicker;

	private int animFrames;

	private Image shadowImage;

	public static int ENCOUNTER_X = 80;

	public static int ENCOUNTER_Y = 150;

	public int hp;

	public int maxHp;

	/**
	 * While positive it counts down once per renderAnimated call and the overlay is shown; -1
	 * keeps the overlay shown without counting.
	 */
	public byte effectTimer;

	public boolean locked;

	public boolean stationary;

	private int frameIndex;

	/**
	 * Walk cycle indexed by frameIndex, so four moving calls give the offsets 0, 1, 2, 1.
	 */
	private int[] steps;

	public boolean hidden;

	public boolean hasShadow;

	private int shadowTick;

	private int screenX;

	private int screenY;

	/**
	 * Reads this type's record from GameState.enemyTable, starting at 2 + type * entryStride. The reads
	 * must follow the record's field order.
	 */
	public Enemy( final int type, final int level )
	{
		directions = new byte[2];
		phase = 0;

		steps = new int[] { 0, 1, 2, 1 };
		frameIndex = 0;
		hidden = false;
		hasShadow = false;

		this.level = level;

		this.type = (byte) type;

		name = GameState.enemyNames[this.type];

		// ptr is the byte cursor for readShort; with an entryStride of 36, type 3 would start at
		// byte 110.
		ptr = 2 + this.type * GameState.entryStride;

		/* the first value of the record is skipped */
		this.readShort();
		srcX = this.readShort();

		srcY = this.readShort();

		srcWidth = this.readShort();
		srcHeight = this.readShort();

		hitX = this.readShort();
		hitY = this.readShort();
		hitWidth = this.readShort();
		hitHeight = this.readShort();

		boxWidth = this.readShort();
		boxHeight = this.readShort();
		animFrames = this.readShort();
		moveType = this.readShort();
		speedStep = this.readShort();
		bboxX = this.readShort();
		bboxY = this.readShort();
		bboxWidth = this.readShort();
		bboxHeight = this.readShort();

		imagePath = "/" + GameState.imageNames[this.type];

		// indexOf skips the first byte of the name it is given, so the leading slash is not
		// compared against the stored names.
		final ResourceArchive archive = ( GameState.primaryArchive.indexOf( imagePath ) >= 0 ) ? GameState.primaryArchive : GameState.fallbackArchive;

		// For srcX 5 the frames are loaded but the returned array is not stored in frames.
		if ( srcX == 5 )
			GameState.loadFrames( archive, imagePath, boxWidth, boxHeight );
		else
			frames = GameState.loadFrames( archive, imagePath, boxWidth, boxHeight );

		reset();
	}

	public final void reset()
	{
		// Restores direction code 7, the origin position and zero step counters, and marks the
		// enemy active and visible; hp, ticks and frames are left as they are.
		direction = 7;
		stepX = 0;
		stepY = 0;
		posX = 0;
		posY = 0;

		active = true;
		visible = true;
	}

	public final void render( final Graphics g, final int dx, final int dy )
	{
		if ( tick > 10000 )
			tick = 0;

		tick += GameState.tickStep;

		if ( animTick > 1000 )
			animTick = 0;

		++animTick;

		g.setColor( 0 );

		// Odd offsets flip sides. After triggerShake sets 4, successive calls draw at 4, -3, 2, -1
		// and then 0.
		if ( shakeOffset % 2 == 1 )
		{
			shakeOffset = -shakeOffset;
		}

		// A hidden enemy draws only its shadow, at a fixed offset from dx and dy, and not while
		// input is locked or the pause screen shows; alternate calls shift it 2 pixels down.
		if ( hidden )
		{
			if ( hasShadow )
			{
				shadowTick++;

				if ( shadowTick > 1000 )
				{
					shadowTick = 0;
				}

				if ( !GameState.inputLocked && !GameState.pauseShown )
					Renderer.drawImage( g, GameState.shadowImage, dx + 16, dy - 20 + 2 * ( shadowTick % 2 ) );
			}
		}
		else
		{
			Renderer.drawImage( g, frames[0], ENCOUNTER_X + dx + shakeOffset, ENCOUNTER_Y + dy );

			if ( hasShadow )
			{
				shadowTick++;

				if ( shadowTick > 1000 )
				{
					shadowTick = 0;
				}

				// Centres the shadow over the box and sets it 2 pixels above the body; with
				// boxWidth 40 and a 16-pixel shadow it is drawn 12 pixels right of the body.
				Renderer.drawImage( g, GameState.shadowImage, ENCOUNTER_X + dx + (boxWidth - GameState.shadowImage.getWidth()) / 2, ENCOUNTER_Y + dy - GameState.shadowImage.getHeight() - 2 + 2 * ( shadowTick % 2 ) );
			}
		}

		// Turning the offset positive and taking one off here, together with the sign flip at the
		// start of the next call, gives the alternating sequence described above.
		if ( Math.abs( shakeOffset ) > 0 )
		{
			shakeOffset = Math.abs( shakeOffset );
			shakeOffset--;
		}
	}

	/**
	 * Starts a shake only when none is running.
	 */
	public final void triggerShake( final int offset )
	{
		if ( shakeOffset <= 0 )
			shakeOffset = 4;
	}

	public final int getScreenX()
	{
		return screenX;
	}

	public final int getScreenY()
	{
		return screenY;
	}

	public final void renderAnimated( final Graphics g, final int offsetX, final int offsetY )
	{
		if ( tick > 9999 )
		{
			tick = 0;
		}

		if ( lastX != posX || lastY != posY )
			tick += GameState.tickStep;

		int animOffset = 0;
		int f = 0;

		if ( visible )
		{
			// Bobs the drawing by one pixel on odd ticks only for this combination of frame count,
			// move type and stage.
			if ( animFrames == 4 && moveType == 1 && GameState.stage == 11 )
				animOffset = tick % 2;
		}

		shadowImage = null;
		flicker = false;

		int swapFrames;

		// Type 0 walks through three frames per direction: direction 1 uses 6 to 8, 2 uses 9 to
		// 11, 3 uses 0 to 2 and 4 uses 3 to 5. For example, direction 2 with frameIndex 3 gives 9
		// + steps[3] = 10. With GameState.flipFrames set, the middle frame of the group is always
		// used.
		if ( type == 0 )
		{
			swapFrames = 0;

			if ( lastX != posX || lastY != posY )
			{
				frameIndex++;
				if ( frameIndex > 3 )
					frameIndex = 0;
			}

			switch ( direction )
			{
			case 1:
				swapFrames = steps[frameIndex] + 6;
				f = (GameState.flipFrames) ? 7 : swapFrames;
				break;
			case 2:
				swapFrames = steps[frameIndex] + 9;
				f = (GameState.flipFrames) ? 10 : swapFrames;
				break;
			case 3:
				swapFrames = steps[frameIndex];
				f = (GameState.flipFrames) ? 1 : swapFrames;
				break;
			case 4:
				swapFrames = steps[frameIndex] + 3;
				f = (GameState.flipFrames) ? 4 : swapFrames;
				break;
			}
		}

		else if ( type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 7 || type == 46 || type == 73 || type == 53 || type == 55 || type == 57 || type == 58 || type == 59 || type == 61 )
		{
			// These types keep one fixed frame per direction, the middle frame of each group of
			// three; frameIndex still advances but does not choose the frame.
			swapFrames = 0;

			if ( lastX != posX || lastY != posY )
			{
				frameIndex++;
				if ( frameIndex > 3 )
					frameIndex = 0;
			}

			switch ( direction )
			{
			case 1:
				swapFrames = 7;
				f = swapFrames;
				break;
			case 2:
				swapFrames = 10;
				f = swapFrames;
				break;
			case 3:
				swapFrames = 1;
				f = swapFrames;
				break;
			case 4:
				swapFrames = 4;
				f = swapFrames;
				break;
			}
		}

		else if ( type == 50 || type == 51 || type == 52 || type == 56 || type == 66 || type == 72 || type == 47 || type == 42 || type == 43 || type == 44 || type == 45 )
		{
			// Taking Math.abs of nextInt() % n yields 0 to n-1, so type 56 picks at random from
			// two frames and type 72 from four.
			if ( type == 50 || type == 51 || type == 52 )
				f = tick % 3;

			else if ( type == 56 )
				f = Math.abs( GameState.random.nextInt() % 2 );

			else if ( type == 72 )
				f = Math.abs( GameState.random.nextInt() % 4 );

			else if ( type == 47 || type == 42 || type == 43 || type == 44 || type == 45 )
			{
				if ( direction == 3 )
					f = 0;
				else
					f = 1;
			}
			else if ( type == 66 )
			{
				if ( GameState.flags[42] == 0 )
					f = 0;
				else
					f = 1;
			}
		}
		else
		{
			// Two frames per direction; the second is shown on odd ticks while moving. For
			// example, direction 3 moving on tick 7 gives frame 5.
			swapFrames = 0;

			if ( lastX != posX || lastY != posY )
			{
				swapFrames = tick % 2;
			}

			switch ( direction )
			{
			case 1:
				f = swapFrames + 0;
				break;
			case 2:
				f = swapFrames + 2;
				break;
			case 3:
				f = swapFrames + 4;
				break;
			case 4:
				f = swapFrames + 6;
				break;
			}
		}

		// Codes 5 to 8 leave f at 0 in the switches above; this clamp keeps any larger index
		// within the loaded frames.
		if ( f >= frames.length )
		{
			f = frames.length - 1;
		}

		// A stationary enemy is not drawn and its screenX and screenY keep their last values.
		if ( !stationary )
		{
			screenX = posX + offsetX;
			screenY = posY + offsetY - animOffset;

			if ( type == 69 )
			{
				// Type 69 draws its frame twice, 10 pixels apart, bobbing by tick % 3.
				Renderer.drawImage( g, frames[f], posX + offsetX + 5, posY + offsetY - animOffset + tick % 3 );
				Renderer.drawImage( g, frames[f], posX + offsetX + 15, posY + offsetY - animOffset + tick % 3 );
			}
			else
			{
				Renderer.drawImage( g, frames[f], posX + offsetX, posY + offsetY - animOffset );
			}
		}

		if ( effectTimer > 0 || effectTimer == -1 )
		{
			final int w = GameState.overlay.getWidth();
			final int h = GameState.overlay.getHeight();

			int drawX = posX + offsetX + boxWidth / 2 - w / 2;
			int drawY = posY + offsetY - animOffset - 2 - h;

			// A stationary enemy has the overlay centred on its position; otherwise the overlay is
			// centred on the box and drawn just above it.
			if ( stationary )
			{
				drawX = posX + offsetX - w / 2;
				drawY = posY + offsetY - animOffset + h / 2;
			}

			Renderer.drawImage( g, GameState.overlay, drawX, drawY, 0 );

			if ( effectTimer > 0 )
			{
				effectTimer--;

				if ( effectTimer < 0 )
				{
					effectTimer = 0;
				}
			}
		}

		// Must stay last: the next call compares against these values to decide whether to advance
		// tick and frameIndex.
		lastX = posX;
		lastY = posY;
	}
  
	/**
	 * Moves only while the matching step counter stays inside 0 to sx for x or 0 to sy for y,
	 * adjusting the counter first. For example, with stepY 4 and speedStep 2, direction 1 sets
	 * stepY to 2 and then lowers posY by 2.
	 */
	public final void moveStep( final int dir, final int rx, final int ry, final int sx, final int sy )
	{
		switch ( dir )
		{
		case 1:
			if ( stepY > 0 )
			{
				stepY -= speedStep;
				moveStep( dir );
			}
			break;
		case 2:
			if ( stepX < sx )
			{
				stepX += speedStep;
				moveStep( dir );
			}
			break;
		case 3:
			if ( stepY < sy )
			{
				stepY += speedStep;
				moveStep( dir );
			}
			break;
		case 4:
			if ( stepX > 0 )
			{
				stepX -= speedStep;
				moveStep( dir );
			}
			break;
		}
	}
  
	public final void moveStep( final int dir )
	{
		// Code 1 lowers posY, 2 raises posX, 3 raises posY and 4 lowers posX; any other code
		// leaves the position unchanged.
		switch ( dir )
		{
		case 1:
			posY -= speedStep;
			break;
		case 2:
			posX += speedStep;
			break;
		case 3:
			posY += speedStep;
			break;
		case 4:
			posX -= speedStep;
			break;
		}
	}

	public final boolean contains( final int x, final int y )
	{
		if ( !active )
		{
			return false;
		}

		// All four edges are inclusive: with posX 10, bboxX 2 and bboxWidth 20, x from 12 to 32
		// matches.
		if ( x >= posX + bboxX && y >= posY + bboxY && x <= posX + bboxX + bboxWidth && y <= posY + bboxY + bboxHeight )
			return true;

		return false;
	}

	public final void setAction( final int dir )
	{
		// Codes 1 to 4 leave directions untouched; codes outside 1 to 8 change nothing.
		switch ( dir )
		{
		case 1:
			direction = 1;
			break;
		case 2:
			direction = 2;
			break;
		case 3:
			direction = 3;
			break;
		case 4:
			direction = 4;
			break;
		case 5:
			direction = 5;
			directions[0] = 1;
			directions[1] = 4;
			break;
		case 6:
			direction = 6;
			directions[0] = 1;
			directions[1] = 2;
			break;
		case 7:
			direction = 7;
			directions[0] = 3;
			directions[1] = 4;
			break;
		case 8:
			direction = 8;
			directions[0] = 3;
			directions[1] = 2;
			break;
		}
	}

	public final void setDirectionAction( final int direction )
	{
		// Sets the opposite code (1 and 3 swap, 2 and 4 swap, 5 becomes 8, 6 becomes 7, 7 becomes
		// 6, 8 becomes 5). For diagonals, directions is then overwritten with the pair that
		// belongs to the input code, so input 5 ends with direction 8 and directions 1 and 4.
		switch ( direction )
		{
		case 1:
			setAction( 3 );
			break;
		case 2:
			setAction( 4 );
			break;
		case 3:
			setAction( 1 );
			break;
		case 4:
			setAction( 2 );
			break;
		case 5:
			setAction( 8 );
			directions[0] = 1;
			directions[1] = 4;
			break;
		case 6:
			setAction( 7 );
			directions[0] = 1;
			directions[1] = 2;
			break;
		case 7:
			setAction( 6 );
			directions[0] = 3;
			directions[1] = 4;
			break;
		case 8:
			setAction( 5 );
			directions[0] = 3;
			directions[1] = 2;
			break;
		}
	}

	private int readShort()
	{
		int high = GameState.enemyTable[ptr];
		ptr++;

		int low = GameState.enemyTable[ptr];
		ptr++;

		// Big-endian and unsigned: the masks stop sign extension, so bytes 0x01 and 0x2C give 300
		// and two 0xFF bytes give 65535.
		return ( (high & 0xff) << 8 | (low & 0xff) );
	}

}
