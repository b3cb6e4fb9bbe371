/*
 * Holds the avatar URL found under the JSON key "96" and carries it through an Android Parcel as a
 * single string.
 */
package app.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarUrls implements Parcelable {
	@SerializedName("96")
	private String avatar96;

	/**
	 * Lets Comment create a default instance in its field initializer before JSON fills it in.
	 */
	public AvatarUrls() {}

	public String getAvatar96(){
		return avatar96;
	}

	public static final Creator<AvatarUrls> CREATOR = new Creator<AvatarUrls>() {
		@Override
		public AvatarUrls createFromParcel(Parcel in) {
			return new AvatarUrls(in);
		}

		@Override
		public AvatarUrls[] newArray(int size) {
			return new AvatarUrls[size];
		}
	};

	/**
	 * Reads back the one string writeToParcel writes, so both sides must stay in step.
	 */
	protected AvatarUrls(Parcel in) {
		avatar96 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(avatar96);
	}
}
