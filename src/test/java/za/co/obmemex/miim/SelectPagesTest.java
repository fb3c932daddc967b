/*
 * Checks SelectPages as a signed-in user reaches it from Landing's menu: ticking and unticking
 * pages, the name search, saving the selection with the tick button or Back both in settings and
 * on the backend, keeping ticks across recreation, and the light theme chosen by the
 * background_color setting. open() starts SelectPages with the intent Landing started and waits
 * until its list shows rows.
 */
package za.co.obmemex.miim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectPagesTest extends HostTest {
    /** Opens SelectPages from Landing's menu, as a signed-in user does. */
    static ActivityController<SelectPages> open() throws Exception {
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        shadowOf(landing).clickMenuItem(R.id.select_pages);
        ActivityController<SelectPages> controller =
                Robolectric.buildActivity(SelectPages.class, shadowOf(landing).getNextStartedActivity()).setup();
        waitFor(() -> controller.get().page_list.getChildCount() > 1);
        return controller;
    }

    /**
     * The row's tick mark: VISIBLE when the page is selected and GONE when it is not.
     */
    static View isSelected(SelectPages select, int row) {
        return select.page_list.getChildAt(row).findViewById(R.id.Is_selected);
    }

    @Test
    public void tappingAPageTicksAndUnticksIt() throws Exception {
        logIn();
        SelectPages select = open().get();
        // Row 1 is Braai Masters; one tap ticks it, adds it to selected_pages and shows the right
        // (tick) button, and a second tap clears both the tick and the list.
        select.page_list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, isSelected(select, 1).getVisibility());
        assertEquals("Braai Masters", select.selected_pages.get(0).getName());
        assertEquals(View.VISIBLE, select.right.getVisibility());
        select.page_list.getChildAt(1).performClick();
        assertEquals(View.GONE, isSelected(select, 1).getVisibility());
        assertTrue(select.selected_pages.isEmpty());
    }

    @Test
    public void searchFiltersThePages() throws Exception {
        logIn();
        SelectPages select = open().get();
        select.search.setText("kasi");
        waitFor(() -> select.pages_adapter.getCount() == 1);
        assertEquals("Kasi Comedy", select.pages_adapter.getItem(0).getName());
    }

    @Test
    public void theTickButtonAndBackSaveTheSelectionHereAndOnTheBackend() throws Exception {
        Miim miimapp = logIn();
        SelectPages select = open().get();
        select.page_list.getChildAt(1).performClick();
        // The tick button finishes the screen, shows selected_pages_updated and hands the
        // selection to Miim.
        select.right.performClick();
        assertTrue(select.isFinishing());
        assertEquals(select.getString(R.string.selected_pages_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("Braai Masters", miimapp.getSelectedPages().get(0).getName());
        // A GET with likedpages and id is answered from the last selection posted for that id; the
        // post runs in the background, so the test polls until the page appears.
        String backend = "http://backend.example/miimapp.php?app&likedpages&id=100001";
        waitFor(() -> new GET(backend).GetData().contains("Braai Masters"));

        SelectPages again = open().get();
        assertEquals(View.VISIBLE, isSelected(again, 1).getVisibility());
        // Unticking the only page and pressing Back must save an empty list, both in liked_pages
        // and on the backend, which then answers [].
        again.page_list.getChildAt(1).performClick();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(0, new JSONArray(again.saved_settings.getString("liked_pages", "")).length());
        waitFor(() -> new GET(backend).GetData().equals("[]"));
    }

    @Test
    public void ticksOutliveRecreation() throws Exception {
        Miim miimapp = logIn();
        ActivityController<SelectPages> controller = open();
        controller.get().page_list.getChildAt(1).performClick();
        // The rows are built again after recreate, hence the wait; row 1 stays ticked and row 0
        // unticked, and Back still hands the selection to Miim.
        controller.recreate();
        waitFor(() -> controller.get().page_list.getChildCount() > 1);
        assertEquals(View.VISIBLE, isSelected(controller.get(), 1).getVisibility());
        assertEquals(View.GONE, isSelected(controller.get(), 0).getVisibility());
        controller.get().onBackPressed();
        assertEquals("Braai Masters", miimapp.getSelectedPages().get(0).getName());
    }

    @Test
    public void theWhiteSettingGivesTheLightTheme() throws Exception {
        Miim miimapp = logIn();
        TypedValue light = new TypedValue();
        // isLightTheme resolves to nonzero data in a light theme; the screen starts dark and is
        // light only when opened after background_color is set to white, since the setting is read
        // when the screen is created.
        open().get().getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        assertFalse(light.data != 0);
        miimapp.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("background_color", "white").commit();
        open().get().getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        assertTrue(light.data != 0);
    }
}
