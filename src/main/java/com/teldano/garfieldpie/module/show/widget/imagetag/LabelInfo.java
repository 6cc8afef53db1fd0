/*
 * Carries one label's editable state between Android components as a Parcelable: an edit action, a
 * style, four title and four input strings, and a position given both in pixels and as a
 * percentage. The Parcel constructor reads the fields in the same order writeToParcel writes them.
 * Any field added, removed or reordered must change in both places, or every later value is read
 * into the wrong field.
 */
package com.teldano.garfieldpie.module.show.widget.imagetag;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelInfo implements Parcelable{
	public int editAction;
	/**
	 * Starts at -1, as do the four coordinates, while editAction starts at 0. A new instance keeps
	 * these values until a caller sets them.
	 */
	public int currStyle = -1;
	public String title1Text;
	public String title2Text;
	public String title3Text;
	public String title4Text;
	public String input1Text;
	public String input2Text;
	public String input3Text;
	public String input4Text;
	public float pxX = -1;//坐标
	public float pxY = -1;//坐标
	public float pcX = -1;//坐标百分比
	public float pcY = -1;//坐标百分比
	
	public LabelInfo() {
	}

	protected LabelInfo(Parcel in) {
		this.editAction = in.readInt();
		this.currStyle = in.readInt();
		this.title1Text = in.readString();
		this.title2Text = in.readString();
		this.title3Text = in.readString();
		this.title4Text = in.readString();
		this.input1Text = in.readString();
		this.input2Text = in.readString();
		this.input3Text = in.readString();
		this.input4Text = in.readString();
		this.pxX = in.readFloat();
		this.pxY = in.readFloat();
		this.pcX = in.readFloat();
		this.pcY = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.editAction);
		dest.writeInt(this.currStyle);
		dest.writeString(this.title1Text);
		dest.writeString(this.title2Text);
		dest.writeString(this.title3Text);
		dest.writeString(this.title4Text);
		dest.writeString(this.input1Text);
		dest.writeString(this.input2Text);
		dest.writeString(this.input3Text);
		dest.writeString(this.input4Text);
		dest.writeFloat(this.pxX);
		dest.writeFloat(this.pxY);
		dest.writeFloat(this.pcX);
		dest.writeFloat(this.pcY);
	}

	/**
	 * Android finds this creator through the public static field named CREATOR. createFromParcel
	 * passes the parcel to the protected constructor.
	 */
	public static final Parcelable.Creator<LabelInfo> CREATOR = new Parcelable.Creator<LabelInfo>() {
		@Override
		public LabelInfo createFromParcel(Parcel source) {
			return new LabelInfo(source);
		}

		@Override
		public LabelInfo[] newArray(int size) {
			return new LabelInfo[size];
		}
	};
}
