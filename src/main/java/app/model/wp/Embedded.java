package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of featured media info and images.
 */

public class Embedded implements Parcelable {

    /**
     * Starts as an empty list, so a new object returns an empty list rather than null.
     */
    @SerializedName("wp:featuredmedia")
    private List<FeaturedMedia> featuredMedia = new ArrayList<>();

    @SerializedName("wp:term")
    private List<List<ImageInfo>> terms = new ArrayList<>();

    /**
     * Fills the existing lists in place, featured media first and then terms, matching
     * writeToParcel; swapping either side misreads the parcel.
     */
    protected Embedded(Parcel in) {
        in.readList(this.featuredMedia, FeaturedMedia.class.getClassLoader());
        in.readList(this.terms, ImageInfo.class.getClassLoader());
    }
    public Embedded(){}

    /**
     * This method gets the featured media info.
     *
     * @return List
     */
    public List<FeaturedMedia> getFeaturedMedia() {
        // Returns the internal list itself, so changes made by callers change this object.
        return featuredMedia;
    }

    /**
     * This method gets the post's term groups, e.g. its categories.
     *
     * @return List
     */
    public List<List<ImageInfo>> getTerms() {
        return terms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the parcel constructor.
        dest.writeList(this.featuredMedia);
        dest.writeList(this.terms);
    }

    public static final Creator<Embedded> CREATOR = new Creator<Embedded>() {
        @Override
        public Embedded createFromParcel(Parcel in) {
            return new Embedded(in);
        }

        @Override
        public Embedded[] newArray(int size) {
            return new Embedded[size];
        }
    };
}
