/*
 * Plain holder for a rectangular region's start and end coordinates, a grid index and two flags;
 * -1 in the numeric fields marks a value not yet filled.
 */
package app.camera.model;

public class LegacyMotionRegion {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int gridIndex;
    public boolean flagOne;
    public boolean flagTwo;

    public LegacyMotionRegion() {
        startX = -1;
        startY = -1;
        endX = -1;
        endY = -1;
        gridIndex = -1;
        flagOne = false;
        flagTwo = false;
    }

    @Override
    public LegacyMotionRegion clone() {
        LegacyMotionRegion other = new LegacyMotionRegion();

        other.startX = this.startX;
        other.startY = this.startY;
        other.endX = this.endX;
        other.endY = this.endY;
        other.gridIndex = this.gridIndex;
        other.flagOne = this.flagOne;
        other.flagTwo = this.flagTwo;

        return other;
    }

    @Override
    public String toString() {
        String value = "";

        return value;
    }
}
