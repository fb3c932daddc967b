package za.co.obmemex.miim;

import java.util.ArrayList;

/**
 * The signed-in user and the pages that the screens list.
 */
public class UserPageData {
    private User user;
    private ArrayList<Page> pages;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }
}
