/*
 * An immutable outcome reference that crosses screens as a Parcelable. The constructor from a
 * Parcel rebuilds it by reading the three strings back in the order writeToParcel wrote them.
 */
package link.general.progress_aol.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chosen outcome as it travels between screens: its path key in the outcomes tree, title and sample next step.
 */
public class AOLObject implements Parcelable {
    private final String itemKey;
    private final String title;
    private final String sampleNextStep;

    public AOLObject(String itemKey, String title, String sampleNextStep) {
        this.itemKey = itemKey;
        this.title = title;
        this.sampleNextStep = sampleNextStep;
    }

    /**
     * Java evaluates the arguments left to right, so the reads follow the write order itemKey,
     * title, sampleNextStep; reordering either side swaps fields.
     */
    protected AOLObject(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getSampleNextStep() {
        return sampleNextStep;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemKey);
        dest.writeString(title);
        dest.writeString(sampleNextStep);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AOLObject> CREATOR = new Creator<AOLObject>() {
        @Override
        public AOLObject createFromParcel(Parcel in) {
            return new AOLObject(in);
        }

        @Override
        public AOLObject[] newArray(int size) {
            return new AOLObject[size];
        }
    };
}
