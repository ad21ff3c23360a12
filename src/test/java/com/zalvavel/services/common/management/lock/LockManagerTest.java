/*
 * Tests the in-process lock managers against a SpringBootActuatorMonitoringService that writes
 * into an in-memory metric repository, so lock activity can be read back as counters. A
 * single-thread executor plays a second thread contending for the same resource names.
 * "<name>LockUnlockCount" rises on lock and falls on unlock, so zero means balanced, and
 * "TryLockTimeoutCount" counts each failed tryLock. Critical sections hold the lock around a
 * callback. The interruptible ones skip the callback, return null and leave the flag set when the
 * calling thread is already interrupted.
 */
package com.zalvavel.services.common.management.lock;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.actuator.monitoring.impl.SpringBootActuatorMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.management.lock.impl.SimpleLockManager;
import com.zalvavel.services.common.management.lock.impl.SimpleReadWriteLockManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.boot.actuate.metrics.Metric;
import org.springframework.boot.actuate.metrics.repository.InMemoryMetricRepository;
import org.springframework.boot.actuate.metrics.writer.DefaultCounterService;
import org.springframework.boot.actuate.metrics.writer.DefaultGaugeService;

public class LockManagerTest {

    /**
     * Shared by the counter and gauge services built in setUp, so everything the managers report
     * can be read back from here.
     */
    private final InMemoryMetricRepository metrics = new InMemoryMetricRepository();
    /**
     * JUnit builds a new instance per test, so each test gets its own executor, which tearDown
     * stops.
     */
    private final ExecutorService other = Executors.newSingleThreadExecutor();
    private final SpringBootActuatorMonitoringService monitoringService = new SpringBootActuatorMonitoringService();

    @Before
    public void setUp() {
        monitoringService.setCounterService(new DefaultCounterService(metrics));
        monitoringService.setGaugeService(new DefaultGaugeService(metrics));
        monitoringService.setMetricFactory(new MetricFactory());
    }

    @After
    public void tearDown() {
        other.shutdownNow();
    }

    private long counter(String name) {
        Metric<?> metric = metrics.findOne("counter." + name);
        // A counter that was never written reads as 0, the same as one that was brought back to
        // zero.
        return metric == null ? 0 : metric.getValue().longValue();
    }

    @Test
    public void lockManagerCountsLocksAndTryLockTimeouts() throws Exception {
        SimpleLockManager manager = new SimpleLockManager();
        manager.setMonitoringService(monitoringService);

        manager.lock("res");
        // One lock raised the counter to 1, and the matching unlock below brings it back to 0.
        assertThat(counter("resLockUnlockCount")).isEqualTo(1);
        assertThat(other.submit(() -> manager.tryLock("res")).get()).isFalse();
        assertThat(other.submit(() -> manager.tryLock("res", 50, TimeUnit.MILLISECONDS)).get()).isFalse();
        // Both refusals, the immediate one and the 50 ms one, count once each, and neither touches
        // the lock counter.
        assertThat(counter("TryLockTimeoutCount")).isEqualTo(2);
        assertThat(counter("resLockUnlockCount")).isEqualTo(1);
        manager.unlock("res");
        assertThat(counter("resLockUnlockCount")).isZero();

        // The lock is free now, so the other thread takes it. The main thread's tryLock then fails
        // and adds the third timeout checked at the end.
        assertThat(other.submit(() -> manager.tryLock("res", 1, TimeUnit.SECONDS)).get()).isTrue();
        assertThat(manager.tryLock("res")).isFalse();
        // The holding thread releases the lock, so the unlock runs on the executor as well.
        other.submit(() -> manager.unlock("res")).get();
        assertThat(manager.tryLock("res")).isTrue();
        manager.unlock("res");
        assertThat(counter("TryLockTimeoutCount")).isEqualTo(3);
    }

    @Test
    public void lockManagerCriticalSectionsHoldTheLockAndReleaseIt() throws Exception {
        SimpleLockManager manager = new SimpleLockManager("cs");
        manager.setMonitoringService(monitoringService);
        // Wires the manager as its own ILockManager before the critical-section calls below.
        manager.setLockManager(manager);

        AtomicBoolean heldElsewhere = new AtomicBoolean(true);
        // The other thread cannot take the lock while the runnable runs, which shows the section
        // holds it.
        manager.runnableCriticalSection("res", () -> heldElsewhere.set(tryLockIn(manager)));
        assertThat(heldElsewhere.get()).isFalse();
        assertThat(manager.callableCriticalSection("res", () -> "value")).isEqualTo("value");
        // A checked exception leaves the section wrapped in a plain RuntimeException that carries
        // its message, while the unchecked one below passes through unwrapped.
        assertThatThrownBy(() -> manager.callableCriticalSectionWithRuntimeException("res", () -> {
            throw new IOException("checked");
        })).isExactlyInstanceOf(RuntimeException.class).hasCauseInstanceOf(IOException.class).hasMessage("checked");
        assertThatThrownBy(() -> manager.callableCriticalSectionWithRuntimeException("res", () -> {
            throw new IllegalStateException("unchecked");
        })).isExactlyInstanceOf(IllegalStateException.class);
        // Zero after four sections means each released its lock, including the two that threw.
        assertThat(counter("csLockUnlockCount")).isZero();

        AtomicBoolean ran = new AtomicBoolean();
        // With the interrupt flag set in advance, the interruptible sections skip their callbacks.
        // The callable variant returns null, and the flag survives, which Thread.interrupted()
        // both checks and clears.
        Thread.currentThread().interrupt();
        manager.runnableInterruptiblyCriticalSection("res", () -> ran.set(true));
        assertThat(Thread.interrupted()).isTrue();
        Thread.currentThread().interrupt();
        assertThat(manager.callableInterruptiblyCriticalSectionWithRuntimeException("res", () -> ran.getAndSet(true))).isNull();
        assertThat(Thread.interrupted()).isTrue();
        assertThat(ran.get()).isFalse();
        // With the flag now clear, the same kind of section runs its callable normally.
        assertThat(manager.callableInterruptiblyCriticalSection("res", () -> "free")).isEqualTo("free");
        assertThat(counter("csLockUnlockCount")).isZero();
        // After all the sections the lock is free for another thread.
        assertThat(other.submit(() -> manager.tryLock("res")).get()).isTrue();
    }

    private boolean tryLockIn(ILockManager manager) {
        // Lets a lambda run tryLock on the other thread and wait for it, rethrowing any checked
        // failure unchecked.
        try {
            return other.submit(() -> manager.tryLock("res")).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void readLocksShareAndTheWriteLockExcludes() throws Exception {
        SimpleReadWriteLockManager manager = new SimpleReadWriteLockManager();
        manager.setMonitoringService(monitoringService);
        manager.setReadWriteLockManager(manager);

        manager.lockForReading("res");
        // A second reader gets in while the main thread holds a read lock.
        assertThat(other.submit(() -> manager.tryLockForReading("res")).get()).isTrue();
        other.submit(() -> manager.unlockForReading("res")).get();
        // A writer is refused while the main thread's read lock remains.
        assertThat(other.submit(() -> manager.tryLockForWriting("res", 50, TimeUnit.MILLISECONDS)).get()).isFalse();
        // After the other thread's read lock and unlock, only the main thread's lockForReading is
        // still counted.
        assertThat(counter("resLockUnlockForReadingCount")).isEqualTo(1);
        manager.unlockForReading("res");

        String written = manager.callableCriticalSectionForWriting("res", () -> {
            // Inside the write section a reader is refused; this failure plus the earlier write
            // attempt make the two timeouts counted below.
            assertThat(other.submit(() -> manager.tryLockForReading("res")).get()).isFalse();
            return "written";
        });
        assertThat(written).isEqualTo("written");
        assertThat(counter("TryLockTimeoutCount")).isEqualTo(2);
        assertThat(counter("resLockUnlockForWritingCount")).isZero();

        Thread.currentThread().interrupt();
        // An interrupted caller skips the reading section and gets null.
        assertThat(manager.callableInterruptiblyCriticalSectionForReading("res", () -> "skipped")).isNull();
        assertThat(Thread.interrupted()).isTrue();
        assertThat(manager.callableCriticalSectionForReadingWithRuntimeException("res", () -> "read")).isEqualTo("read");
        // Once every section has finished, another thread can take the write lock at once.
        assertThat(other.submit(() -> manager.tryLockForWriting("res")).get()).isTrue();
    }
}
