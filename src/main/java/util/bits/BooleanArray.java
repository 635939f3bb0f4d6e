/*
 * Wraps a boolean array whose length is set at construction, with copy, comparison, fill, and
 * conversion to a BitSet and to a "0"/"1" string.
 */
package util.bits;

import java.util.BitSet;

public class BooleanArray {
    boolean[] bits;

    public BooleanArray(int len) {
        this.bits = new boolean[len];
        fill(false);
    }

    /**
     * Copies element by element into a new instance, so later sets on either copy do not affect
     * the other.
     */
    public BooleanArray clone() {
        BooleanArray clone = new BooleanArray(this.size());
        for(int i = 0; i < this.size(); i++) {
            clone.set(i, this.get(i));
        }
        return clone;
    }

    /**
     * Equal only when lengths match and every index holds the same value; a null argument throws.
     */
    public boolean sameAs(BooleanArray that) {
        if(this.size() != that.size()) { return false; }
        for(int i = 0; i < that.size(); i++) {
            boolean thisI = this.get(i);
            boolean thatI = that.get(i);
            if(thisI == thatI) { continue; }
            return false;
        }
        return true;
    }

    public boolean get(int i) {
        return this.bits[i];
    }

    public int size() {
        return this.bits.length;
    }

    public void set(int i, boolean value) {
        this.bits[i] = value;
    }

    public void fill(boolean bool) {
        for(int i = 0; i < size(); i++) {
            set(i, bool);
        }
    }

    /**
     * A BitSet keeps no explicit length, so trailing false entries are lost: [true,false,false]
     * converts to a BitSet of length 1.
     */
    public BitSet toBitSet() {
        BitSet bitSet = new BitSet();
        bitSet.clear();
        for(int i = 0; i < this.size(); i++) {
            bitSet.set(i, bits[i]);
        }
        return bitSet;
    }

    @Override
    public String toString() {
        String str = "";
        for (int i = 0; i < size(); i++) {
            // Index 0 is leftmost; e.g. [true,false,true] gives "101".
            str += get(i) ? "1" : "0";
        }
        return str;
    }
}
