/*
 * Mail server settings exchanged with the camera adapter; sameAs compares all nine fields.
 */
package app.camera.model2;

public class EmailSettings {
    /**
     * Strings start empty, not null, so sameAs can call equals on a fresh object.
     */
    public String host        = new String();
    public String username    = new String();
    public String password    = new String();
    public String sender      = new String();
    public String recipient   = new String();
    public String subject     = new String();
    public int    port        = -1;
    public String certificate = new String();
    public String signature   = new String();

    public boolean sameAs(EmailSettings other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Exact class check: a subclass instance never matches.
        if (other.getClass() != EmailSettings.class) {
            return false;
        }
        return (this.host.equals(other.host) &&
                this.username.equals(other.username) &&
                this.password.equals(other.password) &&
                this.sender.equals(other.sender) &&
                this.recipient.equals(other.recipient) &&
                this.subject.equals(other.subject) &&
                this.port == other.port &&
                this.certificate.equals(other.certificate) &&
                this.signature.equals(other.signature));
    }
}
