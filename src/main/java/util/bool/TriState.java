/*
 * Three-valued flag with conversion from boolean and to a short symbol; fromBoolean never yields
 * Unknown.
 */
package util.bool;

public enum TriState {
    True, False, Unknown;

    public static TriState fromBoolean(boolean bool) {
        return bool ? True : False;
    }

    public static boolean isTrue(TriState val) {
        // False, Unknown and null all give false.
        return val == True;
    }

    public static String toSymbol(TriState val) {
        // A null val throws NullPointerException at the switch; Unknown is spelled out, while the
        // other two become digits.
        switch (val) {
            case Unknown:
                return "Unknown";
            case True:
                return "1";
            case False:
                return "0";
            default:
                return "";
        }
    }
}
