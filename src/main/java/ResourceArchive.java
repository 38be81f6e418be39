import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A resource archive that stores compressed data and can return either the
 * original data or the original data in a decompressed form.
 * <p>
 * Indexes start at 0.
 */
public final class ResourceArchive
{

	/**
	 * Both signatures share their first three bytes; only the fourth tells them apart.
	 */
	private static byte[] PLAIN_SIGNATURE = { 10, 11, 12, '!' };

	private static byte[] COMPRESSED_SIGNATURE = { 10, 11, 12, '.' };

	private byte[][] names;

	private short[] sizes;

	private int[] offsets;

	private byte[] data;

	private int indexSize;

	private int entryCount;

	private int totalSize;

	/**
	 * Reads the provided archive file into memory.
	 * 
	 * @param url
	 *            Resource path of the archive
	 */
	public ResourceArchive( final String url )
	{
		try
		{
			final InputStream stream = new String().getClass().getResourceAsStream( url );
			try
			{
				if ( stream != null )
				{
					final DataInputStream in = new DataInputStream( stream );
					byte[] tempBuffer = new byte[4];
					in.readFully( tempBuffer );
					totalSize = GameState.toInt( tempBuffer );

					in.readFully( tempBuffer );
					indexSize = GameState.toInt( tempBuffer );

					in.readFully( tempBuffer );
					entryCount = GameState.toInt( tempBuffer );

					tempBuffer = new byte[indexSize];

					in.readFully( tempBuffer );
					parseIndex( tempBuffer );

					data = new byte[totalSize - indexSize - 12];
					in.readFully( data );
				}
			}
			catch ( final IOException e )
			{
			}
			stream.close();
		}
		catch ( final Exception e )
		{
		}
	}

	/**
	 * Creates a ResourceArchive instance without loading any data.
	 */
	public ResourceArchive()
	{
	}

	/**
	 * Returns null when the entry is absent or the image cannot be decoded.
	 */
	public final Image loadImage( final String suffix )
	{
		final int i = indexOf( suffix );

		if ( i == -1 )
		{
			return null;
		}

		Image image = null;

		try
		{
			image = Image.createImage( data, offsets[i], sizes[i] );
		}
		catch ( final Exception e )
		{
			e.printStackTrace();
		}

		return image;
	}

	public final String getString( final String suffix )
	{
		final int i = indexOf( suffix );

		if ( i == -1 )
		{
			return null;
		}

		return GameState.decodeString( data, offsets[i], sizes[i] );
	}

	/**
	 * Returns null when the entry is absent.
	 * Only entries that begin with the plain signature are run through lzDecompress, starting
	 * after those 4 bytes. Any other header, the compressed one included, returns the raw bytes.
	 */
	public final byte[] getDecompressed( final String suffix )
	{
		final int i = indexOf( suffix );

		if ( i == -1 )
		{
			return null;
		}

		final byte[] buf = new byte[sizes[i]];
		System.arraycopy( data, offsets[i], buf, 0, buf.length );

		final ByteArrayInputStream in = new ByteArrayInputStream( buf );
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		try
		{
			// check for a magic number
			final byte[] tempBuffer = new byte[4];
			in.read( tempBuffer );

			boolean unknownHeader = false;

			// Checks bytes 2, 1 and 0 against the shared prefix.
			for ( byte d = 2; d >= 0; d-- )
			{
				if ( tempBuffer[d] != PLAIN_SIGNATURE[d] )
				{
					unknownHeader = true;
				}
			}

			if ( !unknownHeader && tempBuffer[3] != PLAIN_SIGNATURE[3] )
			{
				if ( tempBuffer[3] == COMPRESSED_SIGNATURE[3] )
				{
					unknownHeader = true;
				}
				else
				{
					unknownHeader = true;
				}
			}

			if ( !unknownHeader )
			{
				lzDecompress( in, out, 0 );
				return out.toByteArray();
			}
		}
		catch ( final Exception e )
		{
		}

		return buf;
	}

	/**
	 * Decompresses an archive resource, returning the number of bytes written.
	 * <p>
	 * Based on LZSS algorithm.
	 * 
	 * @param in
	 *            Input stream
	 * @param out
	 *            Output stream
	 * @param mode
	 *            Unused
	 * 
	 * @return Number of bytes written or <code>-1</code> if nothing was written
	 */
	private static int lzDecompress( final ByteArrayInputStream in, final ByteArrayOutputStream out, final int mode )
	{
		// LZSS with a 4096-byte window that starts writing at N - 18. A flag byte gives 8
		// instructions: a 1 bit means a literal, a 0 bit means a two-byte reference.
		final int literal = 1;
		final int distanceLength = 2;
		// instruction types
		int type = 0;
		// bytes written
		int result = 0;
		int b = 0;
		int c = 0;
		// instruction byte
		int instruction = 0;
		int copied = 0;
		int matchPosition = 0;
		int length = 0;
		final int N = 4096;
		final byte[] lzBuf = new byte[N + 17];
		final int mask = N - 1;
		int lzBufPos = N - MAX_MATCH;

		while ( true )
		{
			if ( type == distanceLength && copied <= length )
			{
				c = lzBuf[( matchPosition + copied ) & mask];
				lzBuf[lzBufPos++] = ( byte ) c;
				out.write( c );
				lzBufPos &= mask;
				++copied;
				++result;
				continue;
			}

			if ( ( ( instruction >>>= 1 ) & 0x100 ) == 0 )
			{
				if ( ( c = in.read() ) == -1 )
				{
					break;
				}
				// The 0xff00 marker keeps bit 8 set for eight shifts, so the next flag byte is
				// read only after all eight bits have been used.
				instruction = c | 0xff00;
			}

			if ( ( instruction & 1 ) == 1 )
			{
				if ( ( c = in.read() ) != -1 )
				{
					lzBuf[lzBufPos++] = ( byte ) c;
					lzBufPos &= mask;
					out.write( c );
					++result;
					type = literal;
					continue;
				}
			}
			else
			{
				if ( ( b = in.read() ) != -1 && ( c = in.read() ) != -1 )
				{
					// The 12-bit window position is b plus the high nibble of c. The copy counts
					// copied from 0 to length, so it takes the low nibble + 3 bytes. For example,
					// b 0x10 and c 0x35 copy 8 bytes from 0x310.
					matchPosition = b | ( ( c & 0xf0 ) << 4 );
					length = ( c & 0xf ) + THRESHOLD;
					copied = 0;
					type = distanceLength;
					continue;
				}
			}
			break;
		}

		if ( result == 0 )
			result = -1;
		return result;
	}

	/**
	 * Finds an archive entry.
	 * 
	 * @param name
	 *            Name of entry to find
	 * 
	 * @return Index for use with other methods, returns <code>-1</code> if entry
	 *         is not found
	 */
	public final int indexOf( final String name )
	{
		boolean match;
		final byte[] nameBytes = name.trim().getBytes();

		for ( int i = 0; i < offsets.length; i++ )
		{
			match = false;

			if ( ( nameBytes.length - 1 ) == names[i].length )
			{
				match = true;

				for ( int j = 1; j < nameBytes.length; j++ )
				{
					match = nameBytes[j] == names[i][j - 1];
					if ( !match )
					{
						break;
					}
				}
			}

			if ( match )
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Entries are separated by byte 13. Each one is a 4-byte big-endian size followed by its name.
	 * The offsets are running sums of the sizes, so the data holds the entries back to back in
	 * index order.
	 */
	private void parseIndex( final byte[] input )
	{
		names = new byte[entryCount][];
		offsets = new int[entryCount];
		sizes = new short[entryCount];

		int nameLength = 0;
		int stringIndex = 0;
		int dataEndIndex = 0;
		int start = 0;

		for ( int i = 0; i < input.length; i++ )
		{
			if ( input[i] == 13 || i == ( input.length - 1 ) )
			{
				if ( ( i - start - 4 ) > 0 )
				{
					sizes[stringIndex] = ( short ) ( input[start] << 24 | input[start + 1] << 16 | input[start + 2] << 8 | ( input[start + 3] & 0xff ) );
					offsets[stringIndex] = dataEndIndex;
					dataEndIndex += sizes[stringIndex];
					nameLength = ( i - start ) - 4;
					names[stringIndex] = new byte[nameLength];

					for ( int j = 0; j < nameLength; j++ )
					{
						names[stringIndex][j] = input[start + 4 + j];
					}

					start = i + 1;
					stringIndex++;
				}
			}
		}
	}

	private static final int MAX_MATCH = 18;
	
	private static final int THRESHOLD = 2;
}
