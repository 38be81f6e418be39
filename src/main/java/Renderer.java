import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The sizes of the stage and of the screen, and image drawing.
 */
public final class Renderer
{
	/**
	 * The stage's width: Actor keeps its x within 0..width.
	 */
	public static int width;

	public static int screenWidth;

	public static int screenHeight;

	public static void drawImage( final Graphics g, final Image image, final int x, final int y )
	{
		drawImage( g, image, x, y, Graphics.TOP | Graphics.LEFT );
	}

	public static void drawImage( final Graphics g, final Image image, final int x, final int y, final int anchor )
	{
		g.drawImage( image, x, y, anchor );
	}
}
