package org.dallator.library.renderarch.arch.input.camerainput;

/**
 * Timing samples of the camera input.
 */
public class FpsSampler {

    /**
     * Sum and count of the time costs recorded under one name.
     */
    public static class AnalysisEntity {
        private long sumTimeConsuming;
        private int count;

        public void refreshTime(long timeCost) {
            sumTimeConsuming += timeCost;
            count++;
        }

        public long getSumTimeConsuming() {
            return sumTimeConsuming;
        }

        public int getCount() {
            return count;
        }
    }
}
