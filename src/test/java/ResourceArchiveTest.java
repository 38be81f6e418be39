/*
 * Reads the test archive: entries found by their exact name, a string entry, and the decompressor,
 * which expands back-references and returns an entry that is not compressed as stored.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class ResourceArchiveTest
{
	private final ResourceArchive archive = new ResourceArchive( "/test.dat" );

	@Test
	public void findsEntriesByNameAndReadsAString()
	{
		assertEquals( 0, archive.indexOf( "/hello.txt" ) );
		assertEquals( 1, archive.indexOf( "/lz.bin" ) );
		// A prefix of a name is no match, so the lookup gives -1.
		assertEquals( -1, archive.indexOf( "/lz.bi" ) );
		assertEquals( "hello", archive.getString( "/hello.txt" ) );
	}

	@Test
	public void decompressesABackReferenceAndPassesUnsignedEntriesAsTheyAre()
	{
		// three literals, then six bytes copied from where they were written
		assertEquals( "abcabcabc", new String( archive.getDecompressed( "/lz.bin" ) ) );
		// This entry is stored as is, and getDecompressed returns its bytes unchanged.
		assertEquals( "hello", new String( archive.getDecompressed( "/hello.txt" ) ) );
	}
}
