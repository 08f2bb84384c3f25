package com.norrelio.player;

/**
 * Splits each frame into a 5 x 5 grid and compares the same region across two frames; motion is
 * reported when enough regions lose correlation.
 */
public final class CameraSensorAlgorithm {
    public static final class MotionSensingRegion {
        public final int mLeft;
        public final int mTop;
        public final int mRight;
        public final int mBottom;

        public final double mThreshold;    // below this correlation the region is detected as a non-stable region
        public final double mWeight;       // the region's correlation weight

        public double mCorrelation = 0.0;  // current correlation of this region
        public boolean mIsMotion = false;  // current state of this region is in motion (non-stable)

        public MotionSensingRegion(int aLeft, int aTop, int aRight, int aBottom, double aThreshold, double aWeight) {
            mLeft = aLeft;
            mTop = aTop;
            mRight = aRight;
            mBottom = aBottom;
            mThreshold = aThreshold;
            mWeight = aWeight;
        }

        @Override
        public final String toString() {
            return "[" + mLeft + ", " + mTop + ", " + mRight + ", " + mBottom + "]";
        }

        // a region is detected as a non-stable region when its correlation drops below the threshold.
        private void correlate(byte[] aFrame1, byte[] aFrame2, int aStride) {
            // nativeCorrelate fills five values, read below as the means of frame 1 and frame 2,
            // then the means of x*x, y*y and x*y over the region.
            double[] result = new double[5];
            nativeCorrelate(result, aFrame1, aFrame2, mLeft, mTop, mRight - mLeft, mBottom - mTop, aStride);

            double x_mean = result[0];
            double y_mean = result[1];
            // Blending 75% measured with 25% of a fixed term gives variance = 0.75 * measured
            // variance + 64, and the same for covariance. A flat region in both frames (variance
            // 0) then gives 64 / 64 = 1.0, which counts as stable instead of dividing zero by
            // zero.
            double xx_mean = 0.75 * result[2] + 0.25 * (x_mean * x_mean + 16.0 * 16.0);
            double yy_mean = 0.75 * result[3] + 0.25 * (y_mean * y_mean + 16.0 * 16.0);
            double xy_mean = 0.75 * result[4] + 0.25 * (x_mean * y_mean + 16.0 * 16.0);
            mCorrelation = (xy_mean - x_mean * y_mean) / Math.sqrt((xx_mean - x_mean * x_mean) * (yy_mean - y_mean * y_mean));
            // The state holds until the next correlate call.
            mIsMotion = (mCorrelation < mThreshold);
        }

        // in motion: report a motion alarm, otherwise stable.
        private boolean isMotion() {
            return mIsMotion;
        }

    } // end of class MotionSensingRegion

    /* regions that are collected and described: motion detection regions */
    public MotionSensingRegion[] mRegions = null;

    public int mPrevWidth = 0;
    public int mPrevHeight = 0;

    private static final int WIDTH_SPLIT = 5;
    private static final int HEIGHT_SPLIT = 5;
    private static final double REGION_CORRELATION_THRESHOLD = 0.6;
    private static final double MINIMAL_MOTION_THRESHOLD = 7.5;

    // reset all metrics. 
    public final void reset() {
        mRegions = null;
        mPrevWidth = 0;
        mPrevHeight = 0;
    }

    // build motion sense regions
    private void buildRegions(int aWidth, int aHeight) {
        mRegions = new MotionSensingRegion[WIDTH_SPLIT * HEIGHT_SPLIT];
        for (int j = 0; j < HEIGHT_SPLIT; j++) {
            for (int i = 0; i < WIDTH_SPLIT; i++) {
                // Integer division makes adjacent regions share an edge and cover the whole frame.
                // For example, width 642 gives edges 0, 128, 256, 385, 513 and 642.
                int left = i * aWidth / WIDTH_SPLIT;
                int right = (i + 1) * aWidth / WIDTH_SPLIT;
                int top = j * aHeight / HEIGHT_SPLIT;
                int bottom = (j + 1) * aHeight / HEIGHT_SPLIT;

                // Each weight is 1/25 = 0.04, so all weights sum to 1.
                mRegions[j * WIDTH_SPLIT + i] = new MotionSensingRegion(left, top, right, bottom, REGION_CORRELATION_THRESHOLD, 1.0 / (WIDTH_SPLIT * HEIGHT_SPLIT));
            }
        }
    }

    private boolean prepareRegions(byte[] aFrame1, byte[] aFrame2, int aWidth, int aHeight) {
        boolean rt = false;

        // camera preview size changed.
        if (aWidth != mPrevWidth || aHeight != mPrevHeight) {
            mRegions = null;
            mPrevWidth = aWidth;
            mPrevHeight = aHeight;
        } else if (aFrame1 != null && aFrame2 != null) {
            // prepare and build sense regions
            if (mRegions == null) {
                buildRegions(aWidth, aHeight);
            }

            rt = true;
        }

        return rt;
    }

    public final void sense(byte[] aFrame1, byte[] aFrame2, int aWidth, int aHeight) {
        // On a false return the regions keep their last motion state.
        if (!prepareRegions(aFrame1, aFrame2, aWidth, aHeight)) {
            return;
        }

        // sense motion detection by scan all pixel in a frame.
        for (MotionSensingRegion region : mRegions) {
            // The stride equals the width, so frames must begin with rows of one byte per pixel.
            region.correlate(aFrame1, aFrame2, aWidth);
        }
    }

    /**
     * Returns false after reset, or before any regions are built.
     */
    public final boolean isMotion() {
        if (mRegions != null) {
            int motions = 0;
            for (MotionSensingRegion region : mRegions) {
                if (region.isMotion()) {
                    // The count is an integer, so more than 7.5 means at least 8 of the 25
                    // regions.
                    if (++motions > MINIMAL_MOTION_THRESHOLD) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private native static void nativeCorrelate(double[] aResult, byte[] aFrame1, byte[] aFrame2, int aLeft, int aTop, int aWidth, int aHeight, int aFrameWidth);
}
