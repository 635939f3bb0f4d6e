// Stand-in for the query of the home router's UPnP Internet Gateway Device (a device these machines lack):
// the setting occm.router.upnp (default true) says whether the router has UPnP enabled, i.e. answers.
package app.data.query;

import app.data.DataItem;

import java.util.ArrayList;
import java.util.List;

public class ItemQuery {
    private final long schemaId;

    public ItemQuery(long schemaId) {
        this.schemaId = schemaId;
    }

    public List<DataItem> fetchItems() {
        List<DataItem> items = new ArrayList<>();
        if (Boolean.parseBoolean(System.getProperty("occm.router.upnp", "true"))) {
            items.add(new DataItem("InternetGatewayDevice (" + schemaId + ")"));
        }
        return items;
    }
}
