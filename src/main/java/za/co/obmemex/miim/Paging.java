package za.co.obmemex.miim;

/**
 * The address of the next page of a list; null or "" where there is none.
 */
public class Paging {
    private String next;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
