/*
 * Describes one image (id, source, creation time and its tags) and makes it Parcelable so Android
 * components can pass it between them. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, with the tag list last. The tags are carried through TagJson's own
 * Parcelable code.
 */
package com.teldano.garfieldpie.module.show.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShowImageInfo implements Parcelable {
    private String imageId;

    private String src;

    private String createTime;

    private List<TagJson> showTagsInfos;


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<TagJson> getShowTagsInfos() {
        return showTagsInfos;
    }

    public void setShowTagsInfos(List<TagJson> showTagsInfos) {
        this.showTagsInfos = showTagsInfos;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeString(this.src);
        dest.writeString(this.createTime);
        // Writes the tags as a typed list. A null list is written as a marker that reads back as
        // null.
        dest.writeTypedList(showTagsInfos);
    }

    public ShowImageInfo() {
    }

    protected ShowImageInfo(Parcel in) {
        this.imageId = in.readString();
        this.src = in.readString();
        this.createTime = in.readString();
        // Rebuilds the tags with TagJson.CREATOR to match the writeTypedList call, so changing
        // only one side would misread the parcel.
        this.showTagsInfos = in.createTypedArrayList(TagJson.CREATOR);
    }

    public static final Parcelable.Creator<ShowImageInfo> CREATOR = new Parcelable.Creator<ShowImageInfo>() {
        @Override
        public ShowImageInfo createFromParcel(Parcel source) {
            return new ShowImageInfo(source);
        }

        @Override
        public ShowImageInfo[] newArray(int size) {
            return new ShowImageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ShowImageInfo{" +
                "imageId='" + imageId + '\'' +
                ", src='" + src + '\'' +
                ", createTime='" + createTime + '\'' +
                ", showTagsInfos=" + showTagsInfos +
                '}';
    }


}
