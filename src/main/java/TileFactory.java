import javax.microedition.lcdui.Image;

/**
 * Makes the tile of a level's composite group; LevelLoader keeps the tiles in LevelData.entries.
 */
public interface TileFactory
{
	public Image create( String path, int group, byte flags );
}
