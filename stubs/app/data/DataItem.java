// Stand-in for the home router's UPnP Internet Gateway Device (a device these machines lack): one item
// stands for one gateway that answered. Used by ItemQuery.
package app.data;

public class DataItem {
    public final String description;

    public DataItem(String description) {
        this.description = description;
    }
}
