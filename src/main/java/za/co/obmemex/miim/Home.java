/*
 * Fills one scrolling list with miims, choosing the source from the starting intent. With an id,
 * the list holds that page's Graph posts; with data_type "popular" or "favorite", it holds backend
 * miims. Whichever answer arrives first creates the UserPagesViewAdapter held in adapter, and
 * later paging answers are appended to it. ProcessPosts turns Graph JSON into PagePosts and
 * ProcessMiims turns backend JSON into the same shape, so the adapter treats both sources alike.
 * The side list of chosen pages is filled once in onCreate.
 */
package za.co.obmemex.miim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows miims: the posts of one page (opened with its "id"), or with "data_type" the popular miims
 * or the user's favourites, beside the list of the pages that the user chose. Rows hand their
 * actions here through UserPagesViewAdapter and PagesViewAdapter.
 */
public class Home extends Activity {
    /**
     * Base address for every backend query and form post. The popular and favourite queries end
     * with an empty upperlimit; later addresses come back in the backend's next field.
     */
    static final String BACKEND = "http://backend.example/miimapp.php";
    public Miim miimapp;
    public ListView pages_list;
    public ListView posts_list;
    public ListView comments_list;
    /**
     * Null until the first list arrives. GETPostsTask uses that null to decide between building a
     * new adapter and appending to this one.
     */
    public UserPagesViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        miimapp = (Miim) getApplicationContext();
        pages_list = (ListView) findViewById(R.id.pages);
        posts_list = (ListView) findViewById(R.id.posts);
        comments_list = (ListView) findViewById(R.id.comments_list);

        // Until SelectPages has run in this process, the chosen pages are those saved last.
        ArrayList<Page> pages = miimapp.getSelectedPages();
        // With nothing saved, the default "[]" parses to an empty list, so a first run shows an
        // empty side list.
        if (pages == null) {
            pages = new Gson().fromJson(getSharedPreferences("settings", MODE_PRIVATE).getString("liked_pages", "[]"),
                    new TypeToken<ArrayList<Page>>() {}.getType());
        }
        pages_list.setAdapter(new PagesViewAdapter(this, pages));

        String data_type = getIntent().getStringExtra("data_type");
        if ("popular".equals(data_type)) {
            // The adapter is still null here, so the answer takes GETPostsTask's branch that
            // builds a new adapter.
            new GETPostsTask().execute(BACKEND + "?app&toppageposts&upperlimit=");
        } else if ("favorite".equals(data_type)) {
            new GETPostsTask().execute(BACKEND + "?app&favorites&id=" + miimapp.upd.getUser().getId() + "&upperlimit=");
        } else {
            // With no id extra, this passes null, which matches no page, so PageIDtoIndex picks
            // page 0.
            SelectPage(getIntent().getStringExtra("id"));
        }
    }

    /**
     * Fetches the page's posts from the Graph and shows them as that page of miimapp.upd.
     */
    public void SelectPage(String id) {
        // Needs miimapp.upd to hold at least one page, because get(index) throws on an empty list.
        // An unknown id shows the first page rather than failing.
        final int index = PageIDtoIndex(id, miimapp.upd.getPages());
        final Page page = miimapp.upd.getPages().get(index);
        GraphRequest request = GraphRequest.newGraphPathRequest(
            AccessToken.getCurrentAccessToken(),
            "/" + page.getId() + "/posts",
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if (response != null) {
                        // The posts are stored on the Page object inside miimapp.upd itself, so
                        // the adapter built next reads them through upd and index.
                        page.setPosts(ProcessPosts(response.getJSONObject(), page));
                        // Replaces any earlier adapter, so adapter.pg and data_type "normal" now
                        // describe this page. GETPostsTask reads both when later pages arrive.
                        adapter = new UserPagesViewAdapter(Home.this, miimapp.upd, index, miimapp, "normal");
                        posts_list.setAdapter(adapter);
                    }
                }
            });
        Bundle parameters = new Bundle();
        // The nested comments{...} field brings each post's comments in the same request, with the
        // from object and like_count that ProcessPosts reads.
        parameters.putString("fields", "id,name,message,description,caption,full_picture,created_time,updated_time,"
                + "comments{id,message,from,like_count}");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Keeps the posts that have a picture and at least one comment, their comments most liked
     * first. paging.next is "" after the last page.
     */
    public PagePosts ProcessPosts(JSONObject response, Page page) {
        ArrayList<PagePost> data = new ArrayList<PagePost>();
        Paging paging = new Paging();
        // Because next starts as "", both a parse failure and a last page give "" as the next
        // address.
        paging.setNext("");
        try {
            JSONArray json = response.getJSONArray("data");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jo = json.getJSONObject(i);
                // A post with no comments object gets an empty array, so the filter below drops it
                // instead of throwing.
                JSONArray cms = jo.has("comments") ? jo.getJSONObject("comments").getJSONArray("data") : new JSONArray();
                // Example: of three posts, if one lacks full_picture and one has zero comments,
                // both are skipped and data ends with one post.
                if (!jo.has("full_picture") || cms.length() == 0) {
                    continue;
                }
                PagePost pp = new PagePost();
                pp.setId(jo.getString("id"));
                pp.setPageId(page.getId());
                pp.setProfilePicture(page.getPicture());
                pp.setName(jo.optString("name"));
                pp.setMessage(jo.optString("message"));
                pp.setDescription(jo.optString("description"));
                pp.setCaption(jo.optString("caption"));
                // getString cannot fail here because the check above required full_picture. The
                // optional text fields use optString, which gives "" when a key is absent.
                pp.setFullPicture(jo.getString("full_picture"));
                pp.setCreatedTime(jo.optString("created_time"));
                pp.setUpdatedTime(jo.optString("updated_time"));
                ArrayList<Comment> comment_list = new ArrayList<Comment>();
                for (int c = 0; c < cms.length(); c++) {
                    JSONObject co = cms.getJSONObject(c);
                    Comment cm = new Comment();
                    cm.setId(co.getString("id"));
                    // A comment missing message or from throws here. The catch below then drops
                    // this post and every later one, keeps the posts already added, and leaves
                    // next as "".
                    cm.setMessage(co.getString("message"));
                    cm.setFromId(co.getJSONObject("from").getString("id"));
                    cm.setFromName(co.getJSONObject("from").getString("name"));
                    cm.setLikeCount(co.optInt("like_count"));
                    comment_list.add(cm);
                }
                // Each post's list is sorted once all its comments are read. The rows and
                // ShowComments index into this order.
                Collections.sort(comment_list, new Sort());
                Comments comments = new Comments();
                comments.setData(comment_list);
                pp.setComments(comments);
                data.add(pp);
            }
            // optJSONObject gives null when there is no paging object, and the has check covers a
            // paging object without next. In both cases next stays "".
            JSONObject pging = response.optJSONObject("paging");
            if (pging != null && pging.has("next")) {
                paging.setNext(pging.getString("next"));
            }
        } catch (Exception e) {
            Log.d("ProcessPosts", e.toString());
        }
        PagePosts posts = new PagePosts();
        posts.setData(data);
        posts.setPaging(paging);
        return posts;
    }

    /**
     * Reads the backend's {"data": [{"post", "miim_id"}], "next"} form, as MainActivity does.
     */
    public PagePosts ProcessMiims(String responseData) throws Exception {
        Gson gson = new Gson();
        // Unlike ProcessPosts, this throws on malformed input. GETPostsTask's catch logs the error
        // and leaves the list unchanged.
        JSONObject object = new JSONObject(responseData);
        JSONArray json = object.getJSONArray("data");
        ArrayList<PagePost> data = new ArrayList<PagePost>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject jo = json.getJSONObject(i);
            // Each post value is a PagePost serialised as a JSON string, so Gson reads it back
            // into the same class. miim_id comes from the outer object, not from inside the post.
            PagePost pp = gson.fromJson(jo.getString("post"), PagePost.class);
            pp.setMiimId(jo.getString("miim_id"));
            data.add(pp);
        }
        Paging paging = new Paging();
        // getString throws when next is missing, so every backend answer must carry next, even if
        // it is empty.
        paging.setNext(object.getString("next"));
        PagePosts posts = new PagePosts();
        posts.setData(data);
        posts.setPaging(paging);
        return posts;
    }

    /**
     * These three calls behave identically: GETPostsTask chooses the parser from
     * adapter.data_type, not from the method used. An empty or null next makes new URL throw
     * inside GET, which returns "", and the task then ignores it.
     */
    public void getMorePosts(PagePosts posts) {
        new GETPostsTask().execute(posts.getPaging().getNext());
    }

    public void reFreshPopular(PagePosts posts) {
        new GETPostsTask().execute(posts.getPaging().getNext());
    }

    public void reFreshFavorite(PagePosts posts) {
        new GETPostsTask().execute(posts.getPaging().getNext());
    }

    /**
     * Sends liked.get(index), a miim with its one comment, to the backend as the user's like.
     */
    public boolean Like(ArrayList<PagePost> liked, int index) {
        try {
            // Both values are URL-encoded because the body is form-encoded. The whole miim goes as
            // Gson JSON, which ProcessMiims can later read back.
            String data = "app=&like=&data=" + URLEncoder.encode(new Gson().toJson(liked.get(index)), "UTF-8")
                    + "&id=" + URLEncoder.encode(miimapp.upd.getUser().getId(), "UTF-8");
            // The POST runs off the main thread and its answer is dropped. So true means only that
            // the request was encoded and started, not that the backend stored the like.
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... To_Post) {
                    return new POST(To_Post[0], To_Post[1]).POSTdata();
                }
            }.execute(data, BACKEND);
            return true;
        } catch (Exception e) {
            // Reached only when something fails before anything is sent: a bad index, a missing
            // user or an encoding failure.
            return false;
        }
    }

    /**
     * Lists the post's comments; the one chosen is shown on the row.
     */
    public void ShowComments(int position, int id, final View v, final TextView comment, final TextView from_name) {
        ArrayList<String> messages = new ArrayList<String>();
        // id is the page index into adapter.upd and position is the post within that page. Both
        // must match what the adapter holds, or get throws.
        for (Comment cm : adapter.upd.getPages().get(id).getPosts().getData().get(position).getComments().getData()) {
            messages.add(cm.getFromName() + ": " + cm.getMessage());
        }
        comments_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
        comments_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long row) {
                // The clicked index matches the comment's position, because messages was built in
                // the same order as the sorted comments.
                adapter.setComment(v, comment, from_name, index);
                comments_list.setVisibility(View.GONE);
            }
        });
        comments_list.setVisibility(View.VISIBLE);
    }

    public void OpenFBUser(String id) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.facebook.com/" + id));
        startActivity(i);
    }

    /**
     * Returns 0 when the id is not found, the same value as a match on the first page.
     */
    public int PageIDtoIndex(String id, ArrayList<Page> pages){
        int index = 0;
        for (int x = 0; x < pages.size(); x++){
            Page pg = pages.get(x);
            // Each page needs a non-null id. A null id argument simply never matches.
            if (pg.getId().equals(id)) {
                return x;
            }
        }
        return index;
    }

    /**
     * Post ids take the form "pageid_postid". For example "123_456" opens post 456 of page 123.
     */
    public void OpenFBpost(String id) {
        String s = "_";
        // split takes a regex, but "_" has no special meaning there. An id without "_" gives one
        // element, and ids[1] then throws ArrayIndexOutOfBoundsException.
        String[] ids = id.split(s);
        String link = "https://www.facebook.com/"+ids[0]+"/posts/"+ids[1];
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    public void Share (PagePost pp, View view){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        // Save returns a file URI string, or "" when the image could not be written.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(miimapp.Save(view, pp.getId())));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * GETs a list of miims: a page's posts from the Graph while a page is shown, else the
     * backend's miims. The first list is shown; later ones are added to it.
     */
    class GETPostsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {
            return new GET(urls[0]).GetData();
        }

        @Override
        protected void onPostExecute(String responseData) {
            // GET returns "" on any failure, so a failed or empty answer leaves the current list
            // as it is.
            if (responseData.equals("")) {
                return;
            }
            try {
                // "normal" means a page's Graph posts, which need the page itself (adapter.pg) to
                // fill pageId and the profile picture. Any other type holds backend miims.
                if (adapter != null && adapter.data_type.equals("normal")) {
                    adapter.AddPosts(ProcessPosts(new JSONObject(responseData), adapter.pg));
                } else if (adapter != null) {
                    adapter.AddPosts(ProcessMiims(responseData));
                } else {
                    // On the first popular or favourite answer, the miims become the posts of a
                    // single bare Page in a new UserPageData, so the adapter handles them as page
                    // 0.
                    Page pg = new Page();
                    pg.setPosts(ProcessMiims(responseData));
                    UserPageData miims = new UserPageData();
                    miims.setUser(miimapp.upd.getUser());
                    miims.setPages(new ArrayList<Page>(Collections.singletonList(pg)));
                    adapter = new UserPagesViewAdapter(Home.this, miims, 0, miimapp,
                            getIntent().getStringExtra("data_type"));
                    posts_list.setAdapter(adapter);
                }
            } catch (Exception e) {
                Log.d("GETPostsTask", e.toString());
            }
        }
    }
}
