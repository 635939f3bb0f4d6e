package app.base.ui.widgets.text;

/**
 * Characters that cannot go into a camera's address or user name, because the cameras' CGI
 * replies and requests use them as separators.
 */
public final class ForbiddenChars {
    private static final String IN_USERNAME = "&=;'\"?#%<>\\ ";
    private static final String IN_HOSTNAME = IN_USERNAME + "/:@";

    public static boolean inUsername(String text) {
        return containsAny(text, IN_USERNAME);
    }

    public static boolean inHostname(String text) {
        return containsAny(text, IN_HOSTNAME);
    }

    private static boolean containsAny(String text, String chars) {
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
