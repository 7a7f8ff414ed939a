/*
 * Area with a nullable id and a name, mapped from JSON by Gson and passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package architecture.app.com.apparchitecture.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Area implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Reads in write order: a presence byte for id, then the int only if that byte is non-zero,
     * then name.
     */
    protected Area(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte lets a null id survive: id 5 writes 1 then 5, and a null id writes only
        // 0.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(name);
    }

    /**
     * The Parcelable framework uses this to rebuild an Area from a parcel and to make typed
     * arrays.
     */
    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
