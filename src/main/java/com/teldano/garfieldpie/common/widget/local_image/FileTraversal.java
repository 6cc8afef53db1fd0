/*
 * Carries one album folder, a display name plus its image paths in the order they were added,
 * between screens as a Parcelable. writeToParcel and the private Parcel constructor must handle
 * the same fields in the same order: the name first, then the path list.
 */
package com.teldano.garfieldpie.common.widget.local_image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册文件夹：名称和其中图片的路径
 */
public class FileTraversal implements Parcelable {
    public String filename;
    public List<String> fileContent = new ArrayList<String>();

    public FileTraversal() {
    }

    private FileTraversal(Parcel in) {
        filename = in.readString();
        // Fills the list the field initializer already created, so a restored object never has a
        // null list.
        in.readStringList(fileContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(fileContent);
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel in) {
            return new FileTraversal(in);
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
