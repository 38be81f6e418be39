import javax.microedition.lcdui.Graphics;

public final class Actor
{
	/**
	 * An {@link Entity} object representing the {@link Actor} on-screen.
	 */
	public Entity body;
	
	/**
	 * The {@link Actor} object position within the game world.
	 */
	private int posX;
	private int posY;
	
	private byte mode;
	
	/**
	 * The last values read from the body.
	 */
	private int lastX;
	private int lastY;
	
	public Actor( final LevelData source )
	{
		posX = 0;
		posY = 0;
		
		// The body holds this Actor, so its position reads come from posX and posY.
		body = new EntityMover( source, this );
		body.setState( 0 );
		
		mode = 0;
	}
	
	public final void setPosition( final int x, final int y )
	{
		posX = x;
		posY = y;
	}
	
	public final void update()
	{
		body.step();
	}
	
	public final void draw( final Graphics g )
	{
		body.draw( g );
		
		g.setColor( 0 );
	}
	
	public final int getPosX()
	{
		return posX;
	}
	
	public final int getPosY()
	{
		return posY;
	}
	
	/**
	 * Keeps the body's last value in lastX.
	 */
	public final int readX()
	{
		lastX = body.readX();
		return lastX;
	}
	
	public final int readY()
	{
		lastY = body.readY();
		return lastY;
	}
	
	/**
	 * Only X is clamped to 0..Renderer.width; Y is not bounded.
	 */
	public final void moveBy( final int dx, final int dy )
	{
		posX += dx;
		posY += dy;
		
		/* check collision against world border */
		if ( posX < 0 )
			posX = 0;
		else if ( posX > Renderer.width )
			posX = Renderer.width;
	}
}
