/*
 * Keeps the replies entries of a post's _links object as a list of Link objects and moves them
 * through a Parcel as a generic list, so Post can expose them through getLinks.
 */
package app.model.wp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.model.comment.Link;

/**
 * Represents list of replies of posts.
 */

public class Replies implements Parcelable {

    @SerializedName("replies")
    private ArrayList<Link> replies = new ArrayList<>();

    protected Replies(Parcel in) {
        // readList appends into the existing list instead of replacing it, so the field
        // initializer, which runs before this body, must supply the empty list; the Link class
        // loader rebuilds each element.
        in.readList(this.replies, Link.class.getClassLoader());
    }
    public Replies(){}

    /**
     * This method gets the list of replies.
     *
     * @return List
     */
    public ArrayList<Link> getReplies() {
        // Returns the field itself, so changes made by callers affect this object.
        return replies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.replies);
    }

    public static final Creator<Replies> CREATOR = new Creator<Replies>() {
        @Override
        public Replies createFromParcel(Parcel in) {
            return new Replies(in);
        }

        @Override
        public Replies[] newArray(int size) {
            return new Replies[size];
        }
    };
}
