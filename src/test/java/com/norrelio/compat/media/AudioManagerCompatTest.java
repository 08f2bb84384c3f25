/*
 * Checks AudioManagerCompat against Robolectric's shadow audio manager. Volume indexes map
 * linearly onto levels 0..1 over the stream's min..max index. Volume text is parsed as a level, a
 * percent, decibels or mute, and decibels are converted through the host's per-index curve. Mute
 * and the default output device follow the host. Every test starts from indexes 1..11, set in
 * setUp.
 */
package com.norrelio.compat.media;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioManagerCompatTest {
    /**
     * What getStreamVolumeIndex returns for a level outside 0..1 or NaN.
     */
    private static final int INVALID = Integer.MIN_VALUE;
    private static final int SPEAKER = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;

    private AudioManager audioManager;
    private ShadowAudioManager host;
    private AudioManagerCompat compat;

    @Before
    public void setUp() {
        audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        host = shadowOf(audioManager);
        // Indexes 1..11; the host gives -inf dB at 1, -90 dB at 2 and 0 dB at 11
        host.setStreamMinVolume(1);
        host.setStreamMaxVolume(11);
        compat = AudioManagerCompat.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void levelsAndIndexesConvertBothWays() {
        assertEquals(0.0, compat.getStreamVolumeLevel(STREAM_MUSIC, 1), 1e-9);
        // Level is (index - min) / (max - min): (6 - 1) / (11 - 1) = 0.5.
        assertEquals(0.5, compat.getStreamVolumeLevel(STREAM_MUSIC, 6), 1e-9);
        assertEquals(1.0, compat.getStreamVolumeLevel(STREAM_MUSIC, 11), 1e-9);
        // Indexes outside 1..11 give NaN rather than a clamped level.
        for (int index : new int[] { 0, 12, INVALID }) {
            assertTrue(Double.isNaN(compat.getStreamVolumeLevel(STREAM_MUSIC, index)));
        }
        assertEquals(1, compat.getStreamVolumeIndex(STREAM_MUSIC, 0.0));
        assertEquals(4, compat.getStreamVolumeIndex(STREAM_MUSIC, 0.25)); // 1 + round(2.5)
        assertEquals(11, compat.getStreamVolumeIndex(STREAM_MUSIC, 1.0));
        for (double level : new double[] { -0.1, 1.1, Double.NaN }) {
            assertEquals(INVALID, compat.getStreamVolumeIndex(STREAM_MUSIC, level));
        }

        // 0.3 maps to index 1 + round(0.3 · 10) = 4, which reads back as (4 - 1) / 10 = 0.3.
        compat.setStreamVolumeLevel(STREAM_MUSIC, 0.3);
        assertEquals(4, audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(0.3, compat.getStreamVolumeLevel(STREAM_MUSIC), 1e-9);
        compat.setStreamVolumeLevel(STREAM_MUSIC, 1.5); // out of range: volume left alone
        assertEquals(4, audioManager.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void volumeTextParsesAsLevelPercentDecibelsOrMute() {
        assertEquals(0.5, compat.getStreamVolumeLevel(STREAM_MUSIC, "50%"), 1e-9);
        assertEquals(0.25, compat.getStreamVolumeLevel(STREAM_MUSIC, "0.25"), 1e-9);
        assertEquals(0.0, compat.getStreamVolumeLevel(STREAM_MUSIC, "mute"), 1e-9);
        // More than 100%, a negative number, a word, empty text, "db" without a number and null
        // all give NaN.
        for (String bad : new String[] { "150%", "-1", "loud", "", "db", null }) {
            assertTrue(bad, Double.isNaN(compat.getStreamVolumeLevel(STREAM_MUSIC, bad)));
        }
        // -inf dB at the lowest index extrapolates to -100 dB, so -50 dB is half way
        assertEquals(0.5, compat.getStreamVolumeLevel(STREAM_MUSIC, "-50db"), 1e-6);
        // dB below the lowest index clamps to level 0, and above 0 dB to level 1.
        assertEquals(0.0, compat.getStreamVolumeLevel(STREAM_MUSIC, "-150db"), 1e-9);
        assertEquals(1.0, compat.getStreamVolumeLevel(STREAM_MUSIC, "3db"), 1e-9);
        // From -90 dB at index 2 to 0 dB at 11, each index is 10 dB, so index 1 sits at -100 dB.
        // -50 dB is then index 6, level (6 - 1) / 10 = 0.5, and reads back as -50 dB.
        compat.setStreamVolumeDb(STREAM_MUSIC, -50f, SPEAKER);
        assertEquals(6, audioManager.getStreamVolume(STREAM_MUSIC));
        assertEquals(-50f, compat.getStreamVolumeDb(STREAM_MUSIC, SPEAKER), 1e-4f);
        assertTrue(Float.isNaN(compat.getStreamVolumeDb(STREAM_MUSIC, "loud", SPEAKER)));

        // With only two indexes the lowest dB is taken as 60 dB below the top
        host.setStreamMinVolume(0);
        host.setStreamMaxVolume(1);
        // -30 dB lies half way from -60 dB to 0 dB, so the level is 0.5.
        assertEquals(0.5, compat.getStreamVolumeLevel(STREAM_MUSIC, -30f, SPEAKER), 1e-6);
    }

    @Test
    public void muteAndDefaultDeviceFollowTheHost() {
        compat.setStreamMute(STREAM_MUSIC, true);
        assertTrue(compat.isStreamMute(STREAM_MUSIC));
        compat.setStreamMute(STREAM_MUSIC, false);
        assertFalse(compat.isStreamMute(STREAM_MUSIC));

        // The built-in speaker is reported while the host lists no output devices.
        assertEquals(SPEAKER, compat.getDefaultDeviceType()); // no output devices
        host.setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build()));
        assertEquals(AudioDeviceInfo.TYPE_HDMI, compat.getDefaultDeviceType());
    }
}
