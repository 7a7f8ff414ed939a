/*
 * Gson mapping of a listings reply: a Summary with the total count and the list of Listing
 * entries.
 */
package architecture.app.com.apparchitecture.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListingsResponse {

    @Expose
    @SerializedName("meta")
    public Summary meta;

    @Expose
    @SerializedName("data")
    public List<Listing> data = null;

}
