package za.co.obmemex.miim;

/**
 * One liked page as the likes list gives it.
 */
public class Datum {
    private String id;
    private String name;
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
