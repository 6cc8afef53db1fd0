/*
 * Holds one show as plain fields and flattens it into a Parcel and back. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same sequence: seventeen strings, then
 * lat and lng as doubles, then the author through Java serialization, then the image list as a
 * typed list. CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package com.teldano.garfieldpie.module.show.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.util.ArrayList;

/**
 * A show: its text, figures, place, media, author and images. Counts are kept as text. It is
 * parcelable so that it can travel in Intents and Bundles.
 */
public class ShowInfo implements Parcelable {
    private String showId;
    private String title;
    private String desc;
    private String type;
    private String createTime;
    private String rewardMoney;
    private String likeCount;
    private String commentCount;
    private String rewardCount;
    private String provice;
    private String city;
    private String district;
    private String building;
    private String location;
    /**
     * lat and lng are declared here but go into the Parcel after all the strings, not in field
     * order.
     */
    private double lat;
    private double lng;
    private String video;
    private String audio;
    private String coverImg;
    private UserInfo user;
    private ArrayList<ShowImageInfo> showImageInfos;

    /**
     * No-argument constructor for building a show field by field through the setters; the Parcel
     * constructor below is for unparcelling.
     */
    public ShowInfo() {
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public ArrayList<ShowImageInfo> getShowImageInfos() {
        return showImageInfos;
    }

    public void setShowImageInfos(ArrayList<ShowImageInfo> showImageInfos) {
        this.showImageInfos = showImageInfos;
    }

    @Override
    public int describeContents() {
        // 0: nothing written holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format; any field added or moved here must be added or moved
        // identically in ShowInfo(Parcel), or every later value is read into the wrong field.
        dest.writeString(showId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(type);
        dest.writeString(createTime);
        dest.writeString(rewardMoney);
        dest.writeString(likeCount);
        dest.writeString(commentCount);
        dest.writeString(rewardCount);
        dest.writeString(provice);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(building);
        dest.writeString(location);
        dest.writeString(video);
        dest.writeString(audio);
        dest.writeString(coverImg);
        // The doubles follow coverImg, so the reader takes them right after its seventeenth
        // readString.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // writeSerializable stores the author with Java serialization, so UserInfo must be
        // Serializable; a null user is written and read back as null.
        dest.writeSerializable(user);
        // writeTypedList writes a count and then each ShowImageInfo through its own writeToParcel;
        // a null list is marked so the reader gets null back, not an empty list.
        dest.writeTypedList(showImageInfos);
    }

    protected ShowInfo(Parcel in) {
        showId = in.readString();
        title = in.readString();
        desc = in.readString();
        type = in.readString();
        createTime = in.readString();
        rewardMoney = in.readString();
        likeCount = in.readString();
        commentCount = in.readString();
        rewardCount = in.readString();
        provice = in.readString();
        city = in.readString();
        district = in.readString();
        building = in.readString();
        location = in.readString();
        video = in.readString();
        audio = in.readString();
        coverImg = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        // The cast matches the UserInfo written at this same position by writeToParcel.
        user = (UserInfo) in.readSerializable();
        // Needs ShowImageInfo.CREATOR to rebuild each image; an empty list comes back as an empty
        // ArrayList.
        showImageInfos = in.createTypedArrayList(ShowImageInfo.CREATOR);
    }

    public static final Parcelable.Creator<ShowInfo> CREATOR = new Parcelable.Creator<ShowInfo>() {
        @Override
        public ShowInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the values in write order.
            return new ShowInfo(source);
        }

        @Override
        public ShowInfo[] newArray(int size) {
            // Array of nulls of the given size, as Parcelable.Creator requires.
            return new ShowInfo[size];
        }
    };
}
