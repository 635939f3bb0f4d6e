/*
 * Compares and joins byte arrays. Both equality tests rest on regionMatches, which rejects empty
 * or out-of-range regions before comparing byte by byte.
 */
package util.bytes;

public class ByteArrays {
    // compares only the first right.length bytes, so a longer left that starts with right also matches
    public static boolean equals(byte[] left, byte[] right) {
        // An empty right gives length 0, which regionMatches rejects, so two empty arrays are not
        // equal here.
        return regionMatches(left, 0, right, 0, right.length);
    }

    public static boolean equalsNonNull(byte[] left, byte[] right) {
        // Exact equality: lengths must match, and a null array or two empty arrays give false.
        return left != null &&
                right != null &&
                left.length == right.length &&
                regionMatches(left, 0, right, 0, left.length);
    }

    public static byte[] concat(byte[] left, byte[] right) {
        // The result holds left's bytes followed by right's, with a length equal to the sum of
        // both.
        byte[] result = new byte[left.length + right.length];
        System.arraycopy(left, 0, result, 0, left.length);
        System.arraycopy(right, 0, result, left.length, right.length);
        return result;
    }

    private static boolean inRange(byte[] array, int start, int length) {
        // True when the region's last index exists; e.g. for an array of length 4 with start 2,
        // length 2 passes (3 < 4) but length 3 fails (4 < 4).
        return start + (length - 1) < array.length;
    }

    public static boolean regionMatches(byte[] left, int leftStart, byte[] right, int rightStart, int length) {
        // A zero-length region counts as no match rather than a trivial match.
        if (length <= 0) {
            return false;
        }
        if (!inRange(left, leftStart, length)) {
            return false;
        }
        if (!inRange(right, rightStart, length)) {
            return false;
        }
        int leftEnd = leftStart + length - 1;
        int rightEnd = rightStart + length - 1;
        // Both indices advance together, so the loop ends after exactly length steps.
        while (leftStart <= leftEnd && rightStart <= rightEnd) {
            if (left[leftStart] != right[rightStart]) {
                return false;
            }
            leftStart++;
            rightStart++;
        }
        return true;
    }
}
