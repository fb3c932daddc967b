/*
 * Shows a list of pages as selectable rows with a picture, name, about text and a tick, and
 * filters them by name. getView binds each Page to a recycled row through
 * PageDetailsDataViewHolder. Tapping a row flips its tick and passes the row's name to
 * SelectPages.SetSelected, which updates the model. getFilter returns one lazily made PagesFilter
 * whose results replace pages, the list that getCount, getItem and getItemId read. original_pages
 * stays the full list that every filter pass starts from.
 */
package za.co.obmemex.miim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageDetailsAdapter extends BaseAdapter implements Filterable{

    /**
     * The unfiltered list; it starts as the same list object as pages, so changes the caller makes
     * to that list appear here too.
     */
    public ArrayList<Page> original_pages;
    LayoutInflater inflater;
    Context context;
    public Page page = new Page();
    PagesFilter pagesFilter;
    /**
     * The list currently shown; each filter result replaces it, so positions index the filtered
     * list, not original_pages.
     */
    protected ArrayList<Page> pages;


    public PageDetailsAdapter(Context context, ArrayList<Page> pages) {
        this.pages = pages;
        this.original_pages = pages;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Page getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the page's drawable id as the row id rather than its position.
        return pages.get(position).getDrawableId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        page = getItem(position);
        PageDetailsDataViewHolder holder = null;

        try {
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.select_pages_layout, parent, false);
                holder = new PageDetailsDataViewHolder();
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
                holder.is_selected = (ImageView) convertView.findViewById(R.id.Is_selected);
                holder.page = (TextView) convertView.findViewById(R.id.page);
                holder.about_page = (TextView) convertView.findViewById(R.id.about_page);
                holder.page_relative_layout = (RelativeLayout)convertView.findViewById(R.id.SelectedPages);
                // Captured for the click listener, which belongs to this inflated view and must
                // reach its own holder even after the view is rebound to another page.
                final PageDetailsDataViewHolder clickHolder = holder;

                holder.page_relative_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Acts only inside SelectPages, since that activity owns the selection;
                        // the tick flips on screen at once, and SetSelected updates the model
                        // flag.
                        if (context instanceof SelectPages) {

                            if (clickHolder.is_selected.getVisibility() == View.VISIBLE) {
                                clickHolder.is_selected.setVisibility(View.GONE);
                            } else {
                                clickHolder.is_selected.setVisibility(View.VISIBLE);
                            }

                            //this gets pagename
                            String name = ((TextView) v.findViewById(R.id.page)).getText().toString();

                            //Sends page name
                            ((SelectPages)context).SetSelected(name);
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (PageDetailsDataViewHolder) convertView.getTag();
            }

            // Set on every bind from the model flag, so a recycled row does not keep the tick of
            // the page it showed before.
            if(page.isSelected()) {
                holder.is_selected.setVisibility(View.VISIBLE);
            }else{
                holder.is_selected.setVisibility(View.GONE);
            }
            holder.page.setText(page.getName());
            holder.page.setTag(position);
            holder.about_page.setText(page.getAbout());

            Picasso.with(context).load(page.getPicture()).into(holder.profile_pic);
        }
        catch(Exception ex){

        }
        return convertView;
    }


    @Override
    public android.widget.Filter getFilter() {

        // Made once and reused, so successive filter calls go to the same Filter.
        if(pagesFilter == null)
            pagesFilter = new PagesFilter();

        return pagesFilter;
    }

    private class PagesFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            //If there's nothing to filter on, return the original data for your list
            if(constraint == null || constraint.length() == 0) {
                results.values = original_pages;
                results.count = original_pages.size();
            }
            else
            {
                // Matching is a case-insensitive substring test on the name: the query "ab" keeps
                // "Lab Notes" because "LAB NOTES" contains "AB".
                ArrayList<Page> filtered_pages = new ArrayList<Page>();

                //find the matches...
                for(Page p: original_pages) {
                    //get matching name
                    if (p.getName().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filtered_pages.add(p);
                }
                results.values = filtered_pages;
                results.count = filtered_pages.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            //show the filtered pages
            pages = (ArrayList<Page>) results.values;
            // Runs on the UI thread after performFiltering finishes on a worker thread; pages must
            // be reassigned before notifying, so the ListView rereads counts and rows from the new
            // list.
            notifyDataSetChanged();
        }
    }
}
