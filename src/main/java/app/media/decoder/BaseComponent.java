package app.media.decoder;

/**
 * Setup runs before init. Both run from the constructor, so subclass overrides execute before the
 * subclass's own field initializers.
 */
public class BaseComponent {

    public BaseComponent() {
        setup();
        init();
    }

    public void setup() {
    }

    public void init() {
    }

}
