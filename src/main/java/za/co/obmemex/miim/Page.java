/*
 * Holds one page's profile fields and its posts once they are fetched. Home.SelectPage stores
 * Graph posts on the Page inside miimapp.upd, so every screen reading upd sees them. drawableId
 * has only a getter here.
 */
package za.co.obmemex.miim;

/**
 * A Facebook page, with its posts once they are fetched.
 */
public class Page {
    private String id;
    private String name;
    private String about;
    private String picture;
    /**
     * Null until fetched. For backend miims, GETPostsTask builds a Page whose only content is this
     * field.
     */
    private PagePosts posts;
    /**
     * Gson works on fields, so saved JSON such as liked_pages carries this under the key
     * isSelected.
     */
    private boolean isSelected;
    private int drawableId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public PagePosts getPosts() {
        return posts;
    }

    public void setPosts(PagePosts posts) {
        this.posts = posts;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
