package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the source url of images and videos.
 */

public class SourceUrl implements Parcelable {
    @SerializedName("source_url")
    private String sourceUrl;

    /**
     * Must read the same fields, in the same order, as writeToParcel writes.
     */
    protected SourceUrl(Parcel in) {
        sourceUrl = in.readString();
    }
    /**
     * sourceUrl stays null until it is populated.
     */
    public SourceUrl(){}

    /**
     * This method gets the source url of a media attachment.
     *
     * @return String
     */
    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceUrl);
    }

    public static final Creator<SourceUrl> CREATOR = new Creator<SourceUrl>() {
        @Override
        public SourceUrl createFromParcel(Parcel in) {
            return new SourceUrl(in);
        }

        @Override
        public SourceUrl[] newArray(int size) {
            return new SourceUrl[size];
        }
    };
}
