import java.util.Vector;

/**
 * A chat panel (private chat, IM conversation, private room chat). The statics are the two queues
 * between the canvas and the running network task: packets waiting to be sent and messages
 * received, both as serialized bytes, oldest first. outbox is also the lock of both queues.
 */
class PanelScreen extends ListItem {
    static Vector outbox = new Vector();
    static Vector inbox = new Vector();
    /** The running network task, null when there is none. */
    static BaseTask task;

    PanelScreen(String label, int kind, Vector entries, int icon) {
        super(label, kind, entries, icon);
        // The focus starts below the lines, so the newest ones are in view.
        cursor = -1;
    }

    /**
     * Queues a packet for the next request. With null nothing is queued and the result tells
     * whether packets are still waiting.
     */
    static boolean send(Vector packet) {
        synchronized (outbox) {
            if (packet == null) return !outbox.isEmpty();
            outbox.addElement(TextUtil.serializeVector(packet));
            return true;
        }
    }

    /** The next received message, or null. */
    static byte[] readBytes() {
        synchronized (outbox) {
            if (inbox.isEmpty()) return null;
            byte[] b = (byte[]) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return b;
        }
    }

    /** The running task's state (2 connected), 0 without a task. */
    static int status() {
        BaseTask t = task;
        return t == null ? 0 : t.state;
    }

    /** Stops and drops the running task and empties both queues. */
    static void reset() {
        synchronized (outbox) {
            if (task != null) task.state = 0;
            task = null;
            outbox.removeAllElements();
            inbox.removeAllElements();
        }
    }
}
