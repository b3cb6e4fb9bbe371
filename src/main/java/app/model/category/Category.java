/*
 * Carries a category's id, name, parent and count between Android components as a Parcelable.
 */
package app.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Category mapped from the JSON keys named in the SerializedName annotations. Every numeric field is held as
 * a Double.
 */
public class Category implements Parcelable {
	@SerializedName("id")
	private Double id;

	@SerializedName("count")
	private Double count;

	@SerializedName("name")
	private String name;

	/**
	 * count is filled from JSON and carried through parcels, but no getter exposes it.
	 */
	@SerializedName("parent")
	private Double parent;

	public Double getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public Double getParent(){
		return parent;
	}

	/**
	 * Lets Android rebuild Category objects and arrays from a Parcel through the protected
	 * constructor.
	 */
	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	/**
	 * Reads id, name, parent, count in exactly the order writeToParcel writes them; changing the
	 * order on one side only would put values in the wrong fields.
	 */
	protected Category(Parcel in) {
		id = in.readDouble();
		name = in.readString();
		parent = in.readDouble();
		count = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeDouble(id);
		parcel.writeString(name);
		parcel.writeDouble(parent);
		parcel.writeDouble(count);
	}
}
