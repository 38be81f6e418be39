import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class inside the game as MicroEmulator runs it: GameMidlet is started headless, once
 * for the test JVM, and the test class is loaded by the MIDlet's class loader, so that it sees the
 * game's classes and resources as the phone does.
 */
public class MidletRunner extends BlockJUnit4ClassRunner
{
	public MidletRunner( final Class<?> test ) throws Exception
	{
		super( load( test ) );
	}

	private static Class<?> load( final Class<?> test ) throws Exception
	{
		if ( MIDletResourceLoader.classLoader == null )
		{
			System.setProperty( "java.awt.headless", "true" );
			Headless.main( new String[] { "GameMidlet" } );
		}

		final MIDletClassLoader loader = (MIDletClassLoader) MIDletResourceLoader.classLoader;
		loader.addURL( test.getProtectionDomain().getCodeSource().getLocation() );
		// JUnit finds the test methods by the annotation class it knows itself.
		loader.disableClassPreporcessing( Test.class );
		return loader.loadClass( test.getName() );
	}
}
