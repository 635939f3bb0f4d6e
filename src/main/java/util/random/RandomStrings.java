/*
 * Builds a string of the requested length from uppercase letters and digits, drawing each with
 * Math.random; a length of 0 gives "".
 */
package util.random;

public class RandomStrings {
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        int bound = 36;
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] letterArray = letters.toCharArray();
        while (length != 0) {
            double r = Math.random() * bound;
            // Math.random() is below 1.0, so the truncated index stays within 0 to 35.
            char c = letterArray[(int) r];
            sb.append(c);
            --length;
        }
        return sb.toString();
    }
}
