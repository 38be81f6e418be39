import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays an animation of a LevelData: the keyframes of its pair in frameRanges, four slots each in
 * frames, each keyframe drawing one composite group at the entity's position.
 */
public abstract class Entity
{
	private final LevelData source;

	private byte state;

	/**
	 * The first slot of the current keyframe in frames.
	 */
	int frame;

	public Entity( final LevelData source )
	{
		this.source = source;
	}

	public abstract int getPosX();

	public abstract int getPosY();

	public abstract void moveBy( final int dx, final int dy );

	public byte getState()
	{
		return state;
	}

	/**
	 * Picks an animation and starts it at its first keyframe.
	 */
	public final void setState( final int state )
	{
		this.state = (byte) state;
		frame = source.frameRanges[state << 1];
	}

	/**
	 * Moves to the next keyframe; past the animation's last one, back to its first.
	 */
	public final void step()
	{
		frame += 4;

		if ( frame > source.frameRanges[( getState() << 1 ) + 1] )
			frame = source.frameRanges[getState() << 1];
	}

	public final void draw( final Graphics g )
	{
		// Slots 0 and 1 of a keyframe offset it from the position; slot 2 is not read. Each cell is
		// a rectangle of the group's tile (x, y, width, height), drawn at the same place.
		final int x = getPosX() + source.frames[frame];
		final int y = getPosY() + source.frames[frame + 1];
		final int group = source.frames[frame + 3] >> 3 & 0x1f;
		final Image tile = (Image) source.entries.elementAt( group );
		final int end = ( group + 1 < source.cellStarts.length ) ? source.cellStarts[group + 1] : source.cells.length >> 2;

		for ( int c = source.cellStarts[group] << 2; c < end << 2; c += 4 )
			g.drawRegion( tile, source.cells[c], source.cells[c + 1], source.cells[c + 2], source.cells[c + 3], Sprite.TRANS_NONE, x + source.cells[c], y + source.cells[c + 1], Graphics.TOP | Graphics.LEFT );
	}

	public final int readX()
	{
		return getPosX();
	}

	public final int readY()
	{
		return getPosY();
	}
}
