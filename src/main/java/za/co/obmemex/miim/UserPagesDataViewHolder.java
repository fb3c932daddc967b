/*
 * Caches the views of one post row: page picture, names, comment texts, post images, and the like,
 * more, share, options, save and fb action areas, so an adapter can find them once per inflated
 * row and reuse them.
 */
package za.co.obmemex.miim;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserPagesDataViewHolder {

    public ImageView page_profile_pic;
    public ImageView created_by;
    public TextView comment;
    public TextView name;
    public TextView name1;
    public TextView comment1;
    public TextView smalltext;
    public TextView getmiim;
    public TextView from_name;
    public RelativeLayout like;
    public RelativeLayout more;
    public RelativeLayout share;
    public RelativeLayout options;
    public RelativeLayout save;
    public RelativeLayout fb;
    public RelativeLayout postpic_relative;
    public ImageView postpic;
    public ImageView postpic1;
    public ImageView circles;
}
