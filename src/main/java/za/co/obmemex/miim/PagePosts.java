package za.co.obmemex.miim;

import java.util.List;

/**
 * A page of posts, or of miims, and the address of the next.
 */
public class PagePosts {
    private List<PagePost> data;
    private Paging paging;

    public List<PagePost> getData() {
        return data;
    }

    public void setData(List<PagePost> data) {
        this.data = data;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
