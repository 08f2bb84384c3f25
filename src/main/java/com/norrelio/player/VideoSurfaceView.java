/*
 * Surface view that holds a bound MediaPlayer or Camera and reattaches it whenever the surface is
 * recreated. A ConditionVariable opened in surfaceCreated and closed in surfaceDestroyed lets
 * other threads wait for a usable surface. mLastHolder records the holder the source is drawing
 * to, so the surface callbacks skip redundant rebinding or detaching. Each bind first unbinds, so
 * at most one of the player and the camera is held, and all of this state is shared under mLock.
 */
package com.norrelio.player;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norrelio.compat.os.BuildCompat;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoSurfaceView";

    /* on this hardware family the media player is stopped and prepared again
     * before a new surface is attached, so that video playback is enabled
     */
    private static final boolean RESTART_MEDIAPLAYER_TO_ENABLE_VIDEO_PLAYBACK =
            BuildCompat.ADAPI.FAMILY.equals("RK3188-ADAPI");

    private final Object mLock = new Object();
    /**
     * Open exactly while a surface exists; it starts closed.
     */
    private final ConditionVariable mCond = new ConditionVariable(false);
    private boolean mShared = false;
    /**
     * Set from the window callbacks; while it is false, block(long) returns at once without
     * waiting.
     */
    private boolean mAttached = false;
    private boolean mReady = false;
    /**
     * Holder the bound source was last attached to while the surface was ready; null when nothing
     * is attached to a live surface.
     */
    private SurfaceHolder mLastHolder = null;
    /**
     * False when the current player was bound before the surface existed; on the restart hardware
     * this makes surfaceCreated stop the player and prepare it again.
     */
    private boolean mVideoPlaybackEnabled = false;

    private MediaPlayer mMediaPlayer = null;
    private Camera mCamera = null;

    public VideoSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Returns true if a surface exists already or appears within the timeout.
     */
    public boolean block(long timeoutMs) {
        synchronized (mLock) {
            if (!mAttached) {
                return false;
            }
        }
        // ConditionVariable treats 0 as waiting forever, so the floor of 1 ms keeps block(0) a
        // short poll.
        return mCond.block(Math.max(1, timeoutMs));
    }

    /**
     * Waits with no limit, even while the view is not attached.
     */
    public void block() {
        mCond.block();
    }

    public void setShared(boolean shared) {
        synchronized (mLock) {
            mShared = shared;
        }
    }

    public boolean getShared() {
        synchronized (mLock) {
            return mShared;
        }
    }

    public boolean isAttached() {
        synchronized (mLock) {
            return mAttached;
        }
    }

    public boolean isReady() {
        synchronized (mLock) {
            return mReady;
        }
    }

    /**
     * Detach errors are swallowed, so unbinding always clears both references.
     */
    public void unbind() {
        synchronized (mLock) {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.setDisplay(null);
                }
                catch (Exception e) {}
                mMediaPlayer = null;
            }
            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(null);
                }
                catch (Exception e) {}
                mCamera = null;
            }
            mLastHolder = null;
            mVideoPlaybackEnabled = false;
        }
    }

    public void bind(MediaPlayer mp) {
        synchronized (mLock) {
            // mLock is reentrant, so unbind can take it again here.
            unbind();
            mMediaPlayer = mp;
            SurfaceHolder holder = getHolder();

            try {
                mMediaPlayer.setDisplay(holder);
                // getHolder() always returns the same holder. surfaceCreated therefore skips
                // rebinding while this binding is still current; a binding made before the
                // surface exists is not, so surfaceCreated attaches it again.
                mLastHolder = (mReady ? holder : null);
                mVideoPlaybackEnabled = (holder != null && mReady);
            }
            catch (Exception e) {}
        }
    }

    public void bind(Camera cam) {
        synchronized (mLock) {
            unbind();
            mCamera = cam;
            SurfaceHolder holder = getHolder();

            try {
                mCamera.setPreviewDisplay(holder);
                mLastHolder = (mReady ? holder : null);
            }
            catch (Exception e) {}
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (mLock) {
            mAttached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (mLock) {
            mAttached = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opened outside mLock, so waiting threads are released without waiting for this lock.
        mCond.open();

        synchronized (mLock) {
            mReady = true;

            // The bound source is already drawing to this holder, as happens after a bind on a
            // ready surface.
            if (mLastHolder == holder) {
                return;
            }

            if (mMediaPlayer != null) {
                long position = 0;
                boolean restarted = false;

                try {
                    // Example: a player bound while no surface existed is paused here, its
                    // position (say 12000 ms) is saved, and it is stopped and prepared again; the
                    // seek below restores 12000 ms after the display is set.
                    if (RESTART_MEDIAPLAYER_TO_ENABLE_VIDEO_PLAYBACK) {
                        if (!mVideoPlaybackEnabled) {
                            Log.w(TAG, "restart media player to enable video playback");
                            mMediaPlayer.pause();
                            position = mMediaPlayer.getCurrentPosition();
                            mMediaPlayer.stop();
                            mMediaPlayer.prepare();
                            restarted = true;
                        }
                    }
                }
                catch (Exception unused) {
                    /* ignored */
                }

                try {
                    mMediaPlayer.setDisplay(holder);
                    mLastHolder = holder;
                    mVideoPlaybackEnabled = true;
                }
                catch (Exception unused) {
                    /* ignored */
                }

                try {
                    if (RESTART_MEDIAPLAYER_TO_ENABLE_VIDEO_PLAYBACK) {
                        if (restarted) {
                            // The seekTo overload that takes a mode exists from API 26 on; older
                            // releases get the int form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST_SYNC);
                            } else {
                                mMediaPlayer.seekTo((int) position);
                            }
                        }
                    }
                }
                catch (Exception unused) {
                    /* ignored */
                }
            }

            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(holder);
                    mLastHolder = holder;
                }
                catch (Exception e) {}
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Closed first, so new block calls wait for the next surface.
        mCond.close();

        synchronized (mLock) {
            mReady = false;

            // Nothing was attached to the old surface, so only the ready flag changes.
            if (mLastHolder == null) {
                return;
            }

            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.setDisplay(null);
                }
                catch (Exception e) {}
            }
            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(null);
                }
                catch (Exception e) {}
            }
            // Cleared so that the next surfaceCreated attaches the source again.
            mLastHolder = null;
        }
    }
}
