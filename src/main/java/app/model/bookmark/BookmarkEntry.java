package app.model.bookmark;

/**
 * Read-only bookmark record. PostListFragment matches getPostId against post ids to decide each
 * post's bookmark flag.
 */
public class BookmarkEntry {
    private String imageUrl, title, thumbnail;
    private String excerpt;
    private String link;
    private int id;

    // the first argument is not stored
    public BookmarkEntry(int i, int id, String title, String link, String excerpt, String thumbnail, String imageUrl) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.excerpt = excerpt;
        this.thumbnail = thumbnail;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getPostId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getExcerpt() {
        return excerpt;
    }
}
