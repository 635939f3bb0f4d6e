/*
 * Contract for a source that is refreshed on demand and reports whether it holds an item.
 */
package app.device.util;

public interface DataSource {

    void refresh();

    boolean hasItem();
}
