/*
 * Consumes added items one at a time, in insertion order, on a single background thread. Each add
 * stores the item and submits one drain task, and each task removes exactly one item; since a task
 * is submitted only after its item is stored, the queue is never empty when a task runs.
 */
package app.camera.view;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

public class QueueExecutor<T> implements Queue<T> {
    private final BlockingQueue<T> queue = new LinkedBlockingQueue<>();
    private Runnable drainTask = createDrainTask();
    private ScheduledExecutorService executor = null;
    private final String name;
    private Consumer<T> consumer;

    public QueueExecutor(Consumer<T> consumer, String name) {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.consumer = consumer;
        this.name =  "queue_execution_service_impl" + name;
    }

    private Runnable createDrainTask() {
        return new Runnable() {
            @Override
            public void run() {
                drainOne();
            }
        };
    }

    private void drainOne() {
        T data = queue.remove();
        // If consume throws, submit keeps the exception in the discarded Future, so only that item
        // is lost and later tasks still run.
        consumer.consume(data);

        Integer.toString(queue.size());
    }

    @Override
    public void add(T t) {
        queue.add(t);
        this.executor.submit(drainTask);

        Integer.toString(queue.size());
    }
}
