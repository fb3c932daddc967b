/*
 * Orders comments by like count, highest first: like counts 5 and 3 give -2, so 5 sorts first.
 */
package za.co.obmemex.miim;

import java.util.Comparator;

public class Sort implements Comparator<Comment> {

    @Override
    public int compare(Comment x1, Comment x2) {

        return -x1.getLikeCount()+x2.getLikeCount();
    }
}
