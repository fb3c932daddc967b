/*
 * Caches a pages row's picture, name and clickable layout for PagesViewAdapter, kept in the row
 * view's tag.
 */
package za.co.obmemex.miim;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PagesDataViewHolder {

    public ImageView picture;
    public TextView name;
    public TextView id;
    public RelativeLayout page;

}
