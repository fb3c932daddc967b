/*
 * Checks the Landing screen after a sign-in: the liked-page list and its name search, a tap on a
 * page that opens Home for it, and the menu entries that open SelectPages and the popular and
 * favourite lists. Each test first signs in through logIn, which fills Miim's page data before
 * Landing is built.
 */
package za.co.obmemex.miim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingTest extends HostTest {
    @Test
    public void listsTheLikedPagesFilteredByName() throws Exception {
        logIn();
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        // The signed-in user's liked pages fill the list: 23, the same count MainActivityTest
        // checks after a sign-in.
        assertEquals(23, landing.page_list.getAdapter().getCount());
        // The filter answers later, so the test waits on the adapter count; the upper-case BRAAI
        // matching Braai Masters shows that the search ignores case.
        landing.search.setText("BRAAI");
        waitFor(() -> landing.pages_adapter.getCount() == 1);
        assertEquals("Braai Masters", landing.pages_adapter.getItem(0).getName());
    }

    @Test
    public void tappingAPageOpensItsMiims() throws Exception {
        logIn();
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        // Rows exist only after layout, so the test waits for two children; row 1 is the page with
        // id 200002, which Home must receive as its id extra.
        waitFor(() -> landing.page_list.getChildCount() > 1);
        landing.page_list.getChildAt(1).performClick();
        Intent home = shadowOf(landing).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("200002", home.getStringExtra("id"));
    }

    @Test
    public void theMenuOpensSelectPagesThePopularMiimsAndTheFavourites() throws Exception {
        Miim miimapp = logIn();
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        shadowOf(landing).clickMenuItem(R.id.select_pages);
        assertEquals(SelectPages.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // removeStickyEvent returns the UserPageData that Landing posted as a sticky EventBus
        // event, which must be the very object in miimapp.upd, and takes it off the bus.
        assertSame(miimapp.upd, EventBus.getDefault().removeStickyEvent(UserPageData.class));
        shadowOf(landing).clickMenuItem(R.id.popular);
        assertEquals("popular", shadowOf(landing).getNextStartedActivity().getStringExtra("data_type"));
        shadowOf(landing).clickMenuItem(R.id.favorites);
        assertEquals("favorite", shadowOf(landing).getNextStartedActivity().getStringExtra("data_type"));
    }
}
