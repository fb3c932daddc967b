/*
 * Starts other screens and keeps no state of its own beyond the page adapter and the search box.
 * Home receives either an id or a data_type extra, never both from here. SelectPages receives
 * miimapp.upd through EventBus rather than through the intent. Typing filters the pages shown, but
 * it does not change miimapp.upd.
 */
package za.co.obmemex.miim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user's start: their liked pages (miimapp.upd), filtered by name as they type. A
 * page opens its miims in Home; the menu opens SelectPages, the popular miims and the favourites.
 */
public class Landing extends Activity {
    public Miim miimapp;
    public WelcomePageAdapter pages_adapter;
    public ListView page_list;
    public EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        miimapp = (Miim) getApplicationContext();

        page_list = (ListView) findViewById(R.id.pages);
        // The adapter gets upd's own page list, so miimapp.upd must be set before this screen
        // starts.
        pages_adapter = new WelcomePageAdapter(this, miimapp.upd.getPages());
        page_list.setAdapter(pages_adapter);

        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text, not just the characters typed.
                pages_adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Home looks this id up in miimapp.upd's pages. An id not found there opens the first page.
     */
    public void ViewPagePosts(String id) {
        Intent intent = new Intent(this, Home.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_landing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.select_pages) {
            // SelectPages removes this sticky event in onCreate and lists its pages.
            EventBus.getDefault().postSticky(miimapp.upd);
            startActivity(new Intent(this, SelectPages.class));
            return true;
        }
        if (id == R.id.popular || id == R.id.favorites) {
            Intent intent = new Intent(this, Home.class);
            // Home matches exactly "popular" and "favorite". Any other value would send it down
            // the page branch, showing page 0.
            intent.putExtra("data_type", id == R.id.popular ? "popular" : "favorite");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
