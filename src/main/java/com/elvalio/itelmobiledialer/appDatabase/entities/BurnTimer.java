/*
 * A Room entity for the "burn_timers" table that stores one timer per target: the time in
 * milliseconds and the index of the chosen option. Rows are usually built with the nested builder,
 * which fills a fresh entity field by field.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "burn_timers")
public class BurnTimer {

    /**
     * Because autoGenerate is false, the caller must supply the target, and it is the row key, so
     * a target has at most one row.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "target")
    @NonNull
    public String target;

    @ColumnInfo(name = "burn_time_millis")
    public long burnTimeMillis;

    /**
     * Kept beside the millisecond value so the chosen option can be restored without mapping the
     * time back to a choice.
     */
    @ColumnInfo(name = "burn_timer_selection_index")
    public int burnTimerSelectionIndex;

    public String getTarget() {
        return target;
    }

    public long getBurnTimeMillis() {
        return burnTimeMillis;
    }

    public int getBurnTimerSelectionIndex() {
        return burnTimerSelectionIndex;
    }

    /**
     * Any field not set stays at its Java default: null target, 0 index, 0 milliseconds.
     */
    public static final class BurnTimerBuilder {
        public String target;
        public int burnTimerSelectionIndex;
        public long burnTimeMillis;

        private BurnTimerBuilder() {
        }

        public static BurnTimerBuilder newBuilder() {
            return new BurnTimerBuilder();
        }

        public BurnTimerBuilder withTarget(String target) {
            this.target = target;
            return this;
        }

        public BurnTimerBuilder withBurnTimerSelectionIndex(int burnTimerSelectionIndex) {
            this.burnTimerSelectionIndex = burnTimerSelectionIndex;
            return this;
        }

        public BurnTimerBuilder withBurnTimeMillis(long burnTimeMillis) {
            this.burnTimeMillis = burnTimeMillis;
            return this;
        }


        /**
         * Copies the three builder fields into a new entity through the no-arg constructor, so one
         * builder can produce several independent rows.
         */
        public BurnTimer build() {
            BurnTimer burnTimer = new BurnTimer();
            burnTimer.burnTimerSelectionIndex = burnTimerSelectionIndex;
            burnTimer.burnTimeMillis = burnTimeMillis;
            burnTimer.target = target;
            return burnTimer;
        }
    }
}
