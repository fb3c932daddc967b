/*
 * Carries one post from either source. ProcessPosts fills it field by field from the Graph, while
 * ProcessMiims rebuilds it with Gson from backend JSON that Like first wrote with Gson. Because of
 * that round trip, the field names are the format shared with the backend. miimId is set by
 * ProcessMiims from outside the post JSON, and comments holds the ordered comments the rows
 * caption from.
 */
package za.co.obmemex.miim;

/**
 * A post with its picture and comments; as a miim it holds the comment it is captioned with.
 */
public class PagePost {
    private String id;
    private String pageId;
    /**
     * name, message and description start as "", so a post that Gson reads without these keys
     * still returns "" from its getters; caption has no such default.
     */
    private String name = "";
    private String message = "";
    private String description = "";
    private String caption;
    private String fullPicture;
    private String profilePicture;
    private String createdTime;
    private String updatedTime;
    /**
     * Set by ProcessMiims for backend miims. ProcessPosts never sets it, so Graph posts leave it
     * null.
     */
    private String miimId;
    private int drawableId;
    /**
     * ProcessPosts sets this on each post it keeps, already sorted. A post built in code stays
     * null until setComments is called.
     */
    private Comments comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFullPicture() {
        return fullPicture;
    }

    public void setFullPicture(String fullPicture) {
        this.fullPicture = fullPicture;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getMiimId() {
        return miimId;
    }

    public void setMiimId(String miimId) {
        this.miimId = miimId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }
}
