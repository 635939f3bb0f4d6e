/*
 * Carries no extra data; it differs from ProbeException only by type.
 */
package camera.probe.error;

public class QuotaException extends ProbeException {}
