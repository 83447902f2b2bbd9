/*
 * Stand-in for the phone's camera (not a real camera): the Player that Manager gives for a
 * "capture://..." locator, and its own VideoControl. While started and visible it draws a blank
 * (black) frame where the video goes, a few times a second, and its snapshot is such a frame, encoded with javax.imageio as the request asks ("encoding=png",
 * "encoding=jpeg", "image/jpeg", "jpeg&quality=80", ...; null means PNG).
 * These javax.* classes are always loaded by MicroEmulator's parent class loader, so stubs/ must be
 * on the JVM class path before microemu-midp, e.g. java -cp target/classes:<jars> ...
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {

    private int state = UNREALIZED;
    private int width = 160, height = 120, x, y;
    private boolean visible;

    private void check(boolean needRealized) {
        if (state == CLOSED || needRealized && state == UNREALIZED) {
            throw new IllegalStateException();
        }
    }

    public void realize() throws MediaException {
        check(false);
        if (state < REALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state < PREFETCHED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            Thread t = new Thread(this::frames);
            t.setDaemon(true);
            t.start();
        }
    }

    /** The camera's frames: blank, drawn on the display where the video goes. */
    private void frames() {
        while (state == STARTED) {
            try {
                if (visible) {
                    DeviceDisplay d = DeviceFactory.getDevice().getDeviceDisplay();
                    Graphics g = d.getDisplayImage().getGraphics();
                    g.setColor(0);
                    g.fillRect(x, y, width, height);
                    d.repaint(x, y, width, height);
                }
                Thread.sleep(200);
            } catch (Exception e) {
                // a display without an image of its own (headless) shows no frames
                return;
            }
        }
    }

    public void stop() throws MediaException {
        check(false);
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        check(false);
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        check(true);
        throw new MediaException("camera");
    }

    public long getMediaTime() {
        check(false);
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        check(false);
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        check(true);
        return "video/x-raw";
    }

    public void setLoopCount(int count) {
        check(false);
    }

    public void addPlayerListener(PlayerListener l) {
        check(false);
    }

    public void removePlayerListener(PlayerListener l) {
        check(false);
    }

    public Control[] getControls() {
        check(true);
        return new Control[] {this};
    }

    public Control getControl(String type) {
        check(true);
        String t = type.startsWith("javax.microedition.media.control.") ? type.substring(33) : type;
        return t.equals("VideoControl") || t.equals("GUIControl") ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
            throw new IllegalArgumentException();
        }
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
    }

    public void setDisplayFullScreen(boolean fullScreen) throws MediaException {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        check(true);
        String f = imageType == null ? "png" : imageType.toLowerCase();
        f = f.startsWith("encoding=") ? f.substring(9) : f;
        f = f.indexOf('&') >= 0 ? f.substring(0, f.indexOf('&')) : f;
        f = f.startsWith("image/") ? f.substring(6) : f;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), f, out)) {
                return out.toByteArray();
            }
        } catch (IOException e) {
        }
        throw new MediaException("unsupported encoding " + imageType);
    }
}
