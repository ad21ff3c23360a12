/*
 * Checks that the RetryTemplate built by an AbstractRetryConfiguration subclass reruns a throwing
 * callback up to its maximum attempts and then rethrows, and that a callback which succeeds on a
 * later attempt returns its value. One shared counter records how many times each callback ran.
 */
package com.zalvavel.services.common.management.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.management.configuration.retry.AbstractRetryConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.retry.support.RetryTemplate;

public class RetryConfigurationTest {

    @Test
    public void failingCallIsTriedMaxAttemptsTimesAndAPassingOneOnce() throws Exception {
        // The anonymous subclass supplies only the two settings, three attempts and a back-off
        // period of 10. The template itself comes from retryTemplate(), so the attempt counts
        // asserted below measure that method's wiring.
        RetryTemplate retryTemplate = new AbstractRetryConfiguration() {
            @Override
            public Integer getMaxAttempts() {
                return 3;
            }

            @Override
            public Long getBackOffPeriod() {
                return 10L;
            }
        }.retryTemplate();

        AtomicInteger attempts = new AtomicInteger();
        assertThatThrownBy(() -> retryTemplate.execute(context -> {
            attempts.incrementAndGet();
            throw new IllegalStateException("always failing");
        })).isInstanceOf(IllegalStateException.class);
        assertThat(attempts.get()).isEqualTo(3);

        attempts.set(0);
        String result = retryTemplate.execute(context -> {
            // Fails on attempt 1 and returns on attempt 2, so the counter ends at 2, one attempt
            // short of the limit of three.
            if (attempts.incrementAndGet() < 2) {
                throw new IllegalStateException("failing once");
            }
            return "done";
        });
        assertThat(result).isEqualTo("done");
        assertThat(attempts.get()).isEqualTo(2);
    }
}
