/*
 * Binds a list of pages to rows that show each page's name and picture, and routes a row tap to
 * Home.SelectPage with that page's id. Each row's views are inflated once and cached in a
 * PagesDataViewHolder kept in the view's tag. On every bind the page id is stored in the row
 * layout's tag, which the click listener reads. Binding errors are shown as a long toast with the
 * exception message.
 */
package za.co.obmemex.miim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PagesViewAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;

    protected List<Page> pages;

    public Page page = new Page();

    public PagesViewAdapter(Context context, List<Page> pages) {
        this.pages = pages;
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
        return pages.get(position).getDrawableId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        page = getItem(position);
        PagesDataViewHolder holder = null;

        try {
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.pages_layout, parent, false);
                holder = new PagesDataViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.picture = (ImageView) convertView.findViewById(R.id.picture);
                holder.page = (RelativeLayout) convertView.findViewById(R.id.page);

                // The listener is attached only once per inflated row, so it reads the id from the
                // tag at click time rather than capturing the page, which changes when the row is
                // recycled.
                final PagesDataViewHolder clickHolder = holder;

                holder.page.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (context instanceof Home) {

                            //the page ID is kept in the tag
                            String id = clickHolder.page.getTag().toString();
                            ((Home) context).SelectPage(id);
                        }
                    }
                });


                convertView.setTag(holder);
            } else {
                holder = (PagesDataViewHolder) convertView.getTag();
            }
            holder.name.setText(page.getName());
            // Must be refreshed on every bind, because the listener relies on it to send the id of
            // the page now shown.
            holder.page.setTag(page.getId());

            Picasso.with(context).load(page.getPicture()).into(holder.picture);
        }catch(Exception ex)
        {
            Toast.makeText(context,ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return convertView;
    }


}
