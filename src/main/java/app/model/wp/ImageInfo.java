/*
 * Carries a single name string, filled by Gson from the name key or rebuilt from a Parcel.
 * writeToParcel writes only that string and CREATOR reads it back through the Parcel constructor,
 * so a new field must be added to both in the same order. The empty constructor gives an instance
 * whose name stays null until Gson sets it.
 */
package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents one 'wp:term' entry of a post, e.g. its category.
 */

public class ImageInfo implements Parcelable {
    @SerializedName("name")
    private String name;

    /**
     * Must read the same single string that writeToParcel writes.
     */
    protected ImageInfo(Parcel in) {
        name = in.readString();
    }
    public ImageInfo(){}

    /**
     * This method gets the name of the term.
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
