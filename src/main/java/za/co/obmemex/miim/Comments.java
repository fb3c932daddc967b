/*
 * Wraps one post's comment list so its shape matches the Graph's comments.data nesting.
 */
package za.co.obmemex.miim;

import java.util.ArrayList;

/**
 * The comments of a post.
 */
public class Comments {
    private ArrayList<Comment> data;

    public ArrayList<Comment> getData() {
        return data;
    }

    public void setData(ArrayList<Comment> data) {
        this.data = data;
    }
}
