/*
 * Measures one wall-clock interval tagged with a TimerType, storing start and end milliseconds in
 * a mutable Pair. The constructor seeds the pair with Long.MIN_VALUE and Long.MAX_VALUE as "not
 * yet set" markers; start() then end() replace them and end() marks the timer stopped.
 */
package com.elvalio.itelmobiledialer.testunit;

public class TestTimer {
    private TimerType type;
    private Pair<Long> startTimeEndTimePair;
    private boolean isStopped = false;

    /**
     * Inner (non-static) class, so each Pair is tied to the TestTimer that created it.
     */
    public class Pair<T> {

        private T memberOne;
        private T memberTwo;

        public Pair(T memberOne, T memberTwo) {
            this.memberOne = memberOne;
            this.memberTwo = memberTwo;
        }

        public T getMemberOne() {
            return memberOne;
        }

        public void setMemberOne(T memberOne) {
            this.memberOne = memberOne;
        }

        public T getMemberTwo() {
            return memberTwo;
        }

        public void setMemberTwo(T memberTwo) {
            this.memberTwo = memberTwo;
        }

        @Override
        public String toString() {
            return "<" + memberOne + ", " + memberTwo + ">";
        }

    }

    public TestTimer(TimerType type) {

        this.type = type;
        // MAX_VALUE in the second slot is what callers test to tell that end() has not run yet.
        startTimeEndTimePair = new Pair<>(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public Pair<Long> getStartTimeEndTimePair() {
        return startTimeEndTimePair;
    }

    public void start() {
        startTimeEndTimePair.setMemberOne(System.currentTimeMillis());
    }

    public void end() {
        startTimeEndTimePair.setMemberTwo(System.currentTimeMillis());
        isStopped = true;
    }

    @Override
    public String toString() {
        return type.toString() + "\n\t" + startTimeEndTimePair.toString();
    }

    /**
     * Subtracts start from end, e.g. start at 1000 and end at 1250 gives 250 milliseconds.
     */
    public long getDifference() {

        return getStartTimeEndTimePair().getMemberTwo() - getStartTimeEndTimePair().getMemberOne();
    }

    public boolean isStopped() {
        return isStopped;
    }
}
