/*
 * Gson-mapped listing of a priced item in an area, with status, timestamps, name, description and
 * district id. It also travels as a Parcelable: writeToParcel and the Parcel constructor encode
 * fields in the same fixed order.
 */
package architecture.app.com.apparchitecture.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped listing that also travels as a Parcelable. product is never written to the parcel, so
 * a copy read back from a parcel has product null.
 */
public class Listing implements Parcelable {


    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("area")
    public Area area;

    @Expose
    @SerializedName("item")
    public Item product;

    @Expose
    @SerializedName("first_price")
    public Integer firstPrice;

    @Expose
    @SerializedName("second_price")
    public Integer secondPrice;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    @Expose
    @SerializedName("updated_at")
    public String updatedAt;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("district_id")
    public Integer districtId;


    /**
     * Reads the parcel in exactly the order writeToParcel wrote it: id, area, firstPrice,
     * secondPrice, five strings, then districtId. Each nullable Integer is read as a presence byte
     * followed by an int only when the byte is non-zero.
     */
    protected Listing(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        // Area's class loader lets the nested Parcelable be rebuilt, and a null area written by
        // writeParcelable comes back null.
        area = in.readParcelable(Area.class.getClassLoader());
        if (in.readByte() == 0) {
            firstPrice = null;
        } else {
            firstPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            secondPrice = null;
        } else {
            secondPrice = in.readInt();
        }
        // These strings must be read in the same order they were written: status, createdAt,
        // updatedAt, name, description.
        status = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        name = in.readString();
        description = in.readString();
        if (in.readByte() == 0) {
            districtId = null;
        } else {
            districtId = in.readInt();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable Integer becomes a presence byte plus its value. For example, firstPrice 150
     * and secondPrice null write 1, 150, then 0. A new field must be added at the same position
     * here and in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        // Passes the caller's flags through to Area's own writeToParcel.
        dest.writeParcelable(area, flags);
        if (firstPrice == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(firstPrice);
        }
        if (secondPrice == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(secondPrice);
        }
        dest.writeString(status);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(name);
        dest.writeString(description);
        // districtId goes last; the constructor reads it last as well.
        if (districtId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(districtId);
        }

    }

    /**
     * Used by the Parcelable framework to rebuild a Listing through the Parcel constructor and to
     * create typed arrays.
     */
    public static final Parcelable.Creator<Listing> CREATOR = new Parcelable.Creator<Listing>() {
        @Override
        public Listing createFromParcel(Parcel in) {
            return new Listing(in);
        }

        @Override
        public Listing[] newArray(int size) {
            return new Listing[size];
        }
    };
}
