/*
 * Converts outgoing mail server settings between the device's string record and typed fields, with
 * recipients split across four slots. fromRecord parses the record and returns null if any step
 * throws. toRecord and copyFrom copy every string field, so all of them must be non-null.
 * getRecipients feeds toRecord, dropping empty slots before the addresses are joined.
 */
package app.camera.model;

import camera.probe.model.AudioConfig;
import java.util.ArrayList;
import java.util.List;
import util.text.Strings;

public class MailServerSettings {
    public boolean enabled;
    public String host;
    public int port;
    public boolean authRequired;
    public SecurityMode security;
    public String username;
    public String password;
    public String senderAddress;

    public String recipient1;
    public String recipient2;
    public String recipient3;
    public String recipient4;

    /**
     * Builds an empty instance and fills it through copyFrom, so src and all its string fields
     * must be non-null.
     */
    public static MailServerSettings copyOf(MailServerSettings src) {
        MailServerSettings value = new MailServerSettings();
        value.copyFrom(src);
        return value;
    }

    public static MailServerSettings fromRecord(AudioConfig rec) {
        try {
            MailServerSettings value = new MailServerSettings();
            // Any null field or a non-numeric port or tls value throws, and the catch turns that
            // into null.
            value.enabled = rec.isEnable.equals( "1" );
            value.host = rec.server;
            value.port = Integer.parseInt( rec.port );
            value.authRequired = rec.isNeedAuth.equals("1");
            value.security = SecurityMode.fromCode( Integer.parseInt( rec.tls ) );
            value.username = rec.user;
            value.password = rec.password;
            value.senderAddress = rec.sender;

            // The record holds up to four recipient addresses joined with ","
            List<String> recipients = Strings.split( rec.receiver, "," );
            // Missing slots become "", never null; addresses past the fourth are dropped, e.g.
            // "a,b" fills a, b, "", "".
            value.recipient1 = recipients.size() > 0 ? recipients.get(0) : "";
            value.recipient2 = recipients.size() > 1 ? recipients.get(1) : "";
            value.recipient3 = recipients.size() > 2 ? recipients.get(2) : "";
            value.recipient4 = recipients.size() > 3 ? recipients.get(3) : "";

            return value;
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static AudioConfig toRecord(MailServerSettings src) {
        AudioConfig rec = new AudioConfig();
        rec.isEnable = src.enabled ? "1" : "0";
        // new String throws on null, so host, username, password and senderAddress must be set
        // before saving.
        rec.server = new String( src.host );
        rec.port = Integer.toString( src.port );
        rec.isNeedAuth = src.authRequired ? "1" : "0";
        // An Unknown security mode is written as 0, the same code as None.
        rec.tls = Integer.toString( SecurityMode.toCode( src.security ) );
        rec.user = new String( src.username );
        rec.password = new String( src.password );
        rec.sender = new String( src.senderAddress );
        // The non-empty recipient addresses joined with ","
        rec.receiver = Strings.join( src.getRecipients(), "," );
        return rec;
    }

    public void copyFrom(MailServerSettings src) {
        enabled = src.enabled;
        host = new String(src.host);
        port = src.port;
        authRequired = src.authRequired;
        security = src.security;
        username = new String(src.username);
        password = new String(src.password);
        senderAddress = new String(src.senderAddress);

        recipient1 = new String(src.recipient1);
        recipient2 = new String(src.recipient2);
        recipient3 = new String(src.recipient3);
        recipient4 = new String(src.recipient4);
    }

    public boolean isSameAs(MailServerSettings other) {
        // Every string field of this object must be non-null since equals is called on it; a null
        // in other just compares unequal.
        return this.enabled == other.enabled &&
        this.host.equals(other.host) &&
        this.port == other.port &&
        this.authRequired == other.authRequired &&
        this.security == other.security &&
        this.username.equals(other.username) &&
        this.password.equals(other.password) &&
        this.senderAddress.equals(other.senderAddress) &&

        this.recipient1.equals(other.recipient1) &&
        this.recipient2.equals(other.recipient2) &&
        this.recipient3.equals(other.recipient3) &&
        this.recipient4.equals(other.recipient4);
    }

    /**
     * Null or empty slots are skipped, so gaps close up: slots "", "b", "", "d" give [b, d], which
     * land in recipient1 and recipient2 after a save and reload.
     */
    public List<String> getRecipients() {
        List<String> value = new ArrayList<>();
        if (this.recipient1!=null && this.recipient1.length() > 0) {
            value.add(this.recipient1);
        }
        if (this.recipient2!=null && this.recipient2.length() > 0) {
            value.add(this.recipient2);
        }
        if (this.recipient3!=null && this.recipient3.length() > 0) {
            value.add(this.recipient3);
        }
        if (this.recipient4!=null && this.recipient4.length() > 0) {
            value.add(this.recipient4);
        }
        return value;
    }
}
