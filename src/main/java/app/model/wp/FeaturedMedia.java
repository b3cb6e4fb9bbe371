/*
 * Holds the media_details object of a featured-media entry, filled by Gson from JSON and passed
 * between components as a Parcelable that nests one MediaDetails.
 */
package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents media details of a media attachment.
 */

public class FeaturedMedia implements Parcelable {
    @SerializedName("media_details")
    private MediaDetails mediaDetails = new MediaDetails();

    protected FeaturedMedia(Parcel in) {
        // Reads the single nested parcelable that writeToParcel wrote; the MediaDetails class
        // loader lets the framework find its CREATOR.
        mediaDetails = in.readParcelable(MediaDetails.class.getClassLoader());
    }

    /**
     * This method gets the media details of a media attachment.
     *
     * @return MediaDetails
     */
    public MediaDetails getMediaDetails() {
        return mediaDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards flags so the nested MediaDetails is written in the same context.
        dest.writeParcelable(mediaDetails, flags);
    }

    public static final Creator<FeaturedMedia> CREATOR = new Creator<FeaturedMedia>() {
        @Override
        public FeaturedMedia createFromParcel(Parcel in) {
            return new FeaturedMedia(in);
        }

        @Override
        public FeaturedMedia[] newArray(int size) {
            return new FeaturedMedia[size];
        }
    };
}
