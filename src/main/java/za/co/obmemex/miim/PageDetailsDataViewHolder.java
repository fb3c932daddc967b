/*
 * Caches one select-pages row's views, found once when PageDetailsAdapter inflates the row and
 * reused from the view's tag.
 */
package za.co.obmemex.miim;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PageDetailsDataViewHolder {
    public TextView page;
    public TextView about_page;
    public ImageView profile_pic;
    public ImageView is_selected;

    public RelativeLayout page_relative_layout;
}
