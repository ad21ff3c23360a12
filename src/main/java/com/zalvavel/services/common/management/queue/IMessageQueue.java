/*
 * Contract for a named queue of messages of type M, with push, a typed pop, and a one-way delete
 * tracked by a flag.
 */
package com.zalvavel.services.common.management.queue;

public interface IMessageQueue<M> {

    String getQueueName();

    void push(M message) throws MessageQueueManagementException, InterruptedException;

    <E extends M> E pop(Class<E> clazz) throws MessageQueueManagementException, InterruptedException;

    void delete() throws MessageQueueManagementException;

    boolean isDeleted();
}
