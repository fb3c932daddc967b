/*
 * Drives MainActivity against the replacement server: the popular list shown before sign-in and
 * its cache, the Error screen for no connection or no likes, the sign-in chain that pages through
 * the user's likes, asks for their pages in batches and opens Landing, and the reuse of a kept
 * profile. Offline gives a Miim that reports no network and is chosen per test through @Config.
 * The tests call the activity's fields and methods directly (pages_view_adapter, PersistData,
 * GETTask, ProcessPages) to start or inspect each step.
 */
package za.co.obmemex.miim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HostTest {
    public static class Offline extends Miim {
        @Override
        public Boolean isAvailable() {
            return false;
        }
    }

    /**
     * setup() runs create, start and resume, but network answers arrive later, so callers wait
     * with waitFor before reading the lists.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void freshStartShowsThePopularMiims() throws Exception {
        MainActivity main = start();
        // The adapter is set only once the popular list has come back, hence the wait; the first
        // comment's message is the caption of the first miim.
        waitFor(() -> main.pages_view_adapter != null);
        assertSame(main.pages_view_adapter, main.pgdata.getAdapter());
        assertEquals("Eskom said no", main.pages_view_adapter.getItem(0).getComments().getData().get(0).getMessage());
    }

    @Test
    public void popularMiimsAreCachedForTheNextStart() throws Exception {
        MainActivity first = start();
        waitFor(() -> first.pages_view_adapter != null);
        // Rewrites the persisted popular_miims JSON so that the next start can be told apart: if
        // it shows Cached, the list came from the cache, not from the server.
        first.PersistData("popular_miims", first.getPersistedData("popular_miims").replace("Eskom said no", "Cached"));
        MainActivity next = start();
        // No waitFor here, so the cached list must already be in place when setup returns.
        assertEquals("Cached", next.pages_view_adapter.getItem(0).getComments().getData().get(0).getMessage());
    }

    @Test
    @Config(application = Offline.class)
    public void noConnectionOpensErrorWhoseExitClosesTheApp() {
        MainActivity main = start();
        // With no connection, onCreate starts Error for a result, with x set to noconnection.
        Intent error = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Error.class.getName(), error.getComponent().getClassName());
        assertEquals("noconnection", error.getStringExtra("x"));
        Error screen = Robolectric.buildActivity(Error.class, error).setup().get();
        screen.findViewById(R.id.exit).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric doesn't pass results between activities, so the test hands Error's
        // RESULT_CANCELED back to MainActivity itself, which must then finish too.
        shadowOf(main).receiveResult(error, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void errorTellsWhy() {
        // A null reason must fall back to the general error message; the two arrays are paired by
        // index.
        String[] reasons = {"noconnection", "nolikes", null};
        int[] messages = {R.string.no_connection, R.string.no_likes, R.string.error_general};
        for (int i = 0; i < reasons.length; i++) {
            Error screen = Robolectric.buildActivity(Error.class, new Intent().putExtra("x", reasons[i])).setup().get();
            assertEquals(screen.getString(messages[i]), ((TextView) screen.findViewById(R.id.message)).getText().toString());
        }
    }

    @Test
    public void logInGathersEveryLikedPageAndOpensLanding() throws Exception {
        Miim miimapp = logIn();
        Intent landing = shadowOf(miimapp).getNextStartedActivity();
        assertEquals(Landing.class.getName(), landing.getComponent().getClassName());
        // Sign-in fills upd with user 100001 and all 23 liked pages, with their about text.
        assertEquals("100001", miimapp.upd.getUser().getId());
        assertEquals(23, miimapp.upd.getPages().size());
        assertEquals("All about mzansi memes.", miimapp.upd.getPages().get(0).getAbout());
        // A fresh MainActivity only reads back what the sign-in persisted: the 23 pages and the
        // user's 23 likes.
        MainActivity main = start();
        assertEquals(23, new JSONArray(main.getPersistedData("pages")).length());
        assertEquals(23, new JSONObject(main.getPersistedData("user")).getJSONObject("likes").getJSONArray("data").length());
    }

    @Test
    public void twentyLikesOrFewerEndTheChainAtOnce() throws Exception {
        MainActivity main = start();
        // A token and an empty User are set by hand, so the chain can start from a single page of
        // likes instead of a sign-in.
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        main.user = new User();
        // org.json accepts the single-quoted keys and strings; the empty paging object gives no
        // next address, so GETTask must end the chain at once and finish with Braai Masters in
        // upd.
        main.lks = main.ProcessPages(new JSONObject(
                "{'data': [{'id': '200002', 'name': 'Braai Masters', 'created_time': ''}], 'paging': {}}"));
        main.new GETTask().execute(main.lks.getPaging().getNext());
        waitFor(main::isFinishing);
        assertEquals("Braai Masters", ((Miim) main.getApplication()).upd.getPages().get(0).getName());
    }

    @Test
    public void noLikesEndTheChainInTheErrorScreen() throws Exception {
        MainActivity main = start();
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        main.user = new User();
        // An answer with no likes at all must end the chain in the Error screen instead of
        // Landing.
        main.lks = main.ProcessPages(new JSONObject("{'id': '100001'}"));
        main.new GETTask().execute(main.lks.getPaging().getNext());
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Error.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesAreAskedForInBatchesOfFifty() throws Exception {
        User user = new User();
        user.setLikes(new Likes());
        user.getLikes().setData(new ArrayList<Datum>());
        for (int i = 0; i < 120; i++) {
            Datum like = new Datum();
            like.setId("p" + i);
            user.getLikes().getData().add(like);
        }
        // 120 likes in batches of 50 give 3 comma-separated id lists: p0 to p49, p50 to p99 and
        // p100 to p119, the last holding 20 ids. The activity is made with new and never started,
        // so the method runs with no lifecycle.
        ArrayList<String> batches = new MainActivity().GetUserPagesIdsArray(user, new ArrayList<String>(), 0);
        assertEquals(3, batches.size());
        assertTrue(batches.get(0).startsWith("p0,p1,") && batches.get(0).endsWith(",p49"));
        assertEquals(20, batches.get(2).split(",").length);
        assertTrue(batches.get(2).endsWith(",p119"));
    }

    @Test
    public void aCachedProfileOpensLandingWithoutAsking() throws Exception {
        // logIn returns the Miim application; initialising the SDK with it reloads the token the
        // sign-in kept, as a restart would.
        FacebookSdk.sdkInitialize(logIn());
        MainActivity next = start();
        // The second start must finish at once and open Landing with the 23 kept pages, without
        // waiting for the network.
        assertTrue(next.isFinishing());
        assertEquals(Landing.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(23, next.upd.getPages().size());
    }

    @Test
    public void logInFetchesThePageSelectionKeptOnTheBackend() throws Exception {
        String selection = "[{\"id\":\"200002\",\"name\":\"Braai Masters\"}]";
        // Stores a selection on the backend first, as SelectPages does; the host name is never
        // resolved, since the proxy settings send the request to the replacement server, which
        // answers by path.
        new POST("app=&likedpages=&data=" + URLEncoder.encode(selection, "UTF-8") + "&id=100001",
                "http://backend.example/miimapp.php").POSTdata();
        logIn();
        // Sign-in must fetch that selection and persist it unchanged under liked_pages.
        assertEquals(selection, start().getPersistedData("liked_pages"));
    }

    @Test
    public void recreationKeepsThePopularList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().pages_view_adapter != null);
        int count = controller.get().pages_view_adapter.getCount();
        // recreate() destroys the activity and creates it again as a configuration change does;
        // with no wait afterwards, the list must come back at once with the same count.
        controller.recreate();
        assertEquals(count, controller.get().pages_view_adapter.getCount());
    }

    @Test
    public void onThePopularListLikeAsksForALogInAndSaveSaves() throws Exception {
        MainActivity main = start();
        waitFor(() -> main.pgdata.getChildCount() > 0);
        View row = main.pgdata.getChildAt(0);
        // Before sign-in, like must refuse with login_first and save must report saved.
        row.findViewById(R.id.like).performClick();
        assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.save).performClick();
        assertEquals(main.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Tapping the poster's name and the picture shows no toast, so the count stays at 2.
        row.findViewById(R.id.from_name).performClick();
        row.findViewById(R.id.postpic_relative).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
