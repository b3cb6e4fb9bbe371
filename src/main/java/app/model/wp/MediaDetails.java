/*
 * Links a featured media entry to its image sizes: FeaturedMedia holds one MediaDetails, which
 * holds one ImageSizes read from the JSON key sizes and copied through parcels as a nested
 * parcelable.
 */
package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents image sizes of a media attachment.
 */

public class MediaDetails implements Parcelable {
    /**
     * Starts as an empty ImageSizes, so getSizes returns an object when the JSON has no sizes key.
     */
    @SerializedName("sizes")
    private ImageSizes sizes = new ImageSizes();

    protected MediaDetails(Parcel in) {
        sizes = in.readParcelable(ImageSizes.class.getClassLoader());
    }
    /**
     * Used by the field initializer in FeaturedMedia for its default value.
     */
    public MediaDetails(){}

    /**
     * This method gets the sizes of media.
     *
     * @return ImageSizes
     */
    public ImageSizes getSizes() {
        return sizes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sizes, flags);
    }

    public static final Creator<MediaDetails> CREATOR = new Creator<MediaDetails>() {
        @Override
        public MediaDetails createFromParcel(Parcel in) {
            return new MediaDetails(in);
        }

        @Override
        public MediaDetails[] newArray(int size) {
            return new MediaDetails[size];
        }
    };
}
