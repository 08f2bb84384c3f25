/*
 * Copies live microphone audio to the music stream on a background thread. start spawns the worker
 * only if none exists; stop interrupts the worker and waits for it to end. Both run under the
 * instance lock, so they cannot overlap. The worker moves 48 kHz stereo 16-bit PCM until it is
 * interrupted or a read returns nothing, then releases both devices.
 */
package com.norrelio.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

class AudioPassThrough {
    private static final boolean DEBUG = false;
    private static final String TAG = "AudioPassThrough";
    private AudioManager mAudioManager;
    /**
     * Stays non-null from start until stop, even after the worker has ended on its own; until stop
     * is called, start does nothing.
     */
    private Thread mWorker;

    public AudioPassThrough(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mWorker = null;
    }

    public synchronized void start() {
        if (mWorker == null) {
            mWorker = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            });
            mWorker.start();
            return;
        }
    }

    public synchronized void stop() {
        if (mWorker != null) {
            mWorker.interrupt();

            // Wait for the worker to finish
            for (; ; ) {
                try {
                    mWorker.join();
                    break;
                } catch (InterruptedException e) {
                    // keep waiting
                }
            }
            mWorker = null;
            return;
        }
    }

    private void work() {
        AudioRecord arec = null;
        AudioTrack atrack = null;
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            int samplerateInHz = 48000;
            int channelConfigOut = AudioFormat.CHANNEL_OUT_STEREO;
            int channelConfigIn = AudioFormat.CHANNEL_IN_STEREO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            int audioSource = MediaRecorder.AudioSource.MIC;
            int streamType = AudioManager.STREAM_MUSIC;

            // The same minimum size is used for the record buffer, the track buffer and each chunk
            // copied.
            int bufsize = AudioRecord.getMinBufferSize(samplerateInHz, channelConfigIn, audioEncoding);

            arec = new AudioRecord(audioSource, samplerateInHz, channelConfigIn, audioEncoding, bufsize);
            atrack = new AudioTrack(streamType, samplerateInHz, channelConfigOut, audioEncoding, bufsize, AudioTrack.MODE_STREAM);

            mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            logInfo("isSpeakerPhoneOn = " + mAudioManager.isSpeakerphoneOn());

            byte[] buffer = new byte[bufsize];
            int bytes_read;
            arec.startRecording();
            atrack.play();
            // Thread.interrupted() also clears the flag. The loop ends on the interrupt from stop,
            // or when read returns zero or an error.
            while (!Thread.interrupted()) {
                bytes_read = arec.read(buffer, 0, buffer.length);
                if (bytes_read <= 0) {
                    logInfo("audio stop");
                    break;
                }
                atrack.write(buffer, 0, bytes_read);
            }
            arec.stop();
            atrack.stop();
        } catch (Exception ex) {
            logError("Exception: " + ex);
        } finally {
            // However the worker ends, the microphone and the track are released.
            if (arec != null)
                arec.release();
            if (atrack != null)
                atrack.release();
        }
    }

    /**
     * Verbose and info messages print only when DEBUG is true; errors always print.
     */
    private static void logVerbose(String logMessage) {
        if (DEBUG)
            Log.v(TAG, logMessage);
    }

    private static void logInfo(String logMessage) {
        if (DEBUG)
            Log.i(TAG, logMessage);
    }

    private static void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
