/*
 * A small model that can travel both as a Parcelable (in parcelable array-list extras) and as a
 * Serializable (in serializable extras). The path is fixed at construction, and only the removed
 * flag changes afterwards.
 */
package link.general.managers.photomanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One photo picked for upload: its local path, and whether the user removed it again. */
public class PhotoAddedModel implements Parcelable, Serializable {

    private final String path;
    /**
     * Starts false; PhotoUploadActivity sets it when the user removes the photo, and the entry
     * stays in the list.
     */
    private boolean removed;

    public PhotoAddedModel(String path) {
        this.path = path;
    }

    /**
     * Reads in the same order writeToParcel writes: the path, then one byte where any nonzero
     * value means removed. Changing the order on one side only would mix up the fields.
     */
    protected PhotoAddedModel(Parcel in) {
        path = in.readString();
        removed = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // The boolean is written as a byte because Parcel.writeBoolean exists only from API 29.
        dest.writeByte((byte) (removed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances, and arrays of them, when a parcel is
     * read.
     */
    public static final Creator<PhotoAddedModel> CREATOR = new Creator<PhotoAddedModel>() {
        @Override
        public PhotoAddedModel createFromParcel(Parcel in) {
            return new PhotoAddedModel(in);
        }

        @Override
        public PhotoAddedModel[] newArray(int size) {
            return new PhotoAddedModel[size];
        }
    };
}
