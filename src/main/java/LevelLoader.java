/*
 * Parses a level resource into a LevelData. After the header come two-short pairs, four-value
 * records, a keyframe table with per-animation ranges, sprite composite groups that each add an
 * entry made by the TileFactory, and then hurtbox, hitbox, collision and set tables. Each section
 * is a count followed by fixed-width records, so the reads must follow the file order exactly. The
 * arrays are attached to the LevelData only after the stream is closed, and any failure is passed
 * to the caller through rethrow.
 */
import java.io.DataInputStream;

public final class LevelLoader
{
	public static LevelData loadLevel( final String path, final boolean background, final TileFactory tileFactory )
	{
		try
		{
			if ( tileFactory == null )
				throw new IllegalArgumentException( "Image Loader cannot be null" );
			
			final LevelData source = new LevelData( false );
			
			final DataInputStream in = new DataInputStream( new String().getClass().getResourceAsStream( path ) );
			
			short[] waterSettings;
			short[] waterBuffer;
			short[] animTable;
			short[] animStart;
			short[] spriteCompoTable;
			short[] spriteCompoGroups;
			
			int[] sets;
			int[] hurtboxes;
			int[] hitboxes;
			int[] collisions;

			try
			{
				/* unused header fields */
				in.readShort();
				in.readUTF();
		
				final byte paletteNum = in.readByte();
				
				// Two shorts per entry, so a count of 3 gives 6 slots; the count is a signed byte.
				waterSettings = new short[ paletteNum << 1 ];
				for ( int i = 0; i < paletteNum; i++ )
				{
					waterSettings[ i << 1 ] = in.readShort();
					waterSettings[ (i << 1) + 1 ] = in.readShort();
				}
				
				final short waterNum = in.readShort();
				
				waterBuffer = new short[ waterNum << 2 ];
				for ( int i = 0; i < waterNum; i++ )
				{
					waterBuffer[ i << 2 ] = in.readShort();
					waterBuffer[ (i << 2) + 1 ] = in.readByte();
					waterBuffer[ (i << 2) + 2 ] = in.readShort();
					waterBuffer[ (i << 2) + 3 ] = in.readShort();
				}
				
				// The length counts shorts, four per keyframe, so 40 shorts give 10 keyframes for
				// the flag scan below.
				final short animTableLength = in.readShort();
				final int animCount = animTableLength >> 2;
				
				animTable = new short[ animTableLength ];
				final short animKeyframeNum = in.readShort();
				
				short slot = 0;
				animStart = new short[ animKeyframeNum << 1 ];
				for ( int i = 0; i < animKeyframeNum; i++ )
				{
					// Each animation stores its first slot and its last slot inclusive. With two
					// keyframes, the first animation spans 0 to 7 and the next starts at 8.
					animStart[ i << 1 ] = slot;
					
					final short keyframes = in.readShort();
					
					for ( int j = 0; j < keyframes; j++ )
					{
						animTable[ slot++ ] = in.readShort();
						animTable[ slot++ ] = in.readShort();
						animTable[ slot++ ] = in.readShort();
						// The fourth value is a flag byte, which the composite loop decodes.
						animTable[ slot++ ] = in.readByte();
					}
					
					animStart[ (i << 1) + 1 ] = (short) (slot - 1);
				}
				
				short compositesTableLength = in.readShort();
				final byte compositesCount = in.readByte();
				
				// The sprite count sizes the table at four shorts per sprite; the same variable is
				// then reused as the write cursor.
				spriteCompoTable = new short[ compositesTableLength << 2 ];
				compositesTableLength = 0;
				spriteCompoGroups = new short[ compositesCount ];
				
				short spriteCompoTableStart = 0;
				for ( int s = 0; s < compositesCount; s++ )
				{
					// Group starts are counted in sprites, not shorts; groups of 3 and 2 sprites
					// start at 0 and 3.
					spriteCompoGroups[ s ] = spriteCompoTableStart;
					
					final short spriteNum = in.readShort();
					
					for ( int i = 0; i < spriteNum; i++ )
					{
						spriteCompoTable[ compositesTableLength++ ] = in.readShort();
						spriteCompoTable[ compositesTableLength++ ] = in.readShort();
						spriteCompoTable[ compositesTableLength++ ]= in.readShort();
						spriteCompoTable[ compositesTableLength++ ]= in.readShort();
					}
					
					spriteCompoTableStart += spriteNum;
					
					/* gather the flag bits of the frames that reference this group */
					int flag = 0;
					for ( int i = 0; i < animCount; i++ )
					{
						// Bits 3 to 7 of a keyframe flag name its group, bit 0 must be clear, and
						// bits 0 to 2 are merged. For example, flags 0x2A and 0x2C both name group
						// 5 and merge to 6, so the factory gets 3. Only groups 0 to 31 can match.
						if ( (animTable[ (i << 2) + 3 ] >> 3 & 0x1f) == s && (animTable[ (i << 2) + 3 ] & 1) == 0 )
							flag |= animTable[ (i << 2) + 3 ] & 0x7;
					}
					
					// One entry per group, added in group order, so entry indexes match group
					// indexes.
					source.entries.addElement( tileFactory.create( path, s, (byte) (flag >> 1) ) );
				}
				
				int hurtboxesLength = in.readShort();
				
				// Five ints per hurtbox: four shorts followed by an int.
				hurtboxes = new int[ hurtboxesLength * 5 ];
				for ( int i = 0; i < hurtboxesLength; i++ )
				{
					hurtboxes[ i * 5 ] = in.readShort();
					hurtboxes[ i * 5 + 1 ] = in.readShort();
					hurtboxes[ i * 5 + 2 ] = in.readShort();
					hurtboxes[ i * 5 + 3 ] = in.readShort();
					hurtboxes[ i * 5 + 4 ] = in.readInt();
				}
				
				final int hitboxesCount = in.readShort();
				
				hitboxes = new int[ hitboxesCount * 3 ];
				for ( int i = 0; i < hitboxesCount; i++ )
				{
					hitboxes[ i * 3 ] = in.readShort();
					hitboxes[ i * 3 + 1 ] = in.readShort();
					hitboxes[ i * 3 + 2 ] = in.readInt();
				}
				
				final int collisionNum = in.readShort();
				
				collisions = new int[ collisionNum * 3 ];
				for ( int i = 0; i < collisionNum; i++ )
				{
					collisions[ i * 3 ] = in.readShort();
					collisions[ i * 3 + 1 ] = in.readShort();
					collisions[ i * 3 + 2 ] = in.readInt();
				}
				
				final int setNum = in.readShort();
				
				sets = new int[ setNum * 5 ];
				for ( int i = 0; i < setNum; i++ )
				{
					sets[ i * 5 ] = in.readShort();
					sets[ i * 5 + 1 ] = in.readShort();
					sets[ i * 5 + 2 ] = in.readShort();
					sets[ i * 5 + 3 ] = in.readShort();
					sets[ i * 5 + 4 ] = in.readInt();
				}
				
				final int tilesetNum = in.readShort();
				
				final short[] tilesets = new short[ tilesetNum << 1 ];
				for ( int i = 0; i < tilesetNum; i++ )
				{
					tilesets[ i * 2 ] = in.readShort();
					tilesets[ i * 2 + 1 ] = in.readShort();
				}
			}
			catch ( final Exception ex )
			{
				throw ex;
			}
			finally
			{
				/* close file */
				in.close();
			}
			
			source.headers = waterSettings;
			source.records = waterBuffer;
			source.frameRanges = animStart;
			source.frames = animTable;
			source.cells = spriteCompoTable;
			source.hurtboxes = hurtboxes;
			source.hitboxes = hitboxes;
			source.collisions = collisions;
			source.sets = sets;
			source.cellStarts = spriteCompoGroups;
			
			return source;
		}
		catch ( final Throwable t )
		{
			// rethrow never returns normally; writing it as a throw lets the compiler accept the
			// method's return path.
			throw LevelLoader.<RuntimeException>rethrow( t );
		}
	}

	/* rethrows any throwable, checked or not, without declaring it */
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( final Throwable thrown ) throws T
	{
		// The cast to T is erased at run time, so checked exceptions leave unchanged, without
		// being wrapped or declared.
		throw (T) thrown;
	}
}
