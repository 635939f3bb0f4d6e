/*
 * Single string carried by getDevName and accepted by setDevName.
 */
package camera.probe.model;

public class TextParam {
    public String value;
}
