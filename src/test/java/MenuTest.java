/*
 * Checks Menu's key handling: down and up move the selection and wrap, keys wait until the menu
 * has appeared, a menu with more items than rows scrolls, and fire selects except when lastIndex
 * matches the selected item.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( MidletRunner.class )
public class MenuTest
{
	private static Menu opened( final int items, final int rows )
	{
		// Items that are all null are enough here, since only the selection and scroll are read.
		final Menu menu = new Menu( null, new String[items], 0, 0, rows, 1, 60 );
		menu.appearFrames = 10;
		return menu;
	}

	private static int scrollRow( final Menu menu ) throws Exception
	{
		// scrollRow is private, so it is read by reflection.
		final java.lang.reflect.Field field = Menu.class.getDeclaredField( "scrollRow" );
		field.setAccessible( true );
		return field.getInt( menu );
	}

	@Test
	public void downAndUpMoveAndWrap()
	{
		final Menu menu = opened( 2, 2 );

		menu.handleKey( 2 );
		assertEquals( 1, menu.getSelectedIndex() );
		// 56 is the key code of '8', which acts as down and wraps from the last item to the first.
		menu.handleKey( 56 );
		assertEquals( 0, menu.getSelectedIndex() );
		menu.handleKey( 1 );
		assertEquals( 1, menu.getSelectedIndex() );
	}

	@Test
	public void keysWaitTillTheMenuHasOpened()
	{
		final Menu menu = opened( 2, 2 );
		menu.appearFrames = 3;

		menu.handleKey( 2 );
		assertEquals( 0, menu.getSelectedIndex() );
	}

	@Test
	public void aLongMenuScrollsFromItsBottomRowAndBackOnWrapping() throws Exception
	{
		final Menu menu = opened( 5, 2 );

		// With 2 rows, index 1 is still on screen so scrollRow stays 0; index 2 passes the bottom
		// row and scrolls by one.
		menu.handleKey( 2 );
		assertEquals( 0, scrollRow( menu ) );
		menu.handleKey( 2 );
		assertEquals( 2, menu.getSelectedIndex() );
		assertEquals( 1, scrollRow( menu ) );

		menu.handleKey( 2 );
		menu.handleKey( 2 );
		menu.handleKey( 2 );
		assertEquals( 0, menu.getSelectedIndex() );
		assertEquals( 0, scrollRow( menu ) );

		// Up from 0 wraps to 4 and scrolls so that 4 is the bottom row: 4 - 2 + 1 = 3.
		menu.handleKey( 1 );
		assertEquals( 4, menu.getSelectedIndex() );
		assertEquals( 3, scrollRow( menu ) );
	}

	@Test
	public void fireSelectsButNotTheBlockedItem()
	{
		final Menu menu = opened( 2, 2 );

		// With lastIndex equal to the selected 0, fire does nothing and the state stays on the
		// title.
		menu.lastIndex = 0;
		menu.handleKey( GameState.KEY_NUM5 );
		assertEquals( 0, GameState.state );

		menu.lastIndex = -2;
		menu.handleKey( GameState.KEY_NUM5 );
		// the title's Start, the menu's first item, begins play
		assertEquals( 1, GameState.state );
	}
}
