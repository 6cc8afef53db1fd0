// Stand-in for ijkplayer, whose native decoder can't load here: the player.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * It decodes nothing and goes through the prepared, started and completion steps (with a duration
 * of 0) on the main thread. A local file that does not exist gives an I/O error instead of
 * prepared.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File localFile;
    private boolean playing;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            if (localFile != null && !localFile.isFile()) {
                if (onError != null) {
                    onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            } else if (onPrepared != null) {
                onPrepared.onPrepared(IjkMediaPlayer.this);
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) throws IOException {
        localFile = path.contains("://") ? null : new File(path);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        localFile = uri.getScheme() == null || "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    /** Listeners set after this call still hear the outcome. */
    public void prepareAsync() {
        handler.post(prepare);
    }

    public void start() {
        playing = true;
        handler.post(complete);
    }

    @Override
    public void stop() {
        playing = false;
        handler.removeCallbacks(complete);
    }

    public void reset() {
        stop();
        handler.removeCallbacks(prepare);
        localFile = null;
    }

    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onError = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }
}
