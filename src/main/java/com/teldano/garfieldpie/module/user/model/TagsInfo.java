/*
 * Carries a tag group, made of a label type, a description and two string lists, between Android
 * components as a Parcelable. writeToParcel writes the four values in a fixed order, and CREATOR
 * hands the parcel to the private constructor, which must read them back in that same order
 * because a Parcel stores values by position, not by name.
 */
package com.teldano.garfieldpie.module.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TagsInfo implements Parcelable {
    private String labeltype;
    private String typedesc;
    /**
     * Initialised at declaration because the parcel constructor fills these existing lists with
     * readStringList instead of assigning new ones; field initialisers run before the constructor
     * body.
     */
    private ArrayList<String> tagsLableList = new ArrayList<String>();
    private ArrayList<String> tagsSeqidList = new ArrayList<String>();

    public TagsInfo() {
    }

    private TagsInfo(Parcel in) {
        labeltype = in.readString();
        typedesc = in.readString();
        // Matches writeToParcel, label list before seqid list; swapping the two reads would put
        // each list's contents into the other.
        in.readStringList(tagsLableList);
        in.readStringList(tagsSeqidList);
    }

    public ArrayList<String> getTagsLableList() {
        return tagsLableList;
    }

    public void setTagsLableList(ArrayList<String> tagsLableList) {
        this.tagsLableList = tagsLableList;
    }

    public ArrayList<String> getTagsSeqidList() {
        return tagsSeqidList;
    }

    public void setTagsSeqidList(ArrayList<String> tagsSeqidList) {
        this.tagsSeqidList = tagsSeqidList;
    }

    public String getLabeltype() {
        return labeltype;
    }

    public void setLabeltype(String labeltype) {
        this.labeltype = labeltype;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    @Override
    public String toString() {
        return "TagsInfo [labeltype=" + labeltype + ", typedesc=" + typedesc
                + ", tagsLableList=" + tagsLableList + ", tagsSeqidList="
                + tagsSeqidList + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(labeltype);
        out.writeString(typedesc);
        out.writeStringList(tagsLableList);
        out.writeStringList(tagsSeqidList);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances; newArray only makes an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<TagsInfo> CREATOR = new Parcelable.Creator<TagsInfo>() {

        @Override
        public TagsInfo createFromParcel(Parcel in) {
            return new TagsInfo(in);
        }

        @Override
        public TagsInfo[] newArray(int size) {
            return new TagsInfo[size];
        }
    };

}
