/*
 * Holds the signed-in user. Home reads only the id, for the favourites query and the like form.
 * likes carries the pages the user likes, and name, link and profilePicture have setters only.
 */
package za.co.obmemex.miim;

/**
 * A Facebook user and the pages they like.
 */
public class User {
    private String id;
    private String name;
    private String link;
    private String profilePicture;
    /**
     * Gathers the liked pages, with the paging of the last batch read.
     */
    private Likes likes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public Likes getLikes() {
        return likes;
    }

    public void setLikes(Likes likes) {
        this.likes = likes;
    }
}
