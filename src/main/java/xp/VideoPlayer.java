/*
 * Wraps one looping MediaPlayer. load prepares a path asynchronously, and the prepared callback
 * marks the player ready and tells the listener. setPlaying starts a main-thread tick that reports
 * the position every 100 ms until playback stops. setPlaying, seekTo and isPlaying do nothing or
 * give false before preparation and after release.
 */
package xp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a local video with the platform MediaPlayer: tells its listener when it is ready (duration),
 * every 100 ms of playback (position) and on errors.
 */
public class VideoPlayer {

    public interface Listener {
        void onPlayerReady(long duration, long currentPosition);

        void onPlaybackError();

        void onPlaybackPosition(long totalMs, long durationMs, long playbackMs);
    }

    private final MediaPlayer player = new MediaPlayer();
    /**
     * Bound to the main looper, so ticks and the listener calls they make run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean prepared;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling itself once playback pauses, and setPlaying(true) posts
            // it again.
            if (!prepared || !player.isPlaying()) return;
            long position = player.getCurrentPosition();
            if (listener != null) listener.onPlaybackPosition(player.getDuration(), player.getDuration(), position);
            handler.postDelayed(this, 100);
        }
    };

    public VideoPlayer(Context context) {
        player.setLooping(true);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) listener.onPlayerReady(mp.getDuration(), mp.getCurrentPosition());
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onPlaybackError();
            // Returning true marks the error as handled, so the completion listener is not called
            // for it.
            return true;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The platform player, for the view that shows it. */
    public MediaPlayer getExoPlayer() {
        return player;
    }

    public void load(Context context, String path) {
        try {
            // A bad path, or a player that already has a source, throws here, and this is reported
            // as a playback error.
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onPlaybackError();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setPlaying(boolean playing) {
        if (!prepared) return;
        if (playing && !player.isPlaying()) {
            player.start();
            // Posting here restarts the position ticks that a pause stopped.
            handler.post(tick);
        } else if (!playing && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long ms) {
        if (prepared) player.seekTo((int) ms);
    }

    public void release() {
        // Pending ticks are dropped first so none runs on the released player. Clearing prepared
        // makes isPlaying answer false without asking the player.
        handler.removeCallbacks(tick);
        prepared = false;
        player.release();
    }
}
