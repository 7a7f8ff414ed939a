/*
 * Gson mapping of a state record, with its id and its name from "state_name".
 */
package architecture.app.com.apparchitecture.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class State {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("state_name")
    public String stateName;
}
