/*
 * Holds the rendered post body string from the JSON content object and carries it through a Parcel
 * as a single string.
 */
package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the content of a post.
 */

public class PostContent implements Parcelable {
    @SerializedName("rendered")
    private String rendered;

    protected PostContent(Parcel in) {
        // Reads the one string written by writeToParcel; a null rendered value round-trips as
        // null.
        rendered = in.readString();
    }
    /**
     * Used by Post to give its content field a non-null default.
     */
    public PostContent(){}

    /**
     * This method gets the content of a post.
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

    public static final Creator<PostContent> CREATOR = new Creator<PostContent>() {
        @Override
        public PostContent createFromParcel(Parcel in) {
            return new PostContent(in);
        }

        @Override
        public PostContent[] newArray(int size) {
            return new PostContent[size];
        }
    };
}
