/*
 * Models one comment, with its id, parent id, author name, content, avatar URLs and date, filled
 * from JSON keys and passed between components as a Parcelable. content and authorAvatars start as
 * empty objects and keep that value until JSON or a parcel replaces them. getDate passes the
 * stored date through HtmlUtils.formatDate.
 */
package app.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.wp.PostContent;
import app.ui.HtmlUtils;

import com.google.gson.annotations.SerializedName;

public class Comment implements Parcelable {

	@SerializedName("id")
	private Double id;

	@SerializedName("author_name")
	private String authorName;

	@SerializedName("parent")
	private Double parent;

	@SerializedName("content")
	private PostContent content = new PostContent();

	@SerializedName("author_avatar_urls")
	private AvatarUrls authorAvatars = new AvatarUrls();

	@SerializedName("date")
	private String date;

	/**
	 * Reads id, parent, author name, content, avatars and date in the same order writeToParcel
	 * writes them; the nested objects are rebuilt with their own class loaders.
	 */
	protected Comment(Parcel in) {
		id = in.readDouble();
		parent = in.readDouble();
		authorName = in.readString();
		content = in.readParcelable(PostContent.class.getClassLoader());
		authorAvatars = in.readParcelable(AvatarUrls.class.getClassLoader());
		date = in.readString();
	}

	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	public AvatarUrls getAuthorAvatars(){
		return authorAvatars;
	}

	public String getAuthorName(){
		return authorName;
	}

	public PostContent getContent(){
		return content;
	}

	/**
	 * Formats on every call; the stored string stays raw, and the parcel carries the raw value.
	 */
	public String getDate() {
		return HtmlUtils.formatDate(date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Double getParent() { return parent; }

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeDouble(id);
		parcel.writeDouble(parent);
		parcel.writeString(authorName);
		parcel.writeParcelable(content, flags);
		parcel.writeParcelable(authorAvatars, flags);
		parcel.writeString(date);
	}
}
