package com.zalvavel.services.common.management.queue;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the message queue providers: hands every queue it creates the monitoring service.
 */
public abstract class AbstractMessageQueueProvider<M> implements MessageQueueProvider<M> {

    @Autowired
    protected IMonitoringService monitoringService;

    @Override
    public IMessageQueue<M> createMessageQueue(IMessageQueueInfo messageQueueInfo) {
        AbstractMessageQueue<M> messageQueue = createMessageQueueImpl(messageQueueInfo);
        messageQueue.setMonitoringService(monitoringService);
        return messageQueue;
    }

    protected abstract AbstractMessageQueue<M> createMessageQueueImpl(IMessageQueueInfo messageQueueInfo);

    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }
}
