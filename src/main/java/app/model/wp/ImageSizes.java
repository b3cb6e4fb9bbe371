/*
 * Wraps the full-size SourceUrl found under sizes.full of a media attachment and carries it
 * through a Parcel as one nested parcelable.
 */
package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents full image sized of a media attachment.
 */

public class ImageSizes implements Parcelable {
    @SerializedName("full")
    private SourceUrl full = new SourceUrl();

    protected ImageSizes(Parcel in) {
        // Must read exactly the one parcelable written by writeToParcel; if full was null when
        // written, it comes back null, not an empty SourceUrl.
        full = in.readParcelable(SourceUrl.class.getClassLoader());
    }
    /**
     * Used by the field initializer in MediaDetails to supply a default.
     */
    public ImageSizes(){}

    /**
     * This method gets the full size of media.
     *
     * @return SourceUrl
     */
    public SourceUrl getFull() {
        return full;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(full, flags);
    }

    public static final Creator<ImageSizes> CREATOR = new Creator<ImageSizes>() {
        @Override
        public ImageSizes createFromParcel(Parcel in) {
            return new ImageSizes(in);
        }

        @Override
        public ImageSizes[] newArray(int size) {
            return new ImageSizes[size];
        }
    };
}
