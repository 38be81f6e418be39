/**
 * Entity whose position reads and moves go straight to the owning Actor, so both share one
 * position; its state is always 0.
 */
public final class EntityMover extends Entity
{
	private Actor mover;
	
	public EntityMover( final LevelData source, final Actor reference )
	{
		super( source );
		
		mover = reference;
	}
	
	public final byte getState()
	{
		return 0;
	}
	
	public final int getPosX()
	{
		return mover.getPosX();
	}
	
	public final int getPosY()
	{
		return mover.getPosY();
	}
	
	public final void moveBy( final int dx, final int dy )
	{
		mover.moveBy( dx, dy );
	}
}
