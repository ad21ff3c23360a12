/*
 * Template for queue providers: createMessageQueue asks the subclass for a bare queue, gives it
 * the monitoring service, and, when a bean factory is present, passes it through initializeBean.
 * The monitoring service is set before post-processing runs. Subclasses only implement
 * createMessageQueueImpl, which should return a new queue on each call because the provider then
 * sets state on it.
 */
package com.zalvavel.services.common.management.queue;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Base of the message queue providers: hands every queue it creates the monitoring service. In a
 * Spring context each queue also goes through the context's bean post-processing, so that its
 * Retryable methods are proxied as the managers' are.
 */
public abstract class AbstractMessageQueueProvider<M> implements MessageQueueProvider<M> {

    @Autowired
    protected IMonitoringService monitoringService;

    /**
     * Optional, so the provider also works when it is built by hand; while this is null, queues
     * are returned without post-processing.
     */
    @Autowired(required = false)
    private AutowireCapableBeanFactory beanFactory;

    @Override
    @SuppressWarnings("unchecked")
    public IMessageQueue<M> createMessageQueue(IMessageQueueInfo messageQueueInfo) {
        AbstractMessageQueue<M> messageQueue = createMessageQueueImpl(messageQueueInfo);
        messageQueue.setMonitoringService(monitoringService);
        // initializeBean may return a proxy rather than the queue itself, and that result is what
        // callers get; the bean name is the queue's class name, so every queue of one class shares
        // it.
        return beanFactory == null ? messageQueue : (IMessageQueue<M>) beanFactory.initializeBean(messageQueue, messageQueue.getClass().getName());
    }

    protected abstract AbstractMessageQueue<M> createMessageQueueImpl(IMessageQueueInfo messageQueueInfo);

    /**
     * Lets code outside Spring set the service; a change affects only queues created afterwards.
     */
    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }
}
