import javax.microedition.lcdui.Graphics;

/**
 * The game's text, in the device's default font.
 */
public final class GameFont
{
	/**
	 * Draws in the colour set on the Graphics, which Menu sets just before each call; the colour
	 * argument is not read.
	 */
	public final void drawText( final String text, final int x, final int y, final int colour, final Graphics g )
	{
		g.drawString( text, x, y, Graphics.TOP | Graphics.LEFT );
	}
}
