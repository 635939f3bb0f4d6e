package app.base.ui.widgets.text;

/**
 * Checks of what the user types for a camera's address and port.
 */
public final class InputValidator {

    /** A host name or IPv4 address: dot-separated labels of letters, digits and inner hyphens. */
    public static boolean isValidHostname(String text) {
        if (text.isEmpty() || text.length() > 253) {
            return false;
        }
        for (String label : text.split("\\.", -1)) {
            if (!label.matches("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?")) {
                return false;
            }
        }
        return true;
    }

    /** A TCP port number, 1 to 65535. */
    public static boolean isValidPort(String text) {
        try {
            int port = Integer.parseInt(text);
            return port > 0 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
