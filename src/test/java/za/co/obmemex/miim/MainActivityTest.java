package za.co.obmemex.miim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HostTest {
    @Test
    public void freshStartShowsThePopularMiims() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.pages_view_adapter != null);
        assertSame(main.pages_view_adapter, main.pgdata.getAdapter());
        assertEquals("Eskom said no", main.pages_view_adapter.getItem(0).getComments().getData().get(0).getMessage());
    }
}
