/*
 * Holds one saved bookmark's post id, image, title, URL, category and date; values are set once in
 * the constructor and only read back through getters.
 */
package app.model.bookmark;

public class BookmarkEntry {
    private String date, image, category;
    private String url;
    private String title;
    private int id;

    // the first argument is not stored
    public BookmarkEntry(int rowId, int id, String image, String title, String url, String category, String date) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.url = url;
        this.category = category;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the id argument, not rowId, so PostListFragment can match it against each post's id
     * when marking bookmarks.
     */
    public int getPostId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
