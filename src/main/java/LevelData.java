import java.util.Vector;

/**
 * The tables of a level, filled by LevelLoader, whose comments give the layout of each.
 */
public final class LevelData
{
	/**
	 * One tile per composite group, in group order.
	 */
	public Vector entries = new Vector();

	public short[] headers;
	public short[] records;
	public short[] frameRanges;
	public short[] frames;
	public short[] cells;
	public short[] cellStarts;

	public int[] hurtboxes;
	public int[] hitboxes;
	public int[] collisions;
	public int[] sets;

	public LevelData( final boolean background )
	{
	}
}
