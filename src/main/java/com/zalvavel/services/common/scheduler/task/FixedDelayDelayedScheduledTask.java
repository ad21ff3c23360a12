/*
 * Base for periodic jobs: subclasses supply execute(), and schedule() registers this task with an
 * executor using the timing given at construction. The timing fields are private and never change
 * after construction. Every schedule call therefore starts another independent repetition with the
 * same timing.
 */
package com.zalvavel.services.common.scheduler.task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Task that runs on a fixed delay after an initial delay</h1>
 * {@link #schedule(ScheduledExecutorService)} sets it going; each run calls {@link #execute()}.
 */
public abstract class FixedDelayDelayedScheduledTask implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(FixedDelayDelayedScheduledTask.class);

    private TimeUnit timeUnit;
    private Long initialDelay;
    private Long delay;

    public FixedDelayDelayedScheduledTask(TimeUnit timeUnit, Long initialDelay, Long delay) {
        this.timeUnit = timeUnit;
        this.initialDelay = initialDelay;
        this.delay = delay;
    }

    /**
     * Runs the task on the executor from now on; cancel the returned future to stop it.
     */
    public ScheduledFuture<?> schedule(ScheduledExecutorService scheduledExecutorService) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling " + this);
        }
        // The delay counts from the end of one run to the start of the next. With an initial delay
        // of 5, a delay of 10 seconds and runs lasting 3, runs start at 5, 18 and 31. A null Long
        // throws NullPointerException on unboxing here.
        return scheduledExecutorService.scheduleWithFixedDelay(this, initialDelay, delay, timeUnit);
    }

    @Override
    public void run() {
        // An exception escaping execute() stops every later run, because the executor suppresses
        // further executions after a failed one.
        execute();
    }

    protected abstract void execute();

    @Override
    public String toString() {
        return "FixedDelayDelayedScheduledTask{" +
                "timeUnit=" + timeUnit +
                ", initialDelay=" + initialDelay +
                ", delay=" + delay +
                '}';
    }
}
