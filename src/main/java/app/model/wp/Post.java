package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.ui.HtmlUtils;

/**
 * Represents all information about posts.
 */

public class Post implements Parcelable {
    @SerializedName("id")
    private Double id;

    @SerializedName("title")
    private Title title = new Title();

    @SerializedName("_embedded")
    private Embedded embedded = new Embedded();

    @SerializedName("date")
    private String date;

    private String slug;

    @SerializedName("content")
    private PostContent content = new PostContent();

    @SerializedName("link")
    private String link;

    /**
     * Has no getter; it is only carried through the parcel.
     */
    private boolean sticky;

    @SerializedName("_links")
    private Replies links = new Replies();

    @SerializedName("categories")
    private ArrayList<Integer> categories = new ArrayList<>();

    /**
     * Reads id, title, embedded, date, slug, content, links, link, categories, then sticky;
     * writeToParcel must keep this same order.
     */
    protected Post(Parcel in) {
        id = in.readDouble();
        title = in.readParcelable(Title.class.getClassLoader());
        embedded = in.readParcelable(Embedded.class.getClassLoader());
        date = in.readString();
        slug = in.readString();
        content = in.readParcelable(PostContent.class.getClassLoader());
        links = in.readParcelable(Replies.class.getClassLoader());
        link = in.readString();
        // Appends into the existing empty list instead of replacing it.
        in.readList(this.categories, Integer.class.getClassLoader());
        // Stored as an int: 1 for true, 0 for false.
        sticky = in.readInt() != 0;
    }

    /**
     * This method gets the post 'rendered' title.
     *
     * @return Title
     */
    public Title getTitle() {
        return title;
    }

    /**
     * This method gets the embedded featured media and terms of the post.
     *
     * @return Embedded
     */
    public Embedded getEmbedded() {
        return embedded;
    }

    /**
     * This method gets the post publication date.
     *
     * @return String
     */
    public String getDate() {
        // Returns the formatted date; the raw string is what gets parcelled.
        return HtmlUtils.formatDate(date);
    }

    /**
     * This method gets the post content.
     *
     * @return PostContent
     */
    public PostContent getContent() {
        return content;
    }

    /**
     * This method gets the id of the post.
     *
     * @return Double
     */
    public Double getId() {
        return id;
    }

    /**
     * This method gets the replies link.
     *
     * @return Replies
     */
    public Replies getLinks() {
        return links;
    }

    /**
     * This method gets the categories the post belongs to.
     *
     * @return ArrayList<Integer>
     */
    public ArrayList<Integer> getCategories() {
        // Returns the internal list itself, so changes made by callers change this post.
        return categories;
    }

    /**
     * This method gets the link of a post.
     *
     * @return String
     */
    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is unboxed here, so it must be non-null when the post is parcelled.
        dest.writeDouble(id);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(embedded, flags);
        dest.writeString(date);
        dest.writeString(slug);
        dest.writeParcelable(content, flags);
        dest.writeParcelable(links, flags);
        dest.writeString(link);
        dest.writeList(this.categories);
        dest.writeInt(this.sticky ? 1 : 0);
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
