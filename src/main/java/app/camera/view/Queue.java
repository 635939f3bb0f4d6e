/*
 * An add-only queue whose items are handed to a Consumer callback.
 */
package app.camera.view;

public interface Queue<T> {
    public interface Consumer<T> {
        public void consume(T t);
    }

    void add(T t);
}
