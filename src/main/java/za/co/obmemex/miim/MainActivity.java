/*
 * Serves as the entry screen. With no current Facebook profile it shows popular posts from the
 * backend; once a profile exists, either already or after the login callback, it builds the user's
 * data and moves to Landing. The user's likes come from a Graph me request and then chained
 * GETTask runs, one per page. They are then split into batches of 50 ids, and one Graph request
 * fetches each batch's page details. User and pages are cached as JSON in the "settings"
 * SharedPreferences, so a later start skips the network, and upd is handed to the Miim application
 * before Landing starts.
 */
package za.co.obmemex.miim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyandroidanimations.library.ShakeAnimation;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public User user;
    /**
     * Likes gathered so far: ProcessPages fills it with the first page, and each GETTask appends
     * the next page before the whole set is stored on the user.
     */
    public Likes lks;
    public UserPagesViewAdapter pages_view_adapter;
    /**
     * Holds either the popular posts, as one Page wrapping popular_miims, or the user and their
     * pages; onSaveInstanceState saves whichever it holds.
     */
    public UserPageData upd;
    public Miim miimapp;
    public RelativeLayout loading;
    public RelativeLayout home;
    public ImageView loading_pic;
    public Intent emailIntent;
    public PagePosts popular_miims;
    public ListView pgdata;
    public boolean all_liked_pages_fetched = false;
    private ArrayList<Page> Pages;
    public Button login;
    private ArrayList<Page> up;
    private ProfileTracker mProfileTracker;
    private AccessTokenTracker mTokenTracker;
    public ArrayList<Page> liked_pages;
    public SharedPreferences saved_settings;
    public SharedPreferences.Editor editor;
    public TextView welcomeText;
    public ImageView miim_logo;
    public ImageView welcomeLogo;
    public LoginButton mButtonLogin;
    /**
     * Initialised when the activity object is constructed, so it refers to this activity itself.
     */
    public Context context = this;
    private CallbackManager mCallbackManager;

    /*
     * Captures the results from activities that have been started from within this activity
     * For example, if an Error has been raised from getting the Facebook User Data, then 
     * we want the Exit App feature that has been selected to actually close the app
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Error screens are started for result; when the application's exitApp flag is set, this
        // activity finishes instead of passing the result on.
        miimapp = (Miim) getApplicationContext();
        if (miimapp.exitApp) {
            finish();
        } else {            
            super.onActivityResult(requestCode, resultCode, data);
            try {
                // Hands the login result to the Facebook callback manager so the callback
                // registered in onCreate runs; any exception here is only logged.
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Log.d("OnActivityResult:", e.toString());
            }
        } 
    }

    /**
     * Both trackers have empty callbacks; onCreate starts them, and onResume and onStop stop them,
     * ignoring any exception.
     */
    private void setupTokenTracker() {
        mTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
    }

    private void setupProfileTracker() {
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
    }

    /**
     * Starts GetUserData when a profile exists and returns an empty string in every case, so its
     * result carries no message.
     */
    private String constructWelcomeMessage(Profile profile) {
        if (profile != null) {
            GetUserData();
        }
        return  "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PersistData and getPersistedData use this same "settings" file.
        saved_settings = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        // Kept in a field so that LikedPagesGETTask can write through it later.
        editor = saved_settings.edit();

        // Intialize Facebook immidiately to pick the access tokens previously persisted
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        setContentView(R.layout.activity_main);
        lks = new Likes();
        pgdata = (ListView) findViewById(R.id.userpageposts);
        upd = new UserPageData();
        popular_miims = new PagePosts();
        miimapp = (Miim) getApplicationContext();

        login = (Button) findViewById(R.id.login_with_fb);
        loading = (RelativeLayout) findViewById(R.id.loading);
        home = (RelativeLayout) findViewById(R.id.home_view);

        Pages = new ArrayList<Page>();

        loading_pic = (ImageView) findViewById(R.id.loading_pic);
        ShakeAnimation anim = new ShakeAnimation(loading_pic).setNumOfShakes(10).setDuration(10000);
        anim.animate();

        // A profile left from an earlier login skips the popular screen and goes straight to
        // fetching user data.
        Profile profile = Profile.getCurrentProfile();
        setupTokenTracker();
        setupProfileTracker();

        mTokenTracker.startTracking();
        mProfileTracker.startTracking();
        if (profile != null) {
            GetUserData();
        } else {
            // On a fresh start the popular posts come from the backend, or an Error screen with
            // extra x=noconnection opens when the ping check fails; a recreated activity restores
            // them from its bundle instead.
            if (savedInstanceState == null) {
                if (miimapp.isAvailable()) {
                    Popular(0);
                } else {
                    Intent i = new Intent(this, Error.class);
                    i.putExtra("x", "noconnection");
                    startActivityForResult(i, 0);
                }
            } else {
                // Restore the popular miims saved in onSaveInstanceState
                Gson gson = new Gson();
                upd = gson.fromJson(savedInstanceState.getString("popular_string"), UserPageData.class);
                pages_view_adapter = new UserPagesViewAdapter(context, upd, 0, miimapp, "popular");
                pgdata.setAdapter(pages_view_adapter);
            }
        }
        /*
        Let's register a call back for Facebook to use upon returning
        after a login.
         */
        mCallbackManager = CallbackManager.Factory.create();
        // On success the new current profile is read, and constructWelcomeMessage starts
        // GetUserData with it.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile profile = Profile.getCurrentProfile();
                constructWelcomeMessage(profile);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the public_profile and user_likes read permissions; the result comes
                // back through onActivityResult to mCallbackManager.
                LoginManager.getInstance().logInWithReadPermissions(
                    MainActivity.this,
                    Arrays.asList("public_profile", "user_likes"));
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Switches from home to loading only when home is visible and loading is gone; any other state
     * is left alone, so repeated calls do nothing and it never switches back.
     */
    public void ToggleLoading() {
        if (home.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE) {
            home.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            Log.d("loading", "called");
        }
    }

    /**
     * With no persisted user, asks Graph for id, name, link and the first 20 likes and follows the
     * chain below; with a persisted user, decodes that JSON and goes to GetPages directly.
     */
    public void GetUserData(){
        ToggleLoading();
        // First let's check if user data has been locally persisted
        if (getPersistedData("user").equals("")) {
            // Fetch the user data from facebook
            try {
                GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                        JSONObject object,
                        GraphResponse response) {
                            user = new User();
                            // A null response opens Error with x=nolikes; a missing id or name
                            // throws into the catch, which opens Error with no extra.
                            if (response != null) {
                                try {
                                    user.setId(object.getString("id"));
                                    user.setName(object.getString("name"));
                                    user.setLink(object.optString("link"));
                                    // Runs alongside the likes chain: LikedPagesGETTask stores the
                                    // backend's reply under liked_pages.
                                    new LikedPagesGETTask().execute("http://backend.example/miimapp.php?app&likedpages&id=" + user.getId());
                                    // The picture URL is built from the id alone and asks for a
                                    // 200 by 200 image.
                                    user.setProfilePicture("https://graph.facebook.com/" + user.getId() + "/picture?type=large&width=200&height=200");
                                    upd.setUser(user);
                                    lks = ProcessPages(object);
                                    // The first page of likes goes into lks. GETTask then follows
                                    // paging.next, appending each page until next is null, and
                                    // only then persists the user and calls GetPages. Started with
                                    // a null next, it fetches nothing and ends the chain at once.
                                    GETTask getLikes = new GETTask();
                                    getLikes.execute(lks.getPaging().getNext());
                                } catch (Exception ex) {
                                    Log.d("GetUserData:", ex.toString());
                                    startActivityForResult(new Intent(MainActivity.this, Error.class), 0);
                                }
                            } else {
                                Intent i = new Intent(MainActivity.this, Error.class);
                                i.putExtra("x", "nolikes");
                                startActivityForResult(i, 0);
                            }
                        }
                    });
                Bundle parameters = new Bundle();
                // The nested likes.limit(20) field puts the likes under a "likes" key, which is
                // the first shape ProcessPages checks for.
                parameters.putString("fields", "id,name,link, likes.limit(20)");
                request.setParameters(parameters);
                request.executeAsync();
            } catch (Exception ex) {
                Log.d("GetUserData:", ex.toString());
            }
        } else {
            // We have previously persisted the User's data
            Gson gson = new Gson();
            User user = gson.fromJson(getPersistedData("user"), User.class);
            upd.setUser(user);
            // The persisted user already carries its full likes list, so no Graph call is needed
            // before fetching pages.
            GetPages(user, 300);
        }
    }

    /**
     * We've made the request to get the liked pages for the user
     * Now we need to process the results that have returned
     * 
     * @param    object  json object containing likes data from the response   
     *                   from Facebook
     *                   
     * @return Likes object
     */
    public Likes ProcessPages(JSONObject object){
        // Accepts two shapes: the me response, with data and paging nested under likes, and a
        // likes page from a paging.next URL, with data and paging at the top level.
        Paging paging = new Paging();
        Likes lks = new Likes();
        List<Datum> pgs = new ArrayList<Datum>();
        // Set first, so that a page that fails to parse still gives a list and a null next.
        lks.setData(pgs);
        lks.setPaging(paging);
        try {
            JSONArray pages;
            JSONObject pging;
            String json_array;
            if (object.has("likes")) {
                json_array = object.getString("likes");
                JSONObject object1 = new JSONObject(json_array);
                json_array = object1.getString("data");
                pging = new JSONObject(object1.getString("paging"));
            } else {
                json_array = object.getString("data");
                pging = new JSONObject(object.getString("paging"));
            }
            
            pages = new JSONArray(json_array);
            
            // Each item needs name, id and created_time; if one is missing, the catch stops the
            // loop, keeping the earlier items and dropping the rest.
            for (int i = 0; i < pages.length(); i++) {
                Datum page = new Datum();
                JSONObject pg = pages.getJSONObject(i);
                page.setName(pg.getString("name"));
                page.setId(pg.getString("id"));
                page.setCreatedTime(pg.getString("created_time"));
                pgs.add(page);
            }
            // A missing next is set to null, which tells GETTask the chain is finished.
            if (pging.has("next")) {
                paging.setNext(pging.getString("next"));
            } else {
                paging.setNext(null);
            }
        } catch (Exception ex) {
            Log.d("ProcessPages:", ex.toString());
        }
        return lks;
    }

    /**
     * @param      user               instance of the user
     *             
     * @return     String generated from a for loop to construct url for 
     *             making requests the the pages on facebook
     */
    public String GetUserPagesIds(User user){
        // Joins every liked page id with commas and no trailing comma, so ids 1, 2, 3 give
        // "1,2,3"; no likes give an empty string.
        String ids = "";
        for (int n=0; n < user.getLikes().getData().size(); n++) {
            if (n != (user.getLikes().getData().size() - 1)){
                ids = ids+user.getLikes().getData().get(n).getId() + ",";
            } else {
                ids = ids+user.getLikes().getData().get(n).getId();
            }
        }
        return ids;
    }
    /**
     * @param      user       instance of the user
     * @param      ids_array  list the batches of ids are added to
     * @param      start      index of the first liked page of this batch
     *             
     * @return     list of comma separated id strings, 50 ids each, for 
     *             making requests the the pages on facebook
     */
    public ArrayList<String> GetUserPagesIdsArray(User user, ArrayList<String> ids_array, int start){
        // Each call adds one string holding ids start through start+49, then recurses with
        // start+50 until the last like is placed. With 120 likes, calls at 0, 50 and 100 add
        // strings of 50, 50 and 20 ids; at 100, n reaches 119 = x-1, so done is set and recursion
        // stops.
        String ids = "";
        int x = user.getLikes().getData().size();
        int n;
        // With no likes, or start at or past the end, the loop does not run, so one empty string
        // is added and recursion stops.
        boolean done = start >= x;
        int count = ids_array.size();
        int limit = start + 50;
        for (n=start; (n < limit && n < x); n++) {
            // The comma is left off after the batch's 50th id (n == limit-1) and after the very
            // last like.
            if (n != (limit - 1) && (n != (x - 1))){
                ids = ids+user.getLikes().getData().get(n).getId() + ",";
            } else {
                ids = ids+user.getLikes().getData().get(n).getId();
            }
            // Set when the final like is placed, so an exact multiple of 50, such as 100 likes,
            // stops after two batches instead of adding an empty third.
            if (n == x - 1){
                done = true;
            }
        }
        ids_array.add(ids);
        if (!done) {
            GetUserPagesIdsArray(user, ids_array, limit);
        }
        return ids_array;
    }

    /**
     * One Graph request is sent per batch of ids. Pages are persisted, and Landing is started,
     * when the callbacks of all the batches have run, in whatever order they come.
     */
    public void GetPages(User user, int limit){
        // If user has previously logged-in, we've got the pages persisted locally
        if (getPersistedData("pages").equals("")) {
            // All ids are split up front, so idsArray.size() is the number of callbacks to wait
            // for.
            final ArrayList<String> idsArray = GetUserPagesIdsArray(user, new ArrayList<String>(), 0);
            final ArrayList<Page> pages = new ArrayList<Page>();
            // A one-element array lets the anonymous callbacks share and increment the count.
            final int[] answered = {0};
            for (int x = 0; x < idsArray.size(); x++){
                final int n = x;
                GraphRequest request = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response != null){
                                // Each batch's pages are appended as its response arrives, so list
                                // order follows arrival order, not batch order.
                                pages.addAll(ProcessPagesData(response.getJSONObject(), user));
                                // Only the callback that brings the count up to the batch total
                                // stores the pages on upd, shares upd with the application, caches
                                // the pages and starts Landing. A null response opens Error and is
                                // not counted, so in that case Landing is not started.
                                if (++answered[0] == idsArray.size()){
                                    upd.setPages(pages);
                                    miimapp.upd = upd;
                                    Gson gson = new Gson();
                                    PersistData("pages", gson.toJson(pages));
                                    Intent intent = new Intent(MainActivity.this, Landing.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, Error.class);
                                startActivity(intent);
                            }
                        }
                    });
                Bundle parameters = new Bundle();
                // The root path with an ids list asks Graph for several objects in one call; the
                // response is keyed by id, which ProcessPagesData looks up.
                parameters.putString("ids", idsArray.get(x));
                parameters.putString("fields", "picture,name,id, about");
                request.setParameters(parameters);
                request.executeAsync();
            }
        } else {
            // User has previously logged-in
            ArrayList<Page> pages = new ArrayList<Page>();
            Gson gson = new Gson();
            try {
                // Each cached element is read back as a Page with Gson; a parse failure is logged
                // and Landing is not started.
                JSONArray jsonarray = new JSONArray(getPersistedData("pages"));
                for (int x = 0; x < jsonarray.length(); x++){
                    Page page = gson.fromJson(jsonarray.getString(x), Page.class);
                    pages.add(page);
                }
                upd.setPages(pages);
                miimapp.upd = upd;
                Intent intent = new Intent(MainActivity.this, Landing.class);
                startActivityForResult(intent, 0);
                finish();
            } catch (Exception e) {
                Log.d("Pages_json", e.getMessage());
            }
        }
        Log.d("miim_error", "error");
    }
    
    public ArrayList<Page> ProcessPagesData(JSONObject response,User u){
        // Replaces the Pages field with a new list on every call, so each batch callback gets its
        // own list. It walks all the user's likes, not only this batch's, and keeps those whose id
        // is a key in this response.
        Pages = new ArrayList<Page>();
        for (int x = 0; x < u.getLikes().getData().size(); x++){
            if (response.has(u.getLikes().getData().get(x).getId())) {
                Page pg = new Page();
                try {
                    JSONObject res = new JSONObject(response.getString(u.getLikes().getData().get(x).getId()));
                    pg.setName(res.getString("name"));
                    pg.setId(res.getString("id"));
                    // A page without about gets an empty string rather than null.
                    if (res.has("about")) {
                       pg.setAbout(res.getString("about"));
                    } else {
                        pg.setAbout("");
                    }
                    // picture and its data must both parse or the catch skips the page, although
                    // the stored picture URL is built from the id alone.
                    JSONObject pic_data = new JSONObject(res.getString("picture"));
                    JSONObject data = new JSONObject(pic_data.getString("data"));
                    pg.setPicture("https://graph.facebook.com/" + pg.getId() + "/picture?type=large&width=200&height=200");
                    Pages.add(pg);
                } catch (Exception e) {
                    Log.d("ProcessPagesData", e.getMessage());
                }
            }
        }
        return Pages;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTokenTracker.stopTracking();
        mProfileTracker.stopTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mTokenTracker.stopTracking();
            mProfileTracker.stopTracking();
        } catch (Exception e) {}
    }

    public void onStop() {
        super.onStop();
        try {
            mTokenTracker.stopTracking();
            mProfileTracker.stopTracking();
        } catch (Exception e) {}
    }
    
    /**
     * Persists settings to allow state retention
     * @param name The key
     * @param value The paired value with the key
     */
    public void PersistData(String name, String value) {
        // Reopens the same settings file and uses commit, which writes synchronously, so the value
        // is stored before the method returns.
        SharedPreferences saved_settings = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = saved_settings.edit();
        editor.putString(name, value);
        editor.commit();
    }
    
    public String getPersistedData(String name){
        SharedPreferences saved_settings = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        // A missing key gives an empty string, which every caller here treats as nothing cached.
        return saved_settings.getString(name, "");
    }

    /**
     * Shows the cached popular posts at once and then fetches the next page from the cached
     * paging.next; with no cache, it fetches the first page from the backend.
     */
    public void Popular(int index){
        GETPopularTask task = new GETPopularTask();
        String upd_string = saved_settings.getString("popular_miims", "");
        if (!upd_string.equals("")) {
            Gson gson = new Gson();
            upd = gson.fromJson(upd_string, UserPageData.class);
            pages_view_adapter = new UserPagesViewAdapter(context, upd, 0, miimapp, "popular");
            pgdata.setAdapter(pages_view_adapter);
            // The cache must hold at least one page with posts and paging, or this line throws.
            task.execute(upd.getPages().get(0).getPosts().getPaging().getNext(), "popular");
        } else {
            // TODO: Make the following URI configurable
            task.execute("http://backend.example/miimapp.php?app&toppageposts&upperlimit=","popular");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Gson gson = new Gson();
        // Saves upd whatever it holds; onCreate restores it as popular posts only when no profile
        // exists.
        String popular_string = gson.toJson(upd);
        savedInstanceState.putString("popular_string", popular_string);
    }
    
    /**
     * Downloads a URL with GET in doInBackground, then builds one Page holding the popular posts
     * in onPostExecute.
     */
    class GETPopularTask extends AsyncTask<String, String, String> {
        private Exception exception = null;
        public String ResultString = null;
        public String url = null;
        @Override
        protected String doInBackground(String... urls) {
            url = urls[0];
            GET data = new GET(urls[0]);
            return data.GetData();
        }
         
        private void response(String responseData){
            // An empty reply is ignored and the current list stays on screen.
            if (!responseData.equals("")){
                try {
                    Gson gson = new Gson();
                    JSONObject object = new JSONObject(responseData);                      
                    ArrayList<PagePost> pagepost_list = new ArrayList<PagePost>();
                    JSONArray json = new JSONArray(object.getString("data"));
                    Paging paging = new Paging();
                    // Expects top-level data and next fields; each data item carries a post JSON
                    // parsed as PagePost and a miim_id.
                    paging.setNext(object.getString("next"));
                    for (int i = 0; i < json.length(); i++){
                        JSONObject jo = new JSONObject(json.getString(i));
                        PagePost pp = gson.fromJson(jo.getString("post"), PagePost.class); 
                        pp.setMiimId(jo.getString("miim_id"));
                        pagepost_list.add(pp); 
                    }
                    Page pg = new Page();
                    // popular_miims is reused across calls, so its data is replaced by the newest
                    // page, not appended to.
                    popular_miims.setData(pagepost_list);
                    pg.setPosts(popular_miims);
                    popular_miims.setPaging(paging);
                    ArrayList<Page> pagelist =  new ArrayList<Page>();
                    pagelist.add(pg);
                    upd.setPages(pagelist);
                    // Cached under popular_miims, which Popular reads on the next start; any parse
                    // error is swallowed and the previous adapter stays.
                    PersistData("popular_miims", gson.toJson(upd));
                    pages_view_adapter = new UserPagesViewAdapter(context, upd, 0, miimapp, "popular");
                    pgdata.setAdapter(pages_view_adapter);
                } catch(Exception e) {
                }  
            }
        }
         
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            response(result);
        }
    }
    /**
     * Fetches the backend's liked-pages reply and stores the raw text under liked_pages in
     * settings; an empty reply is not stored.
     */
    class LikedPagesGETTask extends AsyncTask<String, String, String> {
        private Exception exception = null;
        public String ResultString = null;
        public String url = null;
        @Override
        protected String doInBackground(String... urls) {
            url = urls[0];
            GET data = new GET(urls[0]);
            return data.GetData();
        }
         
        private void response(String responseData){
            if (!responseData.equals("")){
                try {
                    editor.putString("liked_pages", responseData);
                    editor.commit();
                } catch(Exception e) {
                }  
            }
        }
         
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            response(result);
        }
    }
    /**
     * Fetches one page of likes per run and starts another run while a next link remains.
     */
    class GETTask extends AsyncTask<String, String, String> {
        public String url = null;
        @Override
        protected String doInBackground(String... urls) {
            url = urls[0];
            GET data = new GET(urls[0]);
            return data.GetData();
        }
         
        private void response(String responseData){
            try {
                Likes more_likes = new Likes();
                // url is null on the chain's first run, so nothing is parsed and lks is complete
                // unless its paging still has a next.
                if (url != null) {
                    more_likes = ProcessPages(new JSONObject(responseData));
                    // Appends the new page to lks and takes its paging, so the test below sees the
                    // latest next link.
                    lks.getData().addAll(more_likes.getData());
                    lks.setPaging(more_likes.getPaging());
                }
                if (lks.getPaging().getNext() != null) {
                    GETTask task1 = new GETTask();
                    // After the merge above, more_likes holds the same paging as lks, so this is
                    // the next page's URL.
                    task1.execute(more_likes.getPaging().getNext());
                } else {
                    // End of the chain: the full likes are stored on the user and persisted, and
                    // GetPages fetches the page details.
                    user.setLikes(lks);
                    upd.setUser(user);
                    Gson gson = new Gson();
                    PersistData("user", gson.toJson(user));
                    GetPages(user, 300);
                }
            } catch (Exception e) {
                Log.d("Gettask:", e.toString());
            }
        }
         
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            response(result);
        }
    }
}
