/*
 * Holds the first item returned by an item query for schema id 12, refreshed on demand.
 */
package app.device.util;

import app.data.DataItem;
import app.data.query.ItemQuery;

import java.util.List;

public class LatestItemSource implements DataSource {

    private DataItem item;

    @Override
    public void refresh() {
        long schemaId = 12L;
        ItemQuery query = new ItemQuery(schemaId);
        List<DataItem> items = query.fetchItems();
        // An empty result sets the item to null, so hasItem becomes false.
        item = items.size() > 0 ? items.get(0) : null;
    }

    @Override
    public boolean hasItem() {
        return item != null;
    }

}
