/*
 * Gson mapping of a product with an id, a name and a nested unit carrying only a name. @Expose
 * matters only when the Gson instance excludes unannotated fields.
 */
package architecture.app.com.apparchitecture.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("unit")
    public ItemUnit unit;

    public class ItemUnit {

        @Expose
        @SerializedName("name")
        public String name;

    }



}
