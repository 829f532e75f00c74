package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IMediaPlayer (the native decoder is not rebuilt here): only the
 * members JCVideoPlayer 4.8.3 uses, the video size getters and the listener interfaces.
 */
public interface IMediaPlayer {

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }

    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }

    interface OnBufferingUpdateListener { void onBufferingUpdate(IMediaPlayer mp, int percent); }

    interface OnSeekCompleteListener { void onSeekComplete(IMediaPlayer mp); }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }

    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }
}
