/*
 * A single check that Poller calls repeatedly until it returns true.
 */
package app.polling;

public interface Condition {

    boolean isMet();

}
