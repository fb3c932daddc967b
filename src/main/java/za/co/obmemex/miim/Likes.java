package za.co.obmemex.miim;

import java.util.List;

/**
 * One or more pages of a user's likes, with the paging of the last one.
 */
public class Likes {
    private List<Datum> data;
    private Paging paging;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
