package com.norrelio.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;

import com.norrelio.adapi.android.AdapiActivity;

import java.io.FileInputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import junit.framework.Assert;

/**
 * Handler on the shared worker thread that connects the native player to MediaPlayer, Camera and
 * WebView objects. UI-side work is delegated to m_UIHandler by message codes. MediaPlayer
 * callbacks may run on another thread, so per-context state is changed under
 * synchronized(context).
 */
public class SmilPlayer extends Handler
                        implements MediaPlayer.OnCompletionListener,
                                   MediaPlayer.OnPreparedListener,
                                   MediaPlayer.OnErrorListener {

    // write logs to logcat
    private static final boolean DEBUG = false;

    // log tag
    private static final String TAG = "SmilPlayer";

    /**
     * Codes handled by this handler on the worker thread.
     */
    public static final int MSG_PREPARE_PLAYER        = 1;
    public static final int MSG_START_PLAYER          = 2;
    public static final int MSG_STOP_PLAYER           = 3;
    public static final int MSG_VIDEO_SURFACE_CREATED = 4;
    public static final int MSG_VIDEO_SURFACE_DESTROYED = 5;
    public static final int MSG_KEY_DOWN              = 6;
    public static final int MSG_DISPLAY_LAYOUT_CHANGED = 7;

    // context for this instance
    private Context m_Context;

    // handlers
    private Handler m_UIHandler;
    private RestHandler m_restHandler;

    // adapi client for java
    private AdapiActivity.AdapiActivityClient m_AdapiClient;

    // The URL to play
    private Uri m_URI;

    // the browser user agent
    private String m_userAgentString;

    // the renderers
    private Renderer m_Renderer, m_DefaultRenderer;
    /**
     * Created on first use by setRenderer().
     */
    private Aml1080Renderer m_Aml1080Renderer;

    // media-player contexts
    private Hashtable<Integer, MediaControlContext> m_MediaContextHash;
    /**
     * Number of players and cameras using the video surface.
     */
    private int m_nMediaPlayerUsers;

    // signals when the video surface is ready
    private ConditionVariable m_VideoSurfaceReady = new ConditionVariable(false);

    // pending list
    private LinkedList<MediaPlayer> m_MediaPlayerPrepareList;

    // position update control
    private int mPreviousVideoPosition;
    /**
     * Wall-clock ms of the last position change seen by getVideoPosition().
     */
    private long mUpdateTimeMs;

    // the video surface
    private android.view.SurfaceView m_VideoSurfaceView;
    private AudioPassThrough m_AudioPassThrough;
    private Camera m_Camera;

    //
    // class for the context of a work web-view
    //
    private class WebControlContext {
        public WebView webView;
        public DrawableView drawable;
    }

    //
    // class for the context of a work media-player
    //
    private class MediaControlContext {
        /**
         * Key into m_MediaContextHash, and may not be reused while registered.
         */
        public int nativeMediaControlObject;
        public boolean isCamera;
        public boolean bAudioOnly;
        public String contentPath;
        public DrawableVideoView drawable;
        public MediaPlayer mediaPlayer;
        /**
         * Opacity 0..1, kept even while the video is not shown.
         */
        public float viewAlpha;
        /**
         * Set by onPrepared(), or at creation for the camera.
         */
        public boolean bPrepared;
        /**
         * Also means play is requested while preparation is still pending.
         */
        public boolean bPlaying;
        /**
         * Pending seek in ms, applied at the next start.
         */
        public int startPosition;
        /**
         * Uptime ms at which playback was at position 0 (start, moved by seeks), and 0 when
         * stopped.
         */
        public long startTime;
    };

    // web-views
    private Hashtable<Integer, WebControlContext> m_WebContextHash;

    // native functions
    private native int nativePlay(String display, String url, String userAgent);
    private native int nativeStop(String display);;
    private native void nativeOnAccesskey(String accesskey);
    private native void nativeNotifyVideoPlaybackCompletion( int nativeMediaControlObject );
    private native void nativeNotifyLayoutChanged();

    // worker thread
    private static HandlerThread g_HandlerThread = null;

    // method to start SMIL player
    public static synchronized SmilPlayer create( Context context,
                                                  Handler uiHandler,
                                                  Renderer renderer,
                                                  android.view.SurfaceView videoSurfaceView,
                                                  Uri uri,
                                                  String browserUserAgentString,
                                                  AdapiActivity.AdapiActivityClient adapiClient ) {
        // check
        if ( g_HandlerThread == null ) {
            g_HandlerThread = new HandlerThread( "SMIL Player" );
            g_HandlerThread.start();
        }

        // Every instance shares the single worker thread, created on the first call. The method is
        // synchronized so only one thread is ever started.
        return new SmilPlayer( g_HandlerThread.getLooper(), context, uiHandler, renderer, videoSurfaceView, uri, browserUserAgentString, adapiClient );
    }

    //
    // constructor
    //
    private SmilPlayer( Looper looper,
                        Context context,
                        Handler uiHandler,
                        Renderer renderer,
                        android.view.SurfaceView videoSurfaceView,
                        Uri uri,
                        String browserUserAgentString,
                        AdapiActivity.AdapiActivityClient adapiClient ) {
        // init superclass instance
        super ( looper );

        // rest call handler
        m_restHandler = new RestHandler(m_AdapiClient);

        // set context
        m_Context = context;

        // set the UI handler
        m_UIHandler = uiHandler;

        // Assigned before the RestHandler below is built, since that handler takes this client.
        m_AdapiClient = adapiClient;

        // rest call handler
        m_restHandler = new RestHandler(m_AdapiClient);
        m_restHandler.start();

        // the renderer
        m_DefaultRenderer = renderer;
        // Starts with the default renderer, and setRenderer() may swap it.
        m_Renderer = m_DefaultRenderer;

        // the output target
        m_VideoSurfaceView = videoSurfaceView;

        // media player count
        m_nMediaPlayerUsers = 0;

        // media-player hash
        m_MediaContextHash = new Hashtable<Integer, MediaControlContext>();

        // auto preparation list
        m_MediaPlayerPrepareList = new LinkedList<MediaPlayer>() {
            // Only the head of this list is ever preparing, so at most one prepareAsync() runs at
            // a time. A player starts preparing at once only if the list was empty. If
            // prepareAsync() throws, the player is not queued and add() returns false.
            public synchronized boolean add( MediaPlayer object ) {
                if ( isEmpty() ) {
                    try {
                        object.prepareAsync();
                    } catch ( Exception ex ) {
                        logError( "Exception: " + ex );
                        return false;
                    }
                }
                return super.add( object );
            }

            // Removing the head means its preparation has ended, so the next queued player starts
            // preparing. Players whose prepareAsync() throws are dropped until one starts or the
            // list is empty. Removing any other entry only takes it out of the queue.
            public synchronized boolean remove( Object o ) {
                MediaPlayer object = (MediaPlayer)o;
                if ( peekFirst() == object ) {
                    removeFirst();
                    while ( !isEmpty() ) {
                        try {
                        	peekFirst().prepareAsync();
                        } catch ( Exception ex ) {
                            logError( "Exception: " + ex );
                            removeFirst();
                            continue;
                        }
                        break;
                    }
                    return true;
                }
                else {
                    return super.remove( object );
                }
            }
            
            // Kept synchronized so clearing cannot interleave with add() or remove() called from
            // the player callbacks.
            public synchronized void clear() {
            	super.clear();
            }
        };
        
        // set the position
        mUpdateTimeMs = 0;

        // web-view hash
        m_WebContextHash = new Hashtable<Integer, WebControlContext>();

        // set the information
        m_URI = uri;
        m_userAgentString = browserUserAgentString;
    }

    //
    // returns true if AML 1080 output is active
    //
    private boolean isAml1080Renderer() {
        return (m_Renderer != null) && (m_Renderer.getType() == Renderer.TYPE_AML1080);
    }

    // message handler
    public void handleMessage( Message msg ) {
        // discriminate the message
        switch ( msg.what ) {
        // A setup failure is reported to the UI handler, and the native player is not started
        // here.
        case MSG_PREPARE_PLAYER:
            {
                if (!LibraryLoader.initialize(m_Context)) {
                    logError( "Failed to setup the needed environment" );
                    sendMessage( SmilActivity.MSG_FAIL );
                }
            }
            break;

        case MSG_START_PLAYER:
            {
                // start the native player
                int rc = nativePlay("display:0", m_URI.toString(), m_userAgentString);
                // A nonzero result is reported to the UI handler.
                if ( rc != 0 ) {
                    // error
                    logError( "Failed to start the native player. Exiting." );
                    sendMessage( SmilActivity.MSG_FAIL );
                }

                // the renderer may now be active
                m_Renderer.enable( true );

                // the decode scheduler may now be active
                BitmapDecodeScheduler.suspend( BitmapDecodeScheduler.NO_SUSPEND );
            }
            break;

        // Players are released before the native player is told to stop, and the UI handler is
        // told to exit last.
        case MSG_STOP_PLAYER:
            {
                // disable the renderer
                m_Renderer.enable( false );

                // the decode scheduler may now be suspended
                BitmapDecodeScheduler.suspend( BitmapDecodeScheduler.SUSPEND_ALL );

                // reset screen mode
                Util.writeSysClass( "/sys/class/video/screen_mode", "1" );

                // release mediaplayers
                stopAllMediaPlayers();

                // signal native player to terminate
                nativeStop("_all");

                // exit
                sendMessage( SmilActivity.MSG_PAUSE );
            }
            break;

        case MSG_VIDEO_SURFACE_CREATED:
            {
                // Opening releases the bounded waits in startMediaPlayer() and
                // startCameraPreview().
                m_VideoSurfaceReady.open();
            }
            break;

        case MSG_VIDEO_SURFACE_DESTROYED:
            {
                // Closed again so later starts wait for the next surface.
                m_VideoSurfaceReady.close();
            }
            break;

        case MSG_KEY_DOWN:
            {
                onKeyDown( msg.arg1, (KeyEvent)msg.obj );
            }
            break;

        case MSG_DISPLAY_LAYOUT_CHANGED:
            {
                onLayoutChanged();
            }
            break;

        // Unknown codes are ignored.
        default:
            break;
        }
    }

    //
    // external stuff to implement
    //
    public void onCompletion( MediaPlayer mediaPlayer ) {
        // find the media player's context
        MediaControlContext mc = findContextByPlayer( mediaPlayer );
        if ( mc == null ) {
            // ignored (video already released)
            logInfo( "MediaPlayer.OnCompletion() ignored; video object already released" );
        }
        else {
            // Also called directly from onPrepared, onError and getVideoPosition to simulate an
            // end. Clearing bPlaying makes later position reads return -1.
            synchronized ( mc ) {
                // verbose
                logInfo( "MediaPlayer.OnCompletion() " + mc.contentPath );

                // clean up
                mc.bPlaying = false;
                mc.startTime = 0;

                // notify native
                nativeNotifyVideoPlaybackCompletion( mc.nativeMediaControlObject );
            }
        }
    }

    //
    // OnPrepared
    //
    public void onPrepared( MediaPlayer mediaPlayer ) {
        // lookup the media player
        MediaControlContext mc = findContextByPlayer( mediaPlayer );

        // remove from pending preparation list
        m_MediaPlayerPrepareList.remove( mediaPlayer );

        // check
        if ( mc == null ) {
            // ignored (video already released)
            logInfo( "MediaPlayer.OnPrepared() ignored; video object already released" );
        }
        else {
            // The player was removed from the prepare list before the null check, so the next
            // queued player prepares even when this one was already released. If playback was
            // requested before preparation finished (bPlaying already set), it starts now. If the
            // start fails, completion is reported so the native side is not left waiting.
            synchronized ( mc ) {
                // verbose
                logInfo( "MediaPlayer.OnPrepared() " + mc.contentPath );

                // set flag
                mc.bPrepared = true;

                // start?
                if ( mc.bPlaying ) {
                    // start
                    startMediaPlayer( mc );  
                    
                    // failsafe
                    if ( mc.bPlaying == false ) {
                        // simulate pre-mature termination
                    onCompletion( mediaPlayer );
                }
            }
        }  	
        }
    }

    //
    // OnError
    //
    public boolean onError( MediaPlayer mediaPlayer, int what, int extra ) {
        // find the media player's context
        MediaControlContext mc = findContextByPlayer( mediaPlayer );
        
        // remove from pending preparation list
        m_MediaPlayerPrepareList.remove( mediaPlayer );

        // check
        if ( mc == null ) {
            // ignored (video already released)
            logInfo( "MediaPlayer.OnError(" + what + ", " + extra + ") ignored; video object already released" );
            // Returning false from onError makes MediaPlayer call onCompletion next. For an
            // unknown player, that call only logs.
            return false;
        }
        else {
            synchronized ( mc ) {
                // verbose
                logInfo( "MediaPlayer.OnError(" + what + ", " + extra + ") " + mc.contentPath );

                // pretend that this ended ok
                if ( mc.bPlaying ) {
                    onCompletion( mediaPlayer );
                    // Completion has already been reported here, so returning true keeps
                    // MediaPlayer from calling onCompletion a second time.
                    return true;
                }

                // done
                return false;
            }
        }
    }

    /**
     * Linear scan over all contexts. A context removed by releaseMediaPlayer is no longer found,
     * so late callbacks from its player are ignored.
     */
    private MediaControlContext findContextByPlayer( MediaPlayer mediaPlayer ) {
        MediaControlContext res = null;

        // search the list
        for ( MediaControlContext mc : m_MediaContextHash.values() ) {
            if ( mediaPlayer == mc.mediaPlayer ) {
                // found
                res = mc;
            }
        }

        // done
        return res;
    }

    /**
     * The prepare list is cleared first so releasing does not start another prepareAsync().
     * Contexts stay registered.
     */
    private void stopAllMediaPlayers() {
        logInfo( "Releasing all media players" );

        // remove all pending preparations
        m_MediaPlayerPrepareList.clear();

        // for all mediacontrol objects
        for ( MediaControlContext mc : m_MediaContextHash.values() ) {
            if ( mc.mediaPlayer != null ) {
                mc.bPlaying = false;
                mc.startTime = 0;
                mc.mediaPlayer.release();
            }
        }
    }

    //
    // call restserver to trigger REST action
    //
    private int CallRestService( String method, String url, int syncCallFlag ) {
        // Returns a handle for GetResTCallResult().
        return m_restHandler.addTask( method, url, syncCallFlag);
    }

    //
    // Get the end call REST result
    //
    private int GetResTCallResult( int nHandle ) {
        return m_restHandler.getRESTCallResult( nHandle );
    }

    //
    // createBitmap
    //
    private DrawableBitmap createDrawableBitmap( String imagePath ) {
        // create the drawable
        logInfo( "createDrawableBitmap(): " + imagePath );
        return new DrawableBitmap( m_Renderer, imagePath );
    }

    //
    // createBrush
    //
    private DrawableBrush createDrawableBrush() {
        // create the drawable
        logInfo( "createDrawableBrush()" );
        return new DrawableBrush( m_Renderer );
    }

    //
    // Create Media player
    //
    private boolean createMediaPlayer( int     nativeMediaControlObject, 
                                       String  contentPath,
                                       int     bAudioOnly ) {
        // verbose
        logInfo( "createMediaPlayer(): " + contentPath );

        // the media-control objects may not be reused
        Assert.assertNull( m_MediaContextHash.get( nativeMediaControlObject ) );

        // the new context
        MediaControlContext context = new MediaControlContext();

        // store
        context.nativeMediaControlObject = nativeMediaControlObject;
        context.contentPath = contentPath;
        // Fully opaque until setVideoViewAlpha() is called.
        context.viewAlpha = 1.0f;
        context.bPrepared = false;
        context.bPlaying = false;
        context.startTime = 0;
        context.bAudioOnly = (bAudioOnly != 0);

        {
            // create instance
            SyncMessageResult result = new SyncMessageResult();
            // Blocks until the UI handler has answered MSG_CREATE_MEDIA_PLAYER. The player is
            // expected in result.obj, and null means failure.
            sendSyncMessage( SmilActivity.MSG_CREATE_MEDIA_PLAYER, result );
            context.mediaPlayer = (android.media.MediaPlayer)result.obj;
        }

        // valid?
        if ( context.mediaPlayer == null ) {
            return false;
        }
        else {
            // reference count
            if ( m_nMediaPlayerUsers++ == 0 ) {
                // show it
                showVideoView();
            }

            // set the listeners
            context.mediaPlayer.setOnCompletionListener( this );
            context.mediaPlayer.setOnPreparedListener( this );
            context.mediaPlayer.setOnErrorListener( this );

            // render or not?
            if ( context.bAudioOnly ) {
                context.drawable = null;
            }
            else {
                // create the output handler
                context.drawable = new DrawableVideoView( m_Renderer, m_VideoSurfaceView );
            }

            // add to hashtable
            m_MediaContextHash.put( nativeMediaControlObject, context );

            try {
                // Streaming URLs are detected by their scheme and passed as strings. Any other
                // path is opened as a file and passed by descriptor.
                // MediaPlayer allows the descriptor to be closed once setDataSource() returns.
                if ( context.contentPath.startsWith("rtsp://") ||
                     context.contentPath.startsWith("http://") ||
                     context.contentPath.startsWith("https://") ) {
                    // the data source needs to be set to support streaming
                    context.mediaPlayer.setDataSource(context.contentPath);
                }
                else {
                FileInputStream mediaFile = new FileInputStream( context.contentPath );
                try {
                    context.mediaPlayer.setDataSource( mediaFile.getFD() );
                } finally {
                    mediaFile.close();
                }
                }

                // schedule for preparation
                m_MediaPlayerPrepareList.add( context.mediaPlayer );
            }
            catch ( Exception ex ) {
                // A failure is logged, the context is released again and creation fails.
                logError( "Exception: " + ex + "--" + ex.getMessage() );
                releaseMediaPlayer( nativeMediaControlObject );
                return false;
            }

            // success
            return true;
        }
    }

    //
    // release a media player
    //
    private void releaseMediaPlayer( int nativeMediaControlObject ) {
        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            logInfo( "releaseMediaPlayer()" );

            // remove from hash
            m_MediaContextHash.remove( nativeMediaControlObject );

            // release media player
            if ( context.mediaPlayer != null ) {
                // out of the preparation list first, so the next queued player prepares
                m_MediaPlayerPrepareList.remove( context.mediaPlayer );
                context.mediaPlayer.release();
                context.mediaPlayer = null;
            }

            // release the drawable
            context.drawable = null;

            // decrement reference count
            if ( --m_nMediaPlayerUsers == 0 ) {
                // hide it
                hideVideoView();
            }
        }
    }

    //
    // playVideo
    //
    private boolean playVideo( int nativeMediaControlObject ) {
        // check
        boolean bResult = false;

        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // A repeated play request returns true without restarting.
            if ( context.bPlaying ) {
                // we are already started
                bResult = true;
            }
            else {
            // warn
            logInfo( "playVideo(): " + context.contentPath + ( context.bAudioOnly ? " audio-only" : " audio+video" ) );

            // lock
            synchronized( context ) {
                        // update the view alpha (this is the master copy as we are using hardware scaling)
                        if ( context.drawable != null ) {
                        // The alpha is applied before start so the first frames show at the stored
                        // opacity.
                        setViewAlpha( m_VideoSurfaceView, context.viewAlpha );
                    }

                        // is this prepared yet?
                        if ( context.bPrepared ) {
                            // yes; set & go
                        startMediaPlayer( context );
                    }
                    else {
                        // not yet; set player to scheduled state
                        context.bPlaying = true;
                    }

                        // done
                        bResult = context.bPlaying;
                    }
            }
        }

        // adios
        return bResult;
    }

    //
    // startMediaPlayer
    //
    private void startMediaPlayer( MediaControlContext context ) {
        // lock
        synchronized( context ) {  	  	
            // reset the time
            mPreviousVideoPosition = -1;

            // catch errors
            try {
                // verbose
                logInfo( "MediaPlayer.start()" );

                // set the destination window
                if ( context.drawable != null ) {
                    // Waits at most 1000 ms for the surface. After the timeout, setDisplay()
                    // proceeds even if the surface was never created.
                    m_VideoSurfaceReady.block( 1000 );

                    // set handle
                    SurfaceHolder holder = m_VideoSurfaceView.getHolder();
                    context.mediaPlayer.setDisplay( holder );
                }

                // go, go, go...
                context.mediaPlayer.start();
                // startTime is the uptime reference that getVideoPosition() compares against.
                context.bPlaying = true;
                context.startTime = SystemClock.uptimeMillis();
            }
            catch ( Exception ex ) {
                logError( "Exception: " + ex );
                context.bPlaying = false;
            }

            // catch errors
            try {
                // check to see where to start
                int msec = context.startPosition;
                // A seek stored by seekToVideoPosition() is applied once, after start, and then
                // cleared. Zero or negative positions are not applied.
                if ( msec > 0 ) {
                    // clean
                    context.startPosition = 0;

                    // set the time
                    context.mediaPlayer.seekTo( msec );
                    context.startTime -= msec;
                }
            }
            catch ( Exception ex ) {
                logError( "Exception: " + ex );
            }
        }
    }

    //
    // stopVideo
    //
    private void stopVideo( int nativeMediaControlObject ) {
        // find the context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            logInfo( "stopVideo(): " + context.contentPath );

            // remove from list
            m_MediaPlayerPrepareList.remove( context.mediaPlayer );

            // lock
            synchronized( context ) {
                // catch errors
                try {
                    // stop the player
                    if ( context.bPlaying && context.bPrepared ) {
                        context.mediaPlayer.stop();
                        // a stopped player must be prepared again before it can restart
                        context.bPrepared = false;
                        m_MediaPlayerPrepareList.add( context.mediaPlayer );
                }

                    // no playing
                    if ( context.bPlaying ) {
                        // clean up
                        context.bPlaying = false;
                        context.startTime = 0;
                    }

                    // remove the display object
                    context.mediaPlayer.setDisplay(null);
            }
            catch ( Exception ex ) {
                logError( "Exception: " + ex );
            }
        }
    }
    }

    //
    // seekToVideoPosition
    //
    private void seekToVideoPosition( int nativeMediaControlObject, int msec ) {
        // find the context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // lock
            synchronized( context ) {
                // Seeking is done only on a prepared, playing player. Otherwise the position is
                // kept and applied on the next start.
                if ( context.bPrepared && context.bPlaying ) {
                    // catch errors
                    try {
                        // set the time
                        context.mediaPlayer.seekTo( msec );
                        context.startTime = SystemClock.uptimeMillis() - msec;
                    }
                    catch ( Exception ex ) {
                        logError( "Exception: " + ex );
                    }
                }
                else {
                    // schedule the time
                    context.startPosition = msec;
                }
            }
        }
    }

    //
    // getVideoPosition
    //
    private int getVideoPosition( int nativeMediaControlObject ) {
        // result
        int msec = -1;

        // find the context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // lock
            synchronized( context ) {
                // check
                if ( context.bPrepared && context.bPlaying ) {
                    // get the time
                    msec = context.mediaPlayer.getCurrentPosition();

                    // check that it makes sense
                    if ( msec == mPreviousVideoPosition ) {
                        // If the same position is read again more than 10000 ms after it last
                        // changed, the video counts as halted and completion is simulated. The
                        // last position and its timestamp are shared by all players, not kept per
                        // context. startMediaPlayer() resets the position to -1.
                        long lDeltaMs = System.currentTimeMillis() - mUpdateTimeMs;
                        if ( lDeltaMs > 10000 ) {
                            // halted; simulate end of file
                            logError( "Video halted for " + lDeltaMs + " ms" );
                            onCompletion( context.mediaPlayer );
                        }
                    }
                    else {
                        mPreviousVideoPosition = msec;
                        mUpdateTimeMs = System.currentTimeMillis();
                    }

                    // get the elapsed time (milliseconds); this will be the same for all players
                    int nElapsedMilliSeconds = (int)(SystemClock.uptimeMillis() - context.startTime);
                    if ( nElapsedMilliSeconds > 0 ) {
                        // if the position obtained from the player is not within reasonable limits,
                        // use the elapsed time instead
                        double dRatio = ((double)msec) / nElapsedMilliSeconds;
                        double dDifference = (double)nElapsedMilliSeconds - (double)msec;
                        // The player position is replaced by the elapsed time only when both tests
                        // fail: the ratio is outside 0.90 to 1.10 and the gap is over 1200 ms. For
                        // example, elapsed 10000 and position 8500 gives a ratio of 0.85 and a gap
                        // of 1500, so 10000 is returned. Elapsed 5000 and position 4000 gives a
                        // ratio of 0.8 but a gap of only 1000, so 4000 is kept.
                        if ( ( ( dRatio > 1.10f ) ||
                               ( dRatio < 0.90f ) ) &&
                             ( ( dDifference > 1200 ) ||
                               ( dDifference < -1200 ) ) ) {
                            logInfo( "Video (" + nativeMediaControlObject + ") Position is at " + msec + "/" + nElapsedMilliSeconds );
                            msec = nElapsedMilliSeconds;
                        }
                    }
                }
            }
        }

        // done
        return msec;
    }

    //
    // getVideoDuration
    //
    private int getVideoDurationMs( int nativeMediaControlObject ) {
        // result
        int nDuration = -1;

        logInfo("getVideoDurationMs(): " + nativeMediaControlObject);
        // find the context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // lock
            synchronized( context ) {
                // check
                if ( context.bPrepared ) {
                    // catch errors
                    try {
                        // Stays -1 when the player is unprepared, the id is unknown, or
                        // getDuration() throws.
                        nDuration = context.mediaPlayer.getDuration();
                    }
                    catch ( Exception ex ) {
                        // noop
                    }
                }
            }
        }

        // done
        return nDuration;
    }

    //
    // setVideoSoundLevel
    //
    private static final boolean SOUNDLEVEL_ALWAYS_SET_SYSTEM = true;

    private void setVideoSoundLevel( int nativeMediaControlObject, float level ) {
        if ( SOUNDLEVEL_ALWAYS_SET_SYSTEM ) {
            // find the context
            MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
            if ( context != null ) {
                // lock
                synchronized( context ) {
                    // calculate the volume range
                    AudioManager audioManager = (AudioManager)m_Context.getSystemService( Context.AUDIO_SERVICE );
                    int nMax = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
                    // Scales the 0..1 level to a stream index, truncating. For example, 0.5 with a
                    // maximum of 15 gives 7. This sets the global music stream volume, so it
                    // affects every player. The context is used only to check that the id exists.
                    int nIndex = (int)( nMax * level );

                    // verbose
                    logInfo( "setVideoSoundLevel(): level = " + String.format( "%.2f", level ) + ", index = " + nIndex + "/" + nMax + " @ " + nativeMediaControlObject );
                    // set the volume
                    audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, nIndex, 0 );
                }
            }
        }
    }

    //
    // create a camera
    //
    private boolean createCamera( int nativeMediaControlObject ) {
        // result
        boolean bResult = false;

        // verbose
        logInfo( "createCamera()" );

        // only one camera at a time
        if ( m_Camera == null ) {
            // the media-control objects may not be reused
            Assert.assertNull( m_MediaContextHash.get( nativeMediaControlObject ) );

            // Only one camera may be open. The context is registered even when the device has no
            // camera, in which case the method returns false.
            PackageManager pm = m_Context.getPackageManager();

            // the new context
            MediaControlContext context = new MediaControlContext();

            // store
            context.nativeMediaControlObject = nativeMediaControlObject;
            context.viewAlpha = 1.0f;
            // There is no asynchronous preparation for the camera, so it counts as prepared from
            // the start.
            context.bPrepared = true;
            context.bPlaying = false;
            context.startTime = 0;
            context.bAudioOnly = false;

            // create the output handler
            context.drawable = new DrawableVideoView( m_Renderer, m_VideoSurfaceView );

            // add to hashtable
            m_MediaContextHash.put( nativeMediaControlObject, context );

            // check for camera support
            if ( !pm.hasSystemFeature( PackageManager.FEATURE_CAMERA ) &&
                 !pm.hasSystemFeature( PackageManager.FEATURE_CAMERA_FRONT ) ) {
                logError( "Camera is not supported" );
            }
            else if ( Util.isAVINSupported() ) {
                if ( m_Camera == null ) {
                    try {
                        // open the camera
                        m_Camera = Camera.open( 0 );

                        // reference count
                        if ( m_nMediaPlayerUsers++ == 0 ) {
                            // show it
                            showVideoView();
                        }
                    }
                    catch ( Exception ex ) {
                        logError( "Exception: " + ex );
                        // On an open failure the partial camera is released, but the method still
                        // returns true once AV input is supported.
                        if ( m_Camera != null ) {
                            m_Camera.release();
                            m_Camera = null;
                        }
                    }
                }

                // audio input
                if ( m_AudioPassThrough == null ) {
                    // Audio pass-through is created once and is shared with whichever camera
                    // context is active.
                    m_AudioPassThrough = new AudioPassThrough( m_Context );
                }

                // success
                bResult = true;
            }
        }

        // done
        return bResult;
    }

    //
    // release a camera
    //
    private void releaseCamera( int nativeMediaControlObject ) {
        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            logInfo( "releaseCamera()" );

            // remove from hash
            m_MediaContextHash.remove( nativeMediaControlObject );

            // release the drawable
            context.drawable = null;

            // release the camera
            if ( m_Camera != null ) {
                // The preview is stopped before the camera is released. The surface reference
                // count drops only if a camera was actually open.
                m_Camera.stopPreview();
                m_Camera.release();
                m_Camera = null;

                // decrement reference count
                if ( --m_nMediaPlayerUsers == 0 ) {
                    // hide it
                    hideVideoView();
                }
            }

            // release audio input
            if ( m_AudioPassThrough != null ) {
                m_AudioPassThrough.stop();
                m_AudioPassThrough = null;
            }
        }
    }

    //
    // startCameraPreview
    //
    private boolean startCameraPreview( int nativeMediaControlObject ) {
        // verbose
        logInfo( "startCameraPreview()" );

        // check
        if ( m_Camera == null ) {
            // Returns false when no camera was opened by createCamera().
            return false;
        }

        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );

        // update the view alpha
        setViewAlpha( m_VideoSurfaceView, context.viewAlpha );

        // Marks the camera as playing so drawVideoView() and setVideoViewAlpha() take effect.
        context.bPlaying = true;
        context.startTime = new Date().getTime();

        // set the destination window
        if ( context.drawable != null ) {
            logInfo( "Starting preview..." );
            try {
                // Same 1000 ms bounded wait for the video surface as in startMediaPlayer().
                m_VideoSurfaceReady.block( 1000 );

                // set handle
                SurfaceHolder holder = m_VideoSurfaceView.getHolder();
                m_Camera.setPreviewDisplay( holder );
                m_Camera.startPreview();
            }
            catch ( Exception ex ) {
                logError( "Exception: " + ex );
            }
        }

        // start audio input
        if ( m_AudioPassThrough != null ) {
            m_AudioPassThrough.start();
        }

        // done
        return true;
    }

    //
    // stopCameraPreview
    //
    private void stopCameraPreview( int nativeMediaControlObject ) {
        // Only logs. The preview and audio pass-through keep running until releaseCamera().
        logInfo( "stopCameraPreview()" );
    }

    //
    // set video output window
    //
    private void setVideoOutputWindow( int nativeMediaControlObject, int x, int y, int cx, int cy ) {
        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "setVideoOutputWindow()" );

            // update
            if ( context.drawable != null ) {
                context.drawable.setOutputRect( x, y, cx, cy );
            }
        }
    }

    //
    // draw video view
    //
    private void drawVideoView( int nativeMediaControlObject ) {
        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "drawVideoView(): " + nativeMediaControlObject );

            // redraw
            if ( ( ( !context.bAudioOnly && context.mediaPlayer != null ) || m_Camera != null ) &&
                 context.bPlaying && context.drawable != null ) {
                context.drawable.redraw();
            }
        }
    }

    //
    // set video view alpha
    //
    private void setVideoViewAlpha( int nativeMediaControlObject, int alpha ) {
        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "setVideoViewAlpha(): " + nativeMediaControlObject );

            // store
            context.viewAlpha = (float)(alpha/255.0);

            // apply
            if ( ( ( !context.bAudioOnly && context.mediaPlayer != null ) || m_Camera != null ) &&
                 context.bPlaying ) {
                setViewAlpha( m_VideoSurfaceView, context.viewAlpha );
            }
        }
    }

    //
    // set video scaling mode
    //
    private void setVideoScalingMode( int nativeMediaControlObject, int mode ) {
        // get context
        MediaControlContext context = m_MediaContextHash.get( nativeMediaControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "setVideoScalingMode(): " + nativeMediaControlObject + " mode=" + mode );

            // apply
            if ( context.drawable != null ) {
                context.drawable.setFit( mode );
            }
        }
    }

    //
    // handle onKeyDown
    //
    private void onKeyDown( int keyCode, KeyEvent keyEvent ) {
        String accesskey = null;
        String accesskey2 = null;

        // Android key codes 29..54 are KEYCODE_A..KEYCODE_Z and 7..16 are KEYCODE_0..KEYCODE_9.
        // The access key is the constant name without its prefix, for example KEYCODE_A gives "A".
        if ( (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z) || (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) ) {
            // A..Z and 0..9
            accesskey = KeyEvent.keyCodeToString( keyCode ).replaceFirst( "^KEYCODE_", "" );
        }
        else if ( (KeyEvent.KEYCODE_BUTTON_A <= keyCode && keyCode <= KeyEvent.KEYCODE_BUTTON_Z) ) {
            // Gamepad A-F
            accesskey = KeyEvent.keyCodeToString( keyCode ).replaceFirst( "^KEYCODE_", "" );
            // Gamepad keys 96..101 also send a plain letter: 96 gives 'A' and 98 gives 'C'.
            accesskey2 = Character.toString( (char)(keyCode - KeyEvent.KEYCODE_BUTTON_A + 'A') );
        }
        else if ( (KeyEvent.KEYCODE_BUTTON_1 <= keyCode && keyCode <= KeyEvent.KEYCODE_BUTTON_16) ) {
            // Gamepad buttons
            accesskey = KeyEvent.keyCodeToString( keyCode ).replaceFirst( "^KEYCODE_", "" );
            // Button index from 0. Key codes 188..197 also send GPI0..GPI9, while 198..203 send
            // only their key name.
            int nButton = (keyCode - KeyEvent.KEYCODE_BUTTON_1);
            if ( nButton < 10 ) {
                try {
                    accesskey2 = "GPI" + nButton;
                }
                catch ( Exception ex ) {
                }
            }
        }
        else if ( (KeyEvent.KEYCODE_F12 == keyCode) ) {
            // Audience button
            accesskey = "AUDIENCE";
        }

        // dispatch?
        if ( accesskey != null ) {
            // forward to native
            nativeOnAccesskey( accesskey );
        }

        // dispatch?
        if ( accesskey2 != null ) {
            // forward to native
            nativeOnAccesskey( accesskey2 );
        }
    }

    //
    // handle onLayoutChanged
    //
    private void onLayoutChanged() {
        // update transform
        if ( (m_Renderer != null) ) {
            // update matrix
            m_Renderer.updateTransform();

            // notify native
            nativeNotifyLayoutChanged();
        }
    }

    //
    // create a new web-view
    //
    private boolean createWebView( int nativeHTMLControlObject ) {
        // verbose
        logInfo( "createWebView()" );

        // the html-control objects may not be re-used
        Assert.assertNull( m_WebContextHash.get( nativeHTMLControlObject ) );

        // the new context
        WebControlContext context = new WebControlContext();

        {
            // create instance
            SyncMessageResult result = new SyncMessageResult();
            // Blocks until the UI handler has answered MSG_CREATE_WEBVIEW. The WebView is expected
            // in result.obj.
            sendSyncMessage( SmilActivity.MSG_CREATE_WEBVIEW, result );
            context.webView = (WebView)result.obj;
        }

        // valid?
        if ( context.webView == null ) {
            return false;
        }
        else {
            // create the output handler
            context.drawable = new DrawableView( m_Renderer, context.webView );

            // add to hashtable
            m_WebContextHash.put( nativeHTMLControlObject, context );

            // success
            return true;
        }
    }

    //
    // set output window
    //
    private void setWebViewOutputWindow( int nativeHTMLControlObject, int x, int y, int cx, int cy ) {
        // get context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "setWebViewOutputWindow()" );

            // update
            if ( context.drawable != null ) {
                context.drawable.setOutputRect( x, y, cx, cy );
            }
        }
    }

    //
    // playHTML
    //
    private void playHTML( int nativeHTMLControlObject, String strPage ) {
        // find the context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if ( context != null ) {
            // load
            logInfo( "playHTML(): " + strPage );
            loadUrl( context.webView, strPage );
        }
    }

    //
    // playWidget
    //
    private void playWidget( int nativeHTMLControlObject, String strPage, String cacheMode ) {
        // find the context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if ( context != null ) {
            // load
            logInfo( "playWidget(): " + strPage + " (" + cacheMode + ")" );
            loadWidget( context.webView, strPage, cacheMode );
        }
    }

    //
    // set web-view alpha
    //
    private void setWebViewAlpha( int nativeHTMLControlObject, int alpha ) {
        // find the context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "setWebViewAlpha(): " + nativeHTMLControlObject);

            // apply
            setViewAlpha(context.webView, (float)(alpha/255.0) );
        }
    }

    //
    // set web background color
    //
    private void setWebViewBackgroundColor( int nativeHTMLControlObject, int color ) {
        // find the context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "setWebViewBackground(): " + nativeHTMLControlObject);

            // apply
            setViewBackgroundColor( context.webView, color );
        }
    }

    //
    // draw webview on canvas
    //
    private void drawWebView( int nativeHTMLControlObject ) {
        // find the HTML-control context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if (context != null) {
            // redraw
            logInfo( "drawWebView(): " + nativeHTMLControlObject );
            // The drawable is set before a web context is stored, so it is non-null here.
            context.drawable.redraw();
        }
    }

    //
    // remove web view
    //
    private void removeWebView( int nativeHTMLControlObject ) {
        // find the context
        WebControlContext context = m_WebContextHash.get( nativeHTMLControlObject );
        if ( context != null ) {
            // verbose
            logInfo( "removeWebView()" );

            // notify
            sendMessage( SmilActivity.MSG_REMOVE_WEBVIEW, context.webView );

            // remove from hashtable
            m_WebContextHash.remove( nativeHTMLControlObject );
        }
    }

    /**
     * Logs every WebView currently registered.
     */
    public void dumpWebContextHash() {
        // walk
        Collection<WebControlContext> listWebControls = m_WebContextHash.values();

        // verbose
        logInfo( "Created WebViews:" );
        for ( WebControlContext c : listWebControls )
            logInfo( "  " + c.webView );
    }

    //
    // video player support
    //
    private void showVideoView() {
        // show
        sendMessage( SmilActivity.MSG_SHOW_VIDEO_VIEW );
    }

    private void hideVideoView() {
        logInfo( "Releasing video surface" );

        // hide
        sendMessage( SmilActivity.MSG_HIDE_VIDEO_VIEW );
    }

    private void loadUrl( WebView view, String data ) {
        // convert to argument bundle
        Bundle args = new Bundle();
        args.putString( "url", data );

        // send
        sendMessage( SmilActivity.MSG_LOAD_URL, view, args );
    }

    private void loadWidget( WebView view, String data, String cacheMode ) {
        // convert to argument bundle
        Bundle args = new Bundle();
        args.putString( "url", data );
        args.putString( "cache", cacheMode );

        // send
        sendMessage( SmilActivity.MSG_LOAD_WIDGET, view, args );
    }

    /**
     * These codes go to the UI handler (SmilActivity.MSG_*), not to this handler's MSG_* constants.
     */
    private void setViewAlpha( View view, float fAlpha ) {
        // wrap
        Bundle args = new Bundle();
        args.putFloat("alpha", fAlpha );

        // send
        sendMessage( SmilActivity.MSG_SET_VIEW_ALPHA, view, args );
    }

    private void setViewBackgroundColor( View view, int nColor ) {
        // wrap
        Bundle args = new Bundle();
        args.putInt( "bgcolor", nColor );

        // send
        sendMessage( SmilActivity.MSG_SET_VIEW_BGCOLOR, view, args );
    }

    /**
     * All sendMessage overloads post to the UI handler, never to this handler itself.
     */
    private void sendMessage( int what ) {
        m_UIHandler.obtainMessage( what ).sendToTarget();
    }

    private void sendMessage( int what, Object obj ) {
        m_UIHandler.obtainMessage( what, obj ).sendToTarget();
    }

    /**
     * Sends a message to the UI handler and blocks this thread until the receiver calls notify()
     * on the same Message. The monitor is taken before sendToTarget(), so a receiver that must
     * also hold the monitor to notify cannot do so before wait() has started. If the receiver
     * never notifies, this thread blocks for good. An interruption is only logged, and the caller
     * then reads whatever the result holds.
     */
    private void sendSyncMessage( int what, Object object ) {
        // create message
        Message message = m_UIHandler.obtainMessage( what, object );

        // wait
        synchronized( message ) {
            // send
            message.sendToTarget();

            // wait for completion
            try {
                // block on it
                message.wait();
            }
            catch ( Exception ex ) {
                logError( "Exception: " + ex );
            }
        }
    }

    private void sendMessage( int what, Object object, Bundle data ) {
        // create message
        Message message = m_UIHandler.obtainMessage( what, object );
        message.setData( data );

        // send
        message.sendToTarget();
    }

    //
    // set renderer
    //
    public Renderer setRenderer( String pixelsConstraint ) {
        // check for 1080p constraint on framebuffer size
        if ( pixelsConstraint != null &&
             ( pixelsConstraint.equals( "1080p" ) || pixelsConstraint.equals( "1080P" ) ) ) {
            // check for 1080p output mode
            String systemOutputMode = Util.readSysClassAsString( "/sys/class/display/mode" );
            // Values read from sysfs usually end in a newline.
            systemOutputMode = systemOutputMode.trim();

            if ( systemOutputMode.equals( "1080p" ) || systemOutputMode.equals( "1080i" ) ) {
                // create if needed
                if ( m_Aml1080Renderer == null ) {
                    m_Aml1080Renderer = new Aml1080Renderer( m_Context );
                }
                if ( m_Aml1080Renderer != null ) {
                    // swap with AML renderer
                    m_Renderer = m_Aml1080Renderer;

                    // disable normal renderer
                    m_DefaultRenderer.enable( false );

                    // enable the AML renderer
                    m_Aml1080Renderer.enable( true );

                    // done
                    return m_Renderer;
                }
            }
        }

        // swap with default renderer
        m_Renderer = m_DefaultRenderer;

        // disable 1080 renderer
        if ( m_Aml1080Renderer != null ) {
            m_Aml1080Renderer.enable( false );
        }

        // enable the default renderer
        m_DefaultRenderer.enable( true );

        // done
        return m_Renderer;
    }

    public Renderer getRenderer() {
        return m_Renderer;
    }

    //
    // logging helper methods
    //
    private static void logVerbose( String message ) {
        // Verbose and info logs are dropped while DEBUG is false, but their message strings are
        // still built. Errors are always logged.
        if ( DEBUG ) {
            Log.v( TAG, message );
        }
    }

    private static void logInfo( String message ) {
        if ( DEBUG ) {
            Log.i( TAG, message );
        }
    }

    private static void logError( String message ) {
        Log.e( TAG, message );
    }

    /**
     * Starts the update activity by explicit class name, passing the task id and URL as extras.
     */
    private void execFirmwareUpdate(String id, String _url) {
        logInfo( "execFirmareUpdate #" + id + ": " + _url);
        Intent i = new Intent();
        i.setClassName("com.norrelio.update", "com.norrelio.update.SystemUpdate");
        i.putExtra("task_id", id );
        i.putExtra("url", _url);
        m_Context.startActivity(i);
    }
}
