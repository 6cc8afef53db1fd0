/*
 * Holds one tag as eleven string fields, among them an index, a mode, an X and Y position and
 * several descriptions. It is Parcelable so that a ShowImageInfo can carry a list of tags.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in that same order; that order is the only thing that ties each value to its field. toString
 * prints all eleven fields.
 */
package com.teldano.garfieldpie.module.show.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagJson implements Parcelable {
  private String _id;
  private String index;
  private String mode;
  /**
   * The positions are stored as strings, not numbers, so any numeric use needs parsing first.
   */
  private String positionX;
  private String positionY;
  private String locationDesc;
  private String priceDesc;
  private String brandDesc;
  private String otherDesc;
  private String extend;
  private String color;
  
  public String get_id() {
    return _id;
  }
  public void set_id(String _id) {
    this._id = _id;
  }
  public String getIndex() {
    return index;
  }
  public void setIndex(String index) {
    this.index = index;
  }
  public String getMode() {
    return mode;
  }
  public void setMode(String mode) {
    this.mode = mode;
  }
  public String getPositionX() {
    return positionX;
  }
  public void setPositionX(String positionX) {
    this.positionX = positionX;
  }
  public String getPositionY() {
    return positionY;
  }
  public void setPositionY(String positionY) {
    this.positionY = positionY;
  }
  public String getLocationDesc() {
    return locationDesc;
  }
  public void setLocationDesc(String locationDesc) {
    this.locationDesc = locationDesc;
  }
  public String getPriceDesc() {
    return priceDesc;
  }
  public void setPriceDesc(String priceDesc) {
    this.priceDesc = priceDesc;
  }
  public String getBrandDesc() {
    return brandDesc;
  }
  public void setBrandDesc(String brandDesc) {
    this.brandDesc = brandDesc;
  }
  public String getOtherDesc() {
    return otherDesc;
  }
  public void setOtherDesc(String otherDesc) {
    this.otherDesc = otherDesc;
  }
  public String getExtend() {
    return extend;
  }
  public void setExtend(String extend) {
    this.extend = extend;
  }
  public String getColor() {
    return color;
  }
  public void setColor(String color) {
    this.color = color;
  }

  
  @Override
  public int describeContents() {
      // Returns 0 because no field holds a file descriptor.
      return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // The order here is a contract. A new field must be written and read at the same position,
      // or every later field reads the wrong value.
      dest.writeString(this._id);
      dest.writeString(this.index);
      dest.writeString(this.mode);
      dest.writeString(this.positionX);
      dest.writeString(this.positionY);
      dest.writeString(this.locationDesc);
      dest.writeString(this.priceDesc);
      dest.writeString(this.brandDesc);
      dest.writeString(this.otherDesc);
      dest.writeString(this.extend);
      dest.writeString(this.color);
  }

  public TagJson() {
  }

  protected TagJson(Parcel in) {
      // Reads the strings in exactly the order writeToParcel wrote them; for example, the third
      // string read becomes mode because mode was written third.
      this._id = in.readString();
      this.index = in.readString();
      this.mode = in.readString();
      this.positionX = in.readString();
      this.positionY = in.readString();
      this.locationDesc = in.readString();
      this.priceDesc = in.readString();
      this.brandDesc = in.readString();
      this.otherDesc = in.readString();
      this.extend = in.readString();
      this.color = in.readString();
  }

  /**
   * ShowImageInfo's createTypedArrayList uses this to rebuild each tag. newArray only allocates an
   * array of the given size with null slots.
   */
  public static final Parcelable.Creator<TagJson> CREATOR = new Parcelable.Creator<TagJson>() {
      @Override
      public TagJson createFromParcel(Parcel source) {
          return new TagJson(source);
      }

      @Override
      public TagJson[] newArray(int size) {
          return new TagJson[size];
      }
  };
  
  @Override
  public String toString() {
      // Every string field is wrapped in quotes, so a null value prints as 'null' inside them.
      return "TagJson{" +
              "_id='" + _id + '\'' +
              ", index='" + index + '\'' +
              ", mode='" + mode + '\'' +
              ", positionX='" + positionX + '\'' +
              ", positionY='" + positionY + '\'' +
              ", locationDesc='" + locationDesc + '\'' +
              ", priceDesc='" + priceDesc + '\'' +
              ", brandDesc='" + brandDesc + '\'' +
              ", otherDesc='" + otherDesc + '\'' +
              ", extend='" + extend + '\'' +
              ", color='" + color + '\'' +
              '}';
  }
}
