package app.catalog;

/**
 * One entry of the navigation drawer. The group header has only an id and a title; the entries
 * also carry an icon and a tag.
 */
public class NavigationItem {
    private final int id;
    private String title;
    private final int iconRes;
    private final String tag;

    public NavigationItem(int id, String title) {
        this(id, title, 0, "");
    }

    public NavigationItem(int id, String title, int iconRes, String tag) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTag() {
        return tag;
    }
}
