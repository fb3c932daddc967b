/*
 * Plain holder for one Graph comment on a post. Home.ProcessPosts builds one for each comment it
 * reads, and ShowComments shows fromName and message as "name: text". The id can be set here but
 * is never read back.
 */
package za.co.obmemex.miim;

/**
 * A comment, the caption of a miim.
 */
public class Comment {
    private String id;
    private String message;
    private String fromId;
    private String fromName;
    /**
     * Defaults to 0 when the Graph comment has no like_count, because ProcessPosts reads it with
     * optInt.
     */
    private int likeCount;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
