/*
 * Robolectric tests that drive Home after logIn. Each test opens Home with an id or data_type
 * extra and waits for rows, because the Graph callback and GETPostsTask fill the list
 * asynchronously. They cover the picture-and-comment filter, comment order, paging, the popular
 * and favourite lists, liking, the comment chooser, the row controls and the side list of chosen
 * pages.
 */
package za.co.obmemex.miim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HostTest {
    /**
     * Waits until posts_list has rows, so adapter is set before any test reads it.
     */
    static Home open(String extra, String value) throws Exception {
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra(extra, value)).setup().get();
        waitFor(() -> home.posts_list.getChildCount() > 0);
        return home;
    }

    static String comment(PagePost post, int index) {
        return post.getComments().getData().get(index).getMessage();
    }

    @Test
    public void aPageShowsItsPostsWithPicturesAndCommentsMostLikedFirst() throws Exception {
        Miim miimapp = logIn();
        Home home = open("id", "200001");
        assertEquals("normal", home.adapter.data_type);
        // The adapter and miimapp.upd share one list object.
        assertSame(miimapp.upd.getPages().get(0).getPosts().getData(), home.adapter.posts);
        // Four posts of the first Graph page pass ProcessPosts's picture-and-comments filter.
        assertEquals(4, home.adapter.getCount());
        assertEquals("Eskom said no", comment(home.adapter.getItem(0), 0));
        assertEquals("Not for long", comment(home.adapter.getItem(0), 1));
        assertEquals("Taxi hand signs explained", home.adapter.getItem(3).getMessage());

        // The first page's next address brings one more post. That last page has no next, so
        // ProcessPosts leaves "".
        home.getMorePosts(home.adapter.pg.getPosts());
        waitFor(() -> home.adapter.getCount() == 5);
        assertEquals("Robots are traffic lights", home.adapter.getItem(4).getMessage());
        assertEquals("", home.adapter.pg.getPosts().getPaging().getNext());
    }

    @Test
    public void thePopularMiimsShowAndRefresh() throws Exception {
        logIn();
        Home home = open("data_type", "popular");
        assertEquals("popular", home.adapter.data_type);
        int count = home.adapter.getCount();
        assertEquals("Eskom said no", comment(home.adapter.getItem(0), 0));
        PagePosts next = new PagePosts();
        next.setPaging(new Paging());
        next.getPaging().setNext(Home.BACKEND + "?app&toppageposts&upperlimit=1");
        home.reFreshPopular(next);
        // The upperlimit=1 answer is appended and holds one miim fewer than the first. For
        // example, 3 rows grow to 5.
        waitFor(() -> home.adapter.getCount() == 2 * count - 1);

        UserPageData none = new UserPageData();
        none.setPages(new ArrayList<Page>());
        none.getPages().add(new Page());
        none.getPages().get(0).setPosts(new PagePosts());
        none.getPages().get(0).getPosts().setData(new ArrayList<PagePost>());
        // Refreshing with a page that has no posts empties the adapter.
        home.adapter.refresh(none);
        assertEquals(0, home.adapter.getCount());
    }

    @Test
    public void aLikedMiimJoinsTheFavourites() throws Exception {
        logIn();
        Home page = open("id", "200001");
        View row = page.posts_list.getChildAt(0);
        // Like does not wait for its POST, so the test polls the favourites query until the
        // backend holds the miim.
        row.findViewById(R.id.like).performClick();
        waitFor(() -> new GET(Home.BACKEND + "?app&favorites&id=100001&upperlimit=").GetData().contains("Eskom said no"));
        Home favourites = open("data_type", "favorite");
        assertEquals("favorite", favourites.adapter.data_type);
        assertEquals("Eskom said no", comment(favourites.adapter.getItem(0), 0));
    }

    @Test
    public void moreListsTheCommentsAndTheOneChosenCaptionsTheRow() throws Exception {
        logIn();
        Home home = open("id", "200001");
        View row = home.posts_list.getChildAt(0);
        row.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, home.comments_list.getVisibility());
        // The first post has three comments. Clicking index 2 captions the row with the third
        // comment and hides the list.
        assertEquals(3, home.comments_list.getAdapter().getCount());
        home.comments_list.performItemClick(null, 2, 2);
        assertEquals("Finally!", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        assertEquals("Sipho Nkosi", ((TextView) row.findViewById(R.id.from_name)).getText().toString());
        assertEquals(View.GONE, home.comments_list.getVisibility());
    }

    @Test
    public void theRowsControls() throws Exception {
        logIn();
        Home home = open("id", "200001");
        View row = home.posts_list.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.getmiim).getVisibility());
        TextView caption = (TextView) row.findViewById(R.id.comment);
        // Allows up to 30 taps on the picture for the caption to move off the top comment.
        for (int i = 0; i < 30 && caption.getText().toString().equals("Eskom said no"); i++) {
            row.findViewById(R.id.postpic).performClick();
        }
        assertNotEquals("Eskom said no", caption.getText().toString());

        row.findViewById(R.id.comment).setTag(0);
        row.findViewById(R.id.from_name).performClick();
        assertEquals("https://www.facebook.com/300002", shadowOf(home).getNextStartedActivity().getDataString());
        row.findViewById(R.id.fb).performClick();
        // Post id "200001_1" goes through OpenFBpost as page 200001, post 1.
        assertEquals("https://www.facebook.com/200001/posts/1", shadowOf(home).getNextStartedActivity().getDataString());
        home.posts_list.scrollListBy(150);
        row.findViewById(R.id.save).performClick();
        assertEquals(home.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // The saved image's name starts with the post id, and the shared URI is that id followed
        // by digits and ".png".
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "miim").list()[0].startsWith("200001_1"));
        row.findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().matches(".*/miim/200001_1\\d*\\.png"));
    }

    @Test
    public void theChosenPagesAreListedAndOneOpensItsMiims() throws Exception {
        Miim miimapp = logIn();
        ArrayList<Page> chosen = new ArrayList<Page>();
        chosen.add(miimapp.upd.getPages().get(1));
        // Home falls back to this saved list when getSelectedPages gives null.
        miimapp.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("liked_pages", new Gson().toJson(chosen)).commit();
        Home home = open("id", "200001");
        home.pages_list.getChildAt(0).performClick();
        // Tapping the one listed page, the second liked page, switches the adapter to index 1.
        waitFor(() -> home.adapter.id == 1);
        assertEquals("Perfect chops", home.adapter.getItem(0).getMessage());

        // An empty selection, unlike null, is used as it is, so the saved page is no longer
        // listed.
        miimapp.setSelectedPages(new ArrayList<Page>());
        assertEquals(0, open("id", "200001").pages_list.getAdapter().getCount());
    }
}
