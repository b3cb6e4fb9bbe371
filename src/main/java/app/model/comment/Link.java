/*
 * Holds one href string read from JSON and carries it through an Android Parcel.
 */
package app.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Link implements Parcelable {
	@SerializedName("href")
	String href;

	/**
	 * Restores href from the single string writeToParcel writes; it is the only constructor this
	 * class declares.
	 */
	protected Link(Parcel in) {
		href = in.readString();
	}

	public String getHref() {
		return href;
	}

	public static final Creator<Link> CREATOR = new Creator<Link>() {
		@Override
		public Link createFromParcel(Parcel in) {
			return new Link(in);
		}

		@Override
		public Link[] newArray(int size) {
			return new Link[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(href);
	}
}
