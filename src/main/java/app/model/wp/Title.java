package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents 'rendered' titles of posts of a category when processing JSON.
 */

public class Title implements Parcelable {
    /**
     * rendered stays null until it is populated.
     */
    @SerializedName("rendered")
    private String rendered;

    /**
     * Must read the same single string that writeToParcel writes.
     */
    protected Title(Parcel in) {
        rendered = in.readString();
    }
    public Title(){}

    /**
     * This method gets the rendered version of the title.
     *
     * @return String
     */
    public String getRendered() {
        return rendered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rendered);
    }

    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel in) {
            return new Title(in);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };
}
