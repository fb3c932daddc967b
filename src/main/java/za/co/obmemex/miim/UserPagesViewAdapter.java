/*
 * Binds the posts of one page, picked by index id from a UserPageData, to list rows that show the
 * post picture, the page picture, the post text and one of the post's comments at a time. getView
 * inflates a row once, keeps its views in a UserPagesDataViewHolder and attaches listeners that
 * find their post through the row position stored in view tags. Each bind then refills those
 * views. Share, like, comments and opening a user go to the Home activity when context is one,
 * while save works for any context through miimapp. Near the end of the list getView asks Home for
 * more posts; AddPosts appends a batch and its next link, and refresh swaps in a whole new page
 * set.
 */
package za.co.obmemex.miim;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easyandroidanimations.library.ShakeAnimation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserPagesViewAdapter extends BaseAdapter {
	protected List<PagePost> posts;
	LayoutInflater inflater;
	Context context;
	public UserPageData upd;
	public User u;
	public Page pg;
	public PagePost pst = new PagePost();
	/**
	 * Index into upd's page list that selects the page shown here; refresh, AddPosts and the
	 * prefetch check all look it up again.
	 */
	public int id;
	public Miim miimapp;
	/**
	 * Chooses which Home loader the prefetch in getView calls: "normal", "popular" or "favorite";
	 * any other value loads nothing.
	 */
	public String data_type;
	public Typeface tf;

	public UserPagesViewAdapter(Context context, UserPageData pdata, int id,
			Miim miimapp, String data_type) {
		// getCount and getItem use this list; refresh reads it again from the swapped pages.
		// AddPosts and the prefetch check go through upd instead.
		this.posts = pdata.getPages().get(id).getPosts().getData();
		inflater = LayoutInflater.from(context);
		this.context = context;
		upd = pdata;
		u = pdata.getUser();
		this.id = id;
		pg = pdata.getPages().get(id);
		this.miimapp = miimapp;
		this.data_type = data_type;
		// Loaded once here and applied to the name and comment text of each newly inflated row.
		this.tf= Typeface.createFromAsset(context.getAssets(), "Fonts/impact.ttf");
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public PagePost getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the post's drawable id, not its position.
		return posts.get(position).getDrawableId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// pst is shared adapter state, overwritten by every bind. The share and save listeners
		// look up their own row's post by the postpic tag instead.
		pst = getItem(position);
		try {
			final UserPagesDataViewHolder holder;
			// Views and listeners are created only for a new row; a recycled row reuses them from
			// the holder tag, so listeners read their post from tags that each bind sets rather
			// than capturing position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.user_pages_post_layout,
						parent, false);
				holder = new UserPagesDataViewHolder();
				holder.comment = (TextView) convertView
						.findViewById(R.id.comment);
				holder.from_name = (TextView) convertView
						.findViewById(R.id.from_name);
				holder.smalltext = (TextView) convertView
						.findViewById(R.id.smalltext);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.postpic = (ImageView) convertView
						.findViewById(R.id.postpic);
				holder.share = (RelativeLayout) convertView
						.findViewById(R.id.share);
				holder.like = (RelativeLayout) convertView
						.findViewById(R.id.like);
				holder.save = (RelativeLayout) convertView
						.findViewById(R.id.save);
				holder.fb = (RelativeLayout) convertView.findViewById(R.id.fb);
				holder.page_profile_pic = (ImageView) convertView
						.findViewById(R.id.page_profile_pic);
				holder.options = (RelativeLayout) convertView
						.findViewById(R.id.options);
				holder.more = (RelativeLayout) convertView
						.findViewById(R.id.more);
				holder.postpic_relative = (RelativeLayout) convertView
						.findViewById(R.id.postpic_relative);
				holder.getmiim=(TextView) convertView.findViewById(R.id.getmiim);
				
				holder.name.setTypeface(tf);
				holder.comment.setTypeface(tf);
				// Final alias so the anonymous listeners can reach this row's views; it stays tied
				// to the same row as the row is recycled.
				final UserPagesDataViewHolder clickHolder=holder;
				holder.share.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// postpic's tag holds the position set by the latest bind, so this
						// resolves the post the row shows now.
						PagePost pst = posts.get(Integer.parseInt(clickHolder.postpic.getTag().toString()));
						// Shows getmiim and hides the button bar around the Home share of
						// postpic_relative, which is found two parents up from the button, then
						// restores both.
						clickHolder.getmiim.setVisibility(View.VISIBLE);
						clickHolder.getmiim.bringToFront();
						( (View) v.getParent()).setVisibility(View.GONE);
						RelativeLayout image = (RelativeLayout) ((RelativeLayout) v
								.getParent().getParent())
								.findViewById(R.id.postpic_relative);
						if (context instanceof Home) {
							((Home) context).Share(pst, image);
						}
						clickHolder.getmiim.setVisibility(View.GONE);
						( (View) v.getParent()).setVisibility(View.VISIBLE);
					}
				});

				holder.from_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// from_name's tag is the row position and the comment view's tag is the
						// index of the comment on screen, so the opened profile belongs to that
						// comment's author.
						PagePost pp = posts.get(Integer.parseInt(v.getTag()
								.toString()));
						int comment_id = Integer.parseInt(((View) v.getParent())
								.findViewById(R.id.comment).getTag().toString());
						Log.d("comment_id", comment_id + "");
						Comment cm = pp.getComments().getData().get(comment_id);
						if (context instanceof Home) {
							((Home) context).OpenFBUser(cm.getFromId().toString());
						}
					}

				});

				holder.save.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PagePost pst = posts.get(Integer.parseInt(clickHolder.postpic.getTag().toString()));
						clickHolder.getmiim.setVisibility(View.VISIBLE);
						( (View) v.getParent()).setVisibility(View.GONE);
						final RelativeLayout image = (RelativeLayout) ((RelativeLayout) v
								.getParent().getParent())
								.findViewById(R.id.postpic_relative);

						image.findViewById(R.id.getmiim).setVisibility(View.VISIBLE);
						if (context instanceof Home) {
							// With Home only postpic_relative is saved; other contexts save the
							// button's grandparent. A non-empty return from Save shows the saved
							// toast.
							String save = miimapp.Save(image, pst.getId());
							if (!save.isEmpty()) {
								miimapp.Toast(
										context,
										context.getResources().getString(R.string.saved));
							}
						} else {
							String save = miimapp.Save(
									(RelativeLayout) v.getParent().getParent(),
									pst.getId());
							if (!save.isEmpty()) {
								miimapp.Toast(context, context
										.getResources().getString(R.string.saved));
							}
						}

						( (View) v.getParent()).setVisibility(View.VISIBLE);
						clickHolder.getmiim.setVisibility(View.GONE);
					}
				});

				holder.fb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof Home) {
							((Home) context).OpenFBpost(v.getTag().toString());
						}
					}
				});
				
				holder.like.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof Home) {
							// Builds a copy of the post that carries only the comment on screen,
							// so Like receives a one-item list holding a single comment.
							ArrayList<PagePost> liked = new ArrayList<PagePost>();
							PagePost p = new PagePost();
							PagePost pp = posts.get(Integer.parseInt(v.getTag()
									.toString()));
							// Here the comment view is found two levels up from the like button,
							// while from_name looks one level up.
							int comment_id = Integer.parseInt(((View) ((View) v
									.getParent()).getParent()).findViewById(R.id.comment)
									.getTag().toString());
							Comment cm = pp.getComments().getData()
									.get(comment_id);
							Comments cms = new Comments();
							ArrayList<Comment> cms_list = new ArrayList<Comment>();
							cms_list.add(cm);
							cms.setData(cms_list);
							p.setComments(cms);

							p.setPageId(pp.getPageId());
							p.setProfilePicture(pp.getProfilePicture());
							p.setDescription(pp.getDescription());
							p.setFullPicture(pp.getFullPicture());
							p.setMiimId(pp.getMiimId());
							p.setCaption(pp.getCaption());
							p.setCreatedTime(pp.getCreatedTime());
							p.setDrawableId(pp.getDrawableId());
							p.setMessage(pp.getMessage());
							p.setName(pp.getName());
							p.setUpdatedTime(pp.getUpdatedTime());
							p.setId(pp.getId());

							liked.add(p);
							
							((Home) context).Like(liked, 0);
						} else {
							// Without a Home context, liking only shows the login_first message.
							miimapp.Toast(context, context
									.getResources().getString(
											R.string.login_first));
						}
					}

				});
				holder.more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Home receives the position, the page index and both text views, so it
						// can change the comment shown in this row.
						if (context instanceof Home) {
							((Home) context).ShowComments(
									Integer.parseInt(v.getTag().toString()),
									id, v, clickHolder.comment, clickHolder.from_name);
						}
					}
				});
				holder.postpic_relative.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof Home) {
							((Home) context).comments_list.clearFocus();
						}
					}
				});

				holder.postpic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof Home) {
							((Home) context).comments_list.clearFocus();

							// Flag -1 makes setComment pick a random comment for this row.
							setComment(v, clickHolder.comment, clickHolder.from_name, -1);
						}
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (UserPagesDataViewHolder) convertView.getTag();
			}
			
			// Each bind resets the row to the first comment with tag 0, so a recycled row never
			// keeps a comment picked for its previous post; a post without comments throws here
			// and reaches the catch below.
			holder.comment.setText(pst.getComments().getData().get(0)
					.getMessage());
			holder.comment.setTag(0);
			holder.from_name.setText(pst.getComments().getData().get(0)
					.getFromName());
			holder.from_name.setTag(position);
			holder.more.setTag(position);
			// more is hidden when the post has a single comment.
			if (pst.getComments().getData().size() == 1) {
				holder.more.setVisibility(View.GONE);
			} else {
				holder.more.setVisibility(View.VISIBLE);
			}

			// Load the next batch when five posts remain before the end
			if (!this.upd.getPages().get(id).getPosts().getPaging().getNext()
					.equals("")
					&& this.upd.getPages().get(id).getPosts().getData().size()
							- position == 5) {
				// With 20 loaded posts only the bind of position 15 triggers a load, and an empty
				// next link stops loading.
				if (context instanceof Home) {
					if (this.data_type.equals("normal")) {
						((Home) context).getMorePosts(upd.getPages().get(id)
								.getPosts());
					} else {
						if (this.data_type.equals("popular")) {
							((Home) context).reFreshPopular(upd.getPages().get(id)
									.getPosts());
						}
						else
						{
							if (this.data_type.equals("favorite")) {
								((Home) context).reFreshFavorite(upd.getPages().get(id)
										.getPosts());
							}
						}
					}
				}
			}

			Picasso.with(context).load(pst.getFullPicture())
					.into(holder.postpic);
			Picasso.with(context).load(pst.getProfilePicture())
					.into(holder.page_profile_pic);
			// Restores options and hides getmiim, clearing any state a share or save left on the
			// recycled row.
			holder.options.setVisibility(View.VISIBLE);
			holder.getmiim.setVisibility(View.GONE);
			// These tags carry the position and post id that the listeners read.
			holder.postpic.setTag(position);
			holder.fb.setTag(pst.getId());
			holder.like.setTag(position);
			
			// An empty name or the literal "Timeline Photos" hides the small caption.
			if (pst.getName().equals("")
					|| pst.getName().equals("Timeline Photos")) {
				holder.smalltext.setVisibility(View.GONE);
			} else {
				holder.smalltext.setText(pst.getName());
				holder.smalltext.setVisibility(View.VISIBLE);
			}
			// The heading falls back from message to name, which also hides the small caption so
			// the name is not shown twice, then to description, and is hidden if all three are
			// empty.
			if (!pst.getMessage().equals("")) {
				holder.name.setText(pst.getMessage());
				holder.name.setVisibility(View.VISIBLE);
			} else {
				if (!pst.getName().equals("") && pst.getMessage().equals("")) {
					holder.smalltext.setVisibility(View.GONE);
					holder.name.setText(pst.getName());
					holder.name.setVisibility(View.VISIBLE);
				} else {
					if (!pst.getDescription().equals("")) {
						holder.name.setText(pst.getDescription());
						holder.name.setVisibility(View.VISIBLE);
					} else {
						holder.name.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure during a bind shows a long toast with the exception message, and the row
			// is still returned.
			Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return convertView;
	}

	/**
	 * Replaces the pages inside upd in place, and takes the page and posts at id from them.
	 */
	public void refresh(UserPageData pages) {
		// Clears and refills the existing list so upd keeps the same list object, then re-reads
		// posts and pg at index id, which must exist in the new pages.
		this.upd.getPages().clear();
		this.upd.getPages().addAll(pages.getPages());
		this.posts = this.upd.getPages().get(id).getPosts().getData();
		this.pg = this.upd.getPages().get(id);

		this.notifyDataSetChanged();
	}

	public void AddPosts(PagePosts posts) {

		// Appends to the page's post data and replaces its next link, so the prefetch check sees
		// the new size and stops once next is empty.
		this.upd.getPages().get(id).getPosts().getData()
				.addAll(posts.getData());
		this.upd.getPages().get(id).getPosts().getPaging()
				.setNext(posts.getPaging().getNext());
		this.notifyDataSetChanged();
	}
	
	public void setComment(View v, TextView comment, TextView from_name, int flag) {
		// v's tag must be a row position, as on postpic.
		int pos = Integer.parseInt(v.getTag().toString());
		PagePost p = getItem(pos);
		Random r = new Random();
		int Low = 0;
		int High = p.getComments().getData().size();

		try {
			// With a single comment nothing changes. Otherwise a negative flag picks uniformly in
			// 0..High-1 (4 comments give 0 to 3), any other flag is used as the index, and the
			// index goes into comment's tag for the from_name and like listeners.
			if (High != 1) {
				int Result;
				// A negative flag picks a random comment
				if (flag < 0) {
					Result = r.nextInt(High - Low) + Low;
				} else {
					Result = flag;
				}

				comment.setText(p.getComments().getData().get(Result)
						.getMessage());
				from_name.setText(p.getComments().getData().get(Result)
						.getFromName());
				comment.setTag(Result);
				// Shakes v's parent once over 200 ms; any exception, such as an out-of-range flag,
				// is silently dropped.
				new ShakeAnimation( (RelativeLayout) v.getParent()).setNumOfShakes(1)
						.setDuration(200)
						.animate();
			}
		} catch (Exception ex) {

		}
	}
}
