/*
 * The network task: connects once, then polls the server in a loop. Each pass writes the queued
 * outgoing packets (PanelScreen.outbox) into one request and reads the server's messages from the
 * reply into PanelScreen.inbox. The subclass carries the bytes (connectWithRetry, openConnection,
 * closeConnection). Both directions are framed as int32 n | n x (int32 len | len bytes).
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

abstract class BaseTask implements Runnable {
    /** 0 idle or stopped, 1 connecting, 2 connected (polling), 3 release asked. */
    protected int state;
    protected String serverHost;
    protected String serverPort;
    /** True: network failures show the retry dialog; false: they end the attempt silently. */
    protected boolean retryEnabled;
    protected DataInputStream input;
    protected DataOutputStream output;
    /** How many outbox packets the current request carries; they leave the outbox only after a good reply. */
    private int written;

    protected abstract boolean connectWithRetry();

    protected abstract void openConnection();

    protected abstract void closeConnection();

    public void run() {
        state = 1;
        // A reset while connecting leaves state 0: the task then ends without polling.
        if (!connectWithRetry() || state != 1) {
            state = 0;
            return;
        }
        state = 2;
        while (state == 2) {
            prepareRequest();
            finishRequest();
            try {
                // At once when the last exchange went through and more is waiting, else a short pause.
                Thread.sleep(written == 0 && !PanelScreen.outbox.isEmpty() ? 0 : 300);
            } catch (InterruptedException e) {
            }
        }
        if (state == 3) releaseRequest();
    }

    protected void prepareRequest() {
        try {
            synchronized (PanelScreen.outbox) {
                written = PanelScreen.outbox.size();
                output.writeInt(written);
                for (int i = 0; i < written; i++) {
                    byte[] b = (byte[]) PanelScreen.outbox.elementAt(i);
                    output.writeInt(b.length);
                    output.write(b);
                }
            }
        } catch (IOException e) {
            written = 0;
        }
    }

    protected void finishRequest() {
        Vector got = new Vector();
        try {
            for (int n = input.readInt(); n > 0; n--) {
                byte[] b = new byte[input.readInt()];
                input.readFully(b);
                got.addElement(b);
            }
        } catch (IOException e) {
            // A broken reply commits nothing: the same packets go again in the next request.
            return;
        }
        synchronized (PanelScreen.outbox) {
            // After a reset the queues belong to the next task.
            if (state < 2) return;
            for (int i = 0; i < got.size(); i++) PanelScreen.inbox.addElement(got.elementAt(i));
            for (; written > 0; written--) PanelScreen.outbox.removeElementAt(0);
        }
    }

    public void releaseRequest() {
        synchronized (PanelScreen.outbox) {
            PanelScreen.outbox.removeAllElements();
            PanelScreen.inbox.removeAllElements();
            written = 0;
        }
    }
}
