/*
 * Stand-in for the phone's camera (not a real camera): replaces MicroEmulator 2.0.4's Manager so
 * that a "capture://..." locator gives CameraPlayer. Everything else behaves as the jar's Manager:
 * other locators give null, and streams of the audio types go to the jar's own audio players.
 * Must come before microemu-midp on the JVM class path (see CameraPlayer).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return locator != null && locator.regionMatches(true, 0, "capture://", 0, 10)
                ? new CameraPlayer() : null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer p = new SampledAudioPlayer();
            p.open(stream, type);
            MIDletBridge.addMediaPlayer(p);
            return p;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer p = new MidiAudioPlayer();
            p.open(stream, type);
            MIDletBridge.addMediaPlayer(p);
            return p;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
