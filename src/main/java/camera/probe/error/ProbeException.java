package camera.probe.error;

/**
 * Base exception for camera probe operations.
 */
public class ProbeException extends Exception {
    /**
     * Carries no message or cause; only the exception's class tells failures apart.
     */
    public ProbeException() {
        super();
    }
}
