/*
 * Result of getDevState; text stays null until it is assigned.
 */
package camera.probe.model;

public class TextHolder {
    public String text = null;
}
