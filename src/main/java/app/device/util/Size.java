/*
 * Mutable pair of width and height, both zero by default; the copy constructor takes another
 * Size's fields.
 */
package app.device.util;

public class Size {
    public int width = 0;
    public int height = 0;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * other must not be null.
     */
    public Size(Size other) {
        this.width = other.width;
        this.height = other.height;
    }

    @Override
    public String toString() {
        return "";
    }
}
