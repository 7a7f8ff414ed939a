/*
 * Gson mapping of one page of item price records. meta carries the current and last page numbers,
 * and data holds records. Each record has a first and second price, a creation time and an item
 * detail that maps only its unit name.
 */
package architecture.app.com.apparchitecture.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsResponse {

    @Expose
    @SerializedName("meta")
    public PageMeta meta;
    @Expose
    @SerializedName("data")
    public List<Record> data = null;


    public class PageMeta {
        @Expose
        @SerializedName("last_page")
        public Integer lastPage;
        @Expose
        @SerializedName("current_page")
        public Integer currentPage;
    }

    /**
     * One price entry; both prices are nullable Integers, so absent values stay null.
     */
    public class Record {

        @Expose
        @SerializedName("item")
        public ItemDetail item;

        @Expose
        @SerializedName("first_price")
        public Integer firstPrice;

        @Expose
        @SerializedName("second_price")
        public Integer secondPrice;

        @Expose
        @SerializedName("created_at")
        public String createdAt;


    }

    public class ItemDetail {

        @Expose
        @SerializedName("unit")
        public DetailUnit unit;

        public class DetailUnit {

            @Expose
            @SerializedName("name")
            public String name;
        }

    }
}
