/*
 * Checks CameraSensorAlgorithm, which splits a W by H frame pair into a 5 by 5 grid, correlates
 * each region of the two frames through the native code that LibraryLoader loads, and flags motion
 * per region and for the whole frame. Frames are built from row stripes so that each region's
 * correlation can be worked out by hand. The first sense at a new size only records the size, so
 * results need a second call.
 */
package com.norrelio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraSensorAlgorithmTest {

    // A width that 5 does not divide gives regions 10 and 11 pixels wide; 4 rows each.
    private static final int W = 53, H = 20;

    @Before
    public void loadNativeCorrelate() {
        assertTrue(LibraryLoader.initialize(RuntimeEnvironment.getApplication()));
    }

    /** Region r (row-major in the 5 x 5 grid) as row stripes of mean +/- amplitude; amplitude 0 is flat. */
    private static void fill(byte[] frame, int r, int mean, int amplitude) {
        int i = r % 5, j = r / 5;
        for (int y = j * H / 5; y < (j + 1) * H / 5; y++) {
            // Integer division puts the column edges at 0, 10, 21, 31, 42 and 53, so every pixel
            // falls in exactly one region.
            for (int x = i * W / 5; x < (i + 1) * W / 5; x++) {
                // Even rows get mean plus amplitude and odd rows mean minus it, so a negative
                // amplitude inverts the stripes; the cast keeps only the low eight bits.
                frame[y * W + x] = (byte) (mean + (y % 2 == 0 ? amplitude : -amplitude));
            }
        }
    }

    private static byte[] stripes(int amplitude) {
        byte[] frame = new byte[W * H];
        for (int r = 0; r < 25; r++) fill(frame, r, 128, amplitude);
        return frame;
    }

    private static CameraSensorAlgorithm sensed(byte[] frame1, byte[] frame2) {
        CameraSensorAlgorithm algorithm = new CameraSensorAlgorithm();
        algorithm.sense(frame1, frame2, W, H);  // a new size is only recorded
        algorithm.sense(frame1, frame2, W, H);
        return algorithm;
    }

    @Test
    public void regionIsInMotionBelowCorrelationPointSix() {
        // Variance and covariance are taken as 0.75 of the measured ones plus 64.
        byte[] frame1 = stripes(30), frame2 = stripes(30);
        fill(frame1, 0, 128, 5);
        fill(frame2, 0, 128, -5);               // inverted: (64 - 18.75) / (64 + 18.75)
        fill(frame1, 1, 128, 4);
        fill(frame2, 1, 128, -4);               // inverted, weaker: (64 - 12) / (64 + 12)
        fill(frame1, 2, 128, 16);
        fill(frame2, 2, 128, 0);                // stripes gone: 64 / sqrt(256 * 64)
        fill(frame1, 3, 0, 0);
        fill(frame2, 3, 255, 0);                // flat to flat
        fill(frame2, 4, 178, 30);               // the same stripes 50 brighter

        CameraSensorAlgorithm algorithm = sensed(frame1, frame2);

        // Amplitude 5 gives variance 25 and covariance -25, scaled to 18.75 and -18.75, so the
        // correlation is 45.25 / 82.75, about 0.547, below 0.6. Amplitude 4 gives 52 / 76, about
        // 0.684, not motion. Region 2 gives 64 / sqrt(256 * 64) = 0.5. Flat regions give 64 / 64 =
        // 1, and a brightness shift leaves covariance unchanged, so region 4 is 1.
        double[] expected = {45.25 / 82.75, 52.0 / 76.0, 0.5, 1.0, 1.0};
        boolean[] motion = {true, false, true, false, false};
        for (int r = 0; r < 25; r++) {
            CameraSensorAlgorithm.MotionSensingRegion region = algorithm.mRegions[r];
            assertEquals("region " + r, r < 5 ? expected[r] : 1.0, region.mCorrelation, 1e-12);
            assertEquals("region " + r, r < 5 && motion[r], region.mIsMotion);
        }
        // Two moving regions are far short of the count the frame needs.
        assertFalse(algorithm.isMotion());
    }

    @Test
    public void motionNeedsEightOfTheTwentyFiveRegions() {
        byte[] still = stripes(30), seven = stripes(30), eight = stripes(30);
        // r * 3 spreads the inverted regions over the grid (0, 3, ..., 18 or 21); an inverted
        // region at amplitude 30 correlates well below 0.6.
        for (int r = 0; r < 7; r++) fill(seven, r * 3, 128, -30);
        for (int r = 0; r < 8; r++) fill(eight, r * 3, 128, -30);

        CameraSensorAlgorithm algorithm = new CameraSensorAlgorithm();
        algorithm.sense(still, eight, W, H);
        assertFalse("first frames at a new size", algorithm.isMotion());
        algorithm.sense(still, eight, W, H);
        assertTrue(algorithm.isMotion());
        algorithm.sense(still, seven, W, H);
        assertFalse(algorithm.isMotion());
        assertEquals(7, Arrays.stream(algorithm.mRegions).filter(region -> region.mIsMotion).count());

        algorithm.sense(still, eight, W, H);
        // A width of W - 1 starts over: that call only records the new size, so motion reads false
        // even with eight moving regions.
        algorithm.sense(still, eight, W - 1, H);
        assertFalse("first frames at a new size", algorithm.isMotion());
    }
}
