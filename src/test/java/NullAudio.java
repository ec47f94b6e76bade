/*
 * Supplies Java Sound with one mixer whose lines are dynamic proxies built by device. Each
 * SourceDataLine proxy remembers the format given to open and its own open flag. Its write blocks
 * for as long as the bytes would take to play, then reports all of them written. Other methods get
 * fixed answers or zero-like defaults.
 */
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A silent audio device for the tests: its line takes sound at the format's real rate and plays
 * none, so that the emulator's MIDI players start on a machine without sound.
 */
public class NullAudio extends MixerProvider {
    /**
     * An anonymous subclass is needed because Mixer.Info's constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("Null audio", "tests", "plays no sound", "1") {
    };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        // Any info gives a fresh mixer proxy.
        return (Mixer) device(Mixer.class);
    }

    /**
     * format and open are per-proxy state captured by the handler, so each line keeps its own.
     */
    private static Object device(Class<?> type) {
        AudioFormat[] format = new AudioFormat[1];
        boolean[] open = new boolean[1];
        return Proxy.newProxyInstance(NullAudio.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getMixerInfo":
                    return INFO;
                case "getSourceLineInfo":
                    return new Line.Info[]{new Line.Info(SourceDataLine.class)};
                case "isLineSupported":
                    return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
                case "getMaxLines":
                    return AudioSystem.NOT_SPECIFIED;
                case "getLine":
                    return device(SourceDataLine.class);
                case "open":
                    // open may come with no arguments or with a format first, and only a format is
                    // stored.
                    if (args != null && args[0] instanceof AudioFormat) {
                        format[0] = (AudioFormat) args[0];
                    }
                    open[0] = true;
                    return null;
                case "isOpen":
                    return open[0];
                case "close":
                    open[0] = false;
                    return null;
                case "getFormat":
                    return format[0];
                case "write":
                    int length = (Integer) args[2];
                    // Sleeps for bytes / (frames per second × bytes per frame) seconds, so 17640
                    // bytes at 44100 Hz with 4-byte frames take 100 ms; this paces the player as
                    // real playback would.
                    Thread.sleep(length * 1000L / (long) (format[0].getFrameRate() * format[0].getFrameSize()));
                    return length;
                // Object's methods also reach the handler, so equality and hashing go by identity.
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    // A proxy cannot return null for a primitive result, since unboxing it throws,
                    // so boolean, int, long and float results get false or zero, and other types
                    // get null.
                    Class<?> result = method.getReturnType();
                    if (result == boolean.class) {
                        return false;
                    }
                    if (result == int.class) {
                        return 0;
                    }
                    return result == long.class ? (Object) 0L : result == float.class ? (Object) 0f : null;
            }
        });
    }
}
