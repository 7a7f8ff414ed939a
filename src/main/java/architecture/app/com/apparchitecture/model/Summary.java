package architecture.app.com.apparchitecture.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * api response summary from service call
 */
public class Summary {
    /**
     * Gson leaves total null when the response has no "total" key.
     */
    @Expose
    @SerializedName("total")
    public Integer total;
}
