/*
 * Lets the user tick which pages they like, search them by name, and save the selection. onCreate
 * loads the previous selection from shared preferences and, on a fresh start, takes the page data
 * posted as a sticky EventBus event; setLikedPages then marks pages whose names are in the
 * selection and attaches a PageDetailsAdapter. Row taps call SetSelected, which keeps each page's
 * isSelected flag and the selected_pages list in step and reveals the confirm button. Confirming
 * or pressing back runs SaveLikedPages, which stores the JSON, hands the list to the Miim
 * application object, finishes, and posts the list in the background. On recreation the state
 * comes back through the saved-instance bundle instead.
 */
package za.co.obmemex.miim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class SelectPages extends Activity {

    public Context context = this;

    public PageDetailsAdapter pages_adapter;
    public ListView page_list;
    private ArrayList<Page> Pages;
    public Button right;
    public EditText search;

    public Miim miimapp;

    public UserPageData user_page_data;
    public ArrayList<Page> selected_pages;

    public SharedPreferences.Editor editor;
    public SharedPreferences saved_settings;

    /**
     * Selection size at load time, compared on save to decide whether to show the "updated" toast.
     */
    public int liked_pages_size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saved_settings = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        editor = saved_settings.edit();

        // Called before setContentView because a theme set afterwards does not apply to views
        // already inflated.
        ToggleBgColor();

        setContentView(R.layout.activity_select_pages);

        // The cast requires the manifest to declare Miim as the application class.
        miimapp = (Miim) getApplicationContext();

        search = (EditText)findViewById(R.id.search);
        Pages = new ArrayList<Page>();

       selected_pages = GetLikedPages();

       liked_pages_size = selected_pages.size();

        user_page_data = new UserPageData();
        right = (Button)findViewById(R.id.right);
        // Hidden until the selection changes; SetSelected shows it.
        right.setVisibility(View.GONE);
        page_list = (ListView)findViewById(R.id.selectpages);

        //See if any are selected...

        if(savedInstanceState == null) {
            // Removing the sticky event consumes it, so a later instance does not pick up the same
            // data; on recreation onRestoreInstanceState supplies the data from the bundle
            // instead.
            user_page_data = EventBus.getDefault().removeStickyEvent(UserPageData.class);
            setLikedPages();
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // pages_adapter is set only by setLikedPages, so typing relies on that having run
               // first.
               pages_adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button rightmark = (Button)findViewById(R.id.right);
        rightmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              SaveLikedPages();

            }
        });
    }

    public void SaveLikedPages()
    {
        // Compares only sizes: ticking one page and unticking another leaves the count the same,
        // so no toast appears.
        if(liked_pages_size != selected_pages.size())
            miimapp.Toast(context,getString(R.string.selected_pages_updated));

        try {
            Gson gson = new Gson();
            editor.putString("liked_pages", gson.toJson(selected_pages));
            editor.commit();

            miimapp.setSelectedPages(selected_pages);

            finish();

            //POST to server here, for syncronization...
            POSTTask task = new POSTTask();
            // Runs after finish(), which only schedules the activity's end. The first string is a
            // form-encoded body with keys app, likedpages, data (the selection JSON) and id (the
            // user's id); the second is the endpoint.
            task.execute(new String[]{
                    URLEncoder.encode("app", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                    URLEncoder.encode("likedpages", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8") + "&" +
                    URLEncoder.encode("data", "UTF-8") + "=" + URLEncoder.encode(gson.toJson(selected_pages), "UTF-8") + "&" +
                    URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(user_page_data.getUser().getId(), "UTF-8"),
                    "http://www.api-host.example/miimapp.php" });

        }
        catch(Exception ex)
        {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_pages, menu);
        return true;
    }

    //Toggles whether a page is selected, by page name; called from the pages_adapter.
    public void SetSelected(String name)
    {
        //get Page from the user page data
        Page p = PageNametoPageObject(name,user_page_data.getPages());  //gets full object
        // Index of that page in the page data, used to set its flag; the flag decides below
        // whether this tap adds or removes the page.
        int z = user_page_data.getPages().lastIndexOf(p);

        //If already added, remove from list..
        if(p.isSelected()) {
            // Removes by name, since selected_pages may hold pages loaded from JSON that are not
            // the same objects as those in the page data.
            for (int x = 0; x < selected_pages.size(); x++) {
                if (selected_pages.get(x).getName().equals(p.getName())) {
                    selected_pages.remove(selected_pages.get(x));
                    user_page_data.getPages().get(z).setIsSelected(false);

                    if(right.getVisibility() == View.GONE)
                        right.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            user_page_data.getPages().get(z).setIsSelected(true);
            selected_pages.add(p);

            if(right.getVisibility() == View.GONE)
                right.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        // Back saves instead of calling super; SaveLikedPages ends the activity itself with
        // finish().
        SaveLikedPages();
    }

    /**
     * Linear scan that returns the first page whose name equals name exactly, case-sensitive, or
     * null when none matches.
     */
    public Page PageNametoPageObject(String name, ArrayList<Page> pages)
    {
        for(int x=0;x < pages.size();x++)
        {
            Page page = pages.get(x);

            if(page.getName().equals(name))
            {
                return page;
            }
        }
        return null;
    }

    /**
     * Reads the stored JSON array and converts each element with Gson; on any exception the pages
     * read so far are returned, so the caller always gets a list.
     */
    protected ArrayList<Page> GetLikedPages()
    {
        ArrayList<Page> pages = new ArrayList<Page>();

        try {
            String liked_pages_json = saved_settings.getString("liked_pages", "");

            Gson gson = new Gson();
            JSONArray jsonarray = new JSONArray(liked_pages_json);

            for (int x = 0; x < jsonarray.length(); x++) {

                Page page = gson.fromJson(jsonarray.getString(x), Page.class);
                pages.add(page);
            }
        }
        catch(Exception ex)
        {

        }

        return pages;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the White style when the stored setting is "white"; any other value leaves the
     * activity's default theme.
     */
    public void ToggleBgColor()
    {
        String bcolor = saved_settings.getString("background_color","");

        if(bcolor.equals("white"))
        {
            setTheme(R.style.White);
        }
        else if(bcolor.equals("black"))
        {
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        Gson gson = new Gson();

        try {
            // Rebuilds the page data and the selection from the JSON written in
            // onSaveInstanceState, then rebuilds the list.
            user_page_data = gson.fromJson(savedInstanceState.getString("user_page_data"), UserPageData.class);
            selected_pages = gson.fromJson(savedInstanceState.getString("selected_pages"), new TypeToken<ArrayList<Page>>() {}.getType());
            setLikedPages();
        }
        catch(Exception ex)
        {
            Toast.makeText(context,ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        Gson gson = new Gson();

        // All page data is stored, selection flags included, and the selection, so recreation
        // keeps the ticks.
        String upd = gson.toJson(user_page_data);
        savedInstanceState.putString("user_page_data", upd);
        savedInstanceState.putString("selected_pages", gson.toJson(selected_pages));
    }

    /**
     * The nested loop compares every page with every selected entry by name; for example, 30 pages
     * and 4 selected make 120 comparisons. It only sets flags to true and never clears them. The
     * adapter wraps the page data list itself, so flags that SetSelected changes later show on the
     * next bind.
     */
    public void setLikedPages()
    {
        for(int x = 0;x < user_page_data.getPages().size();x++)
        {
            for(int c = 0;c < selected_pages.size();c++)
            {
                if(selected_pages.get(c).getName().equals(user_page_data.getPages().get(x).getName())){
                    user_page_data.getPages().get(x).setIsSelected(true);
                }
            }
        }

        pages_adapter = new PageDetailsAdapter(context,user_page_data.getPages());
        page_list.setAdapter(pages_adapter);
    }

    /**
     * Posts the form body to the URL off the main thread: doInBackground expects the body at index
     * 0 and the URL at index 1 and returns what POST.POSTdata gives, and onPostExecute does
     * nothing with that result beyond calling super.
     */
    class POSTTask extends AsyncTask<String, String, String> {

            public String ResultString = null;
            BufferedReader reader = null;
            private Exception exception = null;

            public String response = "";

            @Override
            protected String doInBackground(String... To_Post) {

                POST post = new POST(To_Post[0], To_Post[1]);
                return post.POSTdata();

            }

            private void response(String responseData) {

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

    }
}
