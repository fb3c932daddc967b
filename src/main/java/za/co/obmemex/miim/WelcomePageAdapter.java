/*
 * Lists pages by name and picture and narrows the list by a name search through Filterable. pages
 * holds what is shown and original_pages the full list; the filter always searches original_pages
 * and publishResults replaces pages, so searches do not build on each other. Tapping a row passes
 * the page id, kept in the name view's tag, to the Landing activity.
 */
package za.co.obmemex.miim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WelcomePageAdapter extends BaseAdapter implements Filterable {
	LayoutInflater inflater;
	Context context;
	/**
	 * Both start as the list passed in; only pages is replaced by filtering.
	 */
	public ArrayList<Page> pages, original_pages;
	public Page page = new Page();
	PagesFilter pagesFilter;

	public WelcomePageAdapter(Context context, ArrayList<Page> pages) {
		this.pages = pages;
		this.original_pages = pages;
		this.inflater = LayoutInflater.from(context);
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
		return pages.get(position).getDrawableId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		page = getItem(position);
		try {
			final PageDetailsDataViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.welcome_pages_layout,
						parent, false);
				holder = new PageDetailsDataViewHolder();
				holder.profile_pic = (ImageView) convertView
						.findViewById(R.id.profile_pic);
				holder.page = (TextView) convertView.findViewById(R.id.page);

				holder.page_relative_layout = (RelativeLayout) convertView
						.findViewById(R.id.SelectedPages);

				holder.page_relative_layout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (context instanceof Landing) {
									// The id comes from the tag set on each bind, so it matches
									// the row's current page after recycling.
									String id = ((TextView) v
											.findViewById(R.id.page)).getTag()
											.toString();
									((Landing) context).ViewPagePosts(id);
								}
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (PageDetailsDataViewHolder) convertView.getTag();
			}
			holder.page.setText(page.getName());
			holder.page.setTag(page.getId());
			Picasso.with(this.context).load(page.getPicture())
					.into(holder.profile_pic);
		} catch (Exception ex) {

		}
		return convertView;

	}

	private class PagesFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty query restores the full list.
			if (constraint == null || constraint.length() == 0) {

				results.values = WelcomePageAdapter.this.original_pages;
				results.count = WelcomePageAdapter.this.original_pages.size();

			} else {
				ArrayList<Page> filteredPages = new ArrayList<Page>();

				// Case-insensitive match on the page name
				for (Page p : original_pages) {
					// Both sides are upper-cased, so the query "cat" matches "Cats Daily".
					if (p.getName()
							.toUpperCase()
							.contains(constraint.toString().toUpperCase())) {
						filteredPages.add(p);
					}
				}

				results.values = filteredPages;
				results.count = filteredPages.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter runs performFiltering off the UI thread and calls this on the UI thread,
			// where pages is replaced and the list redrawn.
			pages = (ArrayList<Page>) results.values;
			notifyDataSetChanged();
		}

	}

	@Override
	public Filter getFilter() {
		// One filter is created on first request and reused.
		if (pagesFilter == null) {
			pagesFilter = new PagesFilter();
		}
		return pagesFilter;
	}

}
