package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.ui.HtmlUtils;

/**
 * This Model represents all information about posts in a simplified form.
 */

public class PostSummary implements Parcelable {

    @SerializedName("id")
    private Double id;

    @SerializedName("title")
    private Title title = new Title();

    @SerializedName("_embedded")
    private Embedded embedded = new Embedded();

    @SerializedName("date")
    private String date;

    private String slug;

    @SerializedName("link")
    private String link;

    /**
     * Not filled from the response; it is local state changed through setBookmarked and carried
     * through the parcel.
     */
    private boolean bookmarked;

    /**
     * Reads id, title, embedded, date, slug, link, then bookmarked; this order must match
     * writeToParcel exactly.
     */
    protected PostSummary(Parcel in) {
        id = in.readDouble();
        title = in.readParcelable(Title.class.getClassLoader());
        embedded = in.readParcelable(Embedded.class.getClassLoader());
        date = in.readString();
        slug = in.readString();
        link = in.readString();
        // The flag travels as an int: 1 for true, 0 for false.
        bookmarked = in.readInt() != 0;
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
     * This method gets the id of the post.
     *
     * @return Double
     */
    public Double getId() {
        return id;
    }

    /**
     * This method gets the link of a post.
     *
     * @return String
     */
    public String getLink() {
        return link;
    }

    /**
     * This method gets whether the post is bookmarked.
     *
     * @return boolean
     */
    public boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * This method sets whether the post is bookmarked.
     */
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is unboxed here, so it must be non-null when the object is parcelled.
        dest.writeDouble(id);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(embedded, flags);
        dest.writeString(date);
        dest.writeString(slug);
        dest.writeString(this.link);
        dest.writeInt(this.bookmarked ? 1 : 0);
    }

    public static final Creator<PostSummary> CREATOR = new Creator<PostSummary>() {
        @Override
        public PostSummary createFromParcel(Parcel in) {
            return new PostSummary(in);
        }

        @Override
        public PostSummary[] newArray(int size) {
            return new PostSummary[size];
        }
    };
}
