/*
 * Playback runs on a clock: start records System.nanoTime, pause and seekTo fold the elapsed time
 * into baseMs, and each start or seek while playing schedules one end task on the shared daemon
 * CLOCK thread. The generation counter lets that task act only if no later start, pause, seek,
 * reset or release came in between. reachEnd then either restarts from zero when looping or calls
 * onCompletion.
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (a native decoder, not rebuilt here). It decodes no
 * picture: prepareAsync reads the duration (moov/mvhd) and size (tkhd) of an MP4 file or http
 * URL, and playback follows the wall clock, reporting completion once at the end.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ijk-stub-clock");
        t.setDaemon(true);
        return t;
    });

    private String dataSource;
    private boolean prepared, released, looping;
    private long durationMs, baseMs;
    private long startedNanos = -1; // >= 0 while playing
    private int generation; // bumps on every start/pause/seek/stop, so stale end timers do nothing
    private int videoWidth, videoHeight;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnVideoSizeChangedListener onVideoSizeChanged;

    // headers are not sent: the stand-in server needs none
    public void setDataSource(String path, Map<String, String> headers) { dataSource = path; }

    public String getDataSource() { return dataSource; }

    public void prepareAsync() {
        final String src = dataSource;
        Thread t = new Thread(() -> {
            try {
                readHeader(src);
            } catch (Exception e) {
                OnErrorListener l = onError;
                if (!released && l != null) l.onError(this, 1, 0);
                return;
            }
            synchronized (this) {
                if (released || src != dataSource) return;
                prepared = true;
            }
            // Prepared, size and error callbacks all run on this background thread, whereas
            // ijkplayer posts its native events to a handler bound to a Looper.
            OnPreparedListener p = onPrepared;
            if (p != null) p.onPrepared(this);
            OnVideoSizeChangedListener v = onVideoSizeChanged;
            if (v != null) v.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }, "ijk-stub-prepare");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void start() {
        if (!prepared || startedNanos >= 0) return;
        if (baseMs >= durationMs) baseMs = 0;
        startedNanos = System.nanoTime();
        scheduleEnd();
    }

    public synchronized void pause() {
        if (startedNanos < 0) return;
        baseMs = getCurrentPosition();
        startedNanos = -1;
        generation++;
    }

    public void seekTo(long msec) {
        synchronized (this) {
            baseMs = Math.max(0, Math.min(msec, durationMs));
            if (startedNanos >= 0) {
                startedNanos = System.nanoTime();
                scheduleEnd();
            }
        }
        // onSeekComplete is called at once on the caller's thread, before seekTo returns, whereas
        // ijkplayer delivers it later through its event handler.
        OnSeekCompleteListener l = onSeekComplete;
        if (l != null) l.onSeekComplete(this);
    }

    public synchronized boolean isPlaying() { return startedNanos >= 0; }

    public synchronized long getCurrentPosition() {
        if (startedNanos < 0) return baseMs;
        return Math.min(durationMs, baseMs + (System.nanoTime() - startedNanos) / 1000000L);
    }

    public synchronized long getDuration() { return durationMs; }

    @Override
    public int getVideoWidth() { return videoWidth; }

    @Override
    public int getVideoHeight() { return videoHeight; }

    public synchronized void reset() {
        stop();
        prepared = false;
        dataSource = null;
        durationMs = 0;
    }

    public synchronized void release() {
        stop();
        released = true;
    }

    private void stop() {
        startedNanos = -1;
        baseMs = 0;
        generation++;
    }

    private void scheduleEnd() {
        final int gen = ++generation;
        CLOCK.schedule(() -> reachEnd(gen), Math.max(0, durationMs - baseMs), TimeUnit.MILLISECONDS);
    }

    private void reachEnd(int gen) {
        synchronized (this) {
            if (gen != generation || startedNanos < 0) return;
            startedNanos = -1;
            baseMs = durationMs;
            if (looping) {
                start();
                return;
            }
        }
        OnCompletionListener l = onCompletion;
        if (l != null) l.onCompletion(this);
    }

    /** Reads the whole MP4 and takes mvhd's duration and the first video tkhd's size. */
    private void readHeader(String src) throws IOException {
        InputStream in;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            in = ((HttpURLConnection) new URL(src).openConnection()).getInputStream();
        } else {
            in = new FileInputStream(src.startsWith("file://") ? src.substring(7) : src);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream i = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        parse(ByteBuffer.wrap(out.toByteArray()));
        if (durationMs <= 0) throw new IOException("no moov/mvhd in " + src);
        if (videoWidth <= 0 || videoHeight <= 0) videoWidth = videoHeight = 16; // no video track
    }

    private void parse(ByteBuffer b) {
        while (b.remaining() >= 8) {
            int start = b.position();
            int size = b.getInt();
            int type = b.getInt();
            if (size < 8 || start + size > b.limit()) return;
            int p = b.position() + 4; // after version and flags
            boolean v1 = size > 8 && b.get(b.position()) == 1;
            if (type == box("moov") || type == box("trak")) {
                ByteBuffer child = b.slice();
                child.limit(size - 8);
                parse(child);
            } else if (type == box("mvhd")) {
                long timescale = v1 ? b.getInt(p + 16) & 0xffffffffL : b.getInt(p + 8) & 0xffffffffL;
                long duration = v1 ? b.getLong(p + 20) : b.getInt(p + 12) & 0xffffffffL;
                if (timescale > 0) durationMs = duration * 1000 / timescale;
            } else if (type == box("tkhd") && videoWidth == 0) {
                int q = p + (v1 ? 32 : 20) + 8 + 8 + 36; // reserved, layer..volume, matrix
                videoWidth = b.getInt(q) >>> 16;
                videoHeight = b.getInt(q + 4) >>> 16;
            }
            b.position(start + size);
        }
    }

    private static int box(String name) {
        return (name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }

    public void setLooping(boolean looping) { this.looping = looping; }

    // no picture, sound or screen: these settings have nothing to act on
    public void setAudioStreamType(int streamType) { }

    public void setScreenOnWhilePlaying(boolean screenOn) { }

    public void setSurface(Surface surface) { }

    public void setOption(int category, String name, long value) { }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSizeChanged = l; }

    // nothing is streamed or buffered, and no info events are sent
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { }

    public void setOnInfoListener(OnInfoListener l) { }
}
