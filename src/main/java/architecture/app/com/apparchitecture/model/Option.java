/*
 * Plain holder for a named choice with an integer id and a description.
 */
package architecture.app.com.apparchitecture.model;

public class Option {
    public String name;
    public int id;

    public String description;

    /**
     * desc is stored as description.
     */
    public Option(String name, int id, String desc) {
        this.name = name;
        this.id = id;
        this.description = desc;
    }


}
