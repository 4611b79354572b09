import com.lanvebex.profilermessenger.PCSProfilerMessenger;

/**
 * {@code Example} class appends messages before and after the messenger exists,
 * then reads them back from the Global Queue.
 */
public class Example {
    public static void main(String[] args) throws InterruptedException {
        // Buffered in the Local Queue: the messenger does not exist yet.
        PCSProfilerMessenger.appendToQueue("profiler started");
        PCSProfilerMessenger messenger = PCSProfilerMessenger.retrieveMessenger();
        // The first append after retrieveMessenger() moves the backlog ahead of it.
        Thread worker = new Thread(() -> PCSProfilerMessenger.appendToQueueThreadMessage("worker sample"));
        worker.start();
        // join() makes the worker's message land before "profiler stopped", so the poll order is
        // fixed.
        worker.join();
        PCSProfilerMessenger.appendToQueue("profiler stopped");

        System.out.println("isEmpty: " + messenger.isEmpty());
        String msg;
        // poll() returns null once the Global Queue is drained, which ends the loop.
        while ((msg = messenger.poll()) != null) {
            System.out.println("poll: " + msg);
        }
        System.out.println("isEmpty: " + messenger.isEmpty());
    }
}
