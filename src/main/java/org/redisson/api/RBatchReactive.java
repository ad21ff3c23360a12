package org.redisson.api;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.redisson.client.codec.Codec;

/**
 * Batch of redis commands
 * 
 */
public interface RBatchReactive {

    <V> RSetCacheReactive<V> getSetCache(String name);

    <V> RSetCacheReactive<V> getSetCache(String name, Codec codec);

    /**
     * Returns map instance by <code>name</code>
     * using provided <code>codec</code> for map keys and values.
     * <p>
     * If map is already created by another instance and has been
     * evicted by maxIdleTime setting then it will be restored on defined codec.
     *
     * @see org.redisson.api.RMapCache
     *
     * @param name - name of object
     * @param codec - codec for keys and values
     * @return MapCache object
     */
    <K, V> RMapCacheReactive<K, V> getMapCache(String name, Codec codec);

    /**
     * Returns map instance by <code>name</code>.
     * <p>
     * If map is already created by another instance and has been
     * evicted by maxIdleTime setting then it will be restored.
     *
     * @see org.redisson.api.RMapCache
     *
     * @param name - name of object
     * @return MapCache object
     */
    <K, V> RMapCacheReactive<K, V> getMapCache(String name);

    /**
     * Returns bucket instance by <code>name</code>.
     *
     * @param name
     *            - name of object
     * @return bucket
     */
    <V> RBucketReactive<V> getBucket(String name);

    /**
     * Returns bucket instance by <code>name</code>
     * using provided <code>codec</code> for object.
     *
     * @param name
     *            - name of object
     * @param codec
     *            - codec for bucket objects
     * @return bucket
     */
    <V> RBucketReactive<V> getBucket(String name, Codec codec);

    /**
     * Returns HyperLogLog instance by <code>name</code>
     *
     * @param name
     *            - name of object
     * @return HyperLogLog
     */
    <V> RHyperLogLogReactive<V> getHyperLogLog(String name);

    /**
     * Returns HyperLogLog instance by <code>name</code>
     * using provided <code>codec</code> for hll objects.
     *
     * @param name
     *            - name of hll object
     * @param codec
     *            - codec for values
     * @return HyperLogLog
     */
    <V> RHyperLogLogReactive<V> getHyperLogLog(String name, Codec codec);

    /**
     * Returns list instance by <code>name</code>.
     * <p>
     * If list is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of list
     * @return List
     */
    <V> RListReactive<V> getList(String name);

    /**
     * Returns list instance by <code>name</code>.
     * <p>
     * If list is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name of list
     * @return List
     */
    <V> RListReactive<V> getList(String name, Codec codec);

    /**
     * Returns map instance by <code>name</code>.
     * <p>
     * If map is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of map
     * @return Map
     */
    <K, V> RMapReactive<K, V> getMap(String name);

    /**
     * Returns map instance by <code>name</code>
     * using provided <code>codec</code> for both map keys and values.
     * <p>
     * If map is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of map
     * @return Map
     */
    <K, V> RMapReactive<K, V> getMap(String name, Codec codec);

    /**
     * Returns set instance by <code>name</code>.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of set
     * @return Set
     */
    <V> RSetReactive<V> getSet(String name);

    /**
     * Returns set instance by <code>name</code>
     * using provided <code>codec</code> for values.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name - name of object
     * @param codec - codec for values
     * @return Set
     */
    <V> RSetReactive<V> getSet(String name, Codec codec);

    /**
     * Returns topic instance by <code>name</code>.
     * Messages are delivered to all message listeners across Redis cluster.
     * <p>
     * If topic is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored.
     *
     * @see org.redisson.api.listener.MessageListener
     * @see org.redisson.api.listener.PatternMessageListener
     *
     * @param name of the topic
     * @return Topic
     */
    <M> RTopicReactive<M> getTopic(String name);

    /**
     * Returns topic instance by <code>name</code>
     * using provided <code>codec</code> for messages.
     *
     * @see org.redisson.api.listener.MessageListener
     * @see org.redisson.api.listener.PatternMessageListener
     *
     * @param name - name of the topic
     * @param codec - codec for messages
     * @return Topic
     */
    <M> RTopicReactive<M> getTopic(String name, Codec codec);

    /**
     * Returns queue instance by <code>name</code>.
     * <p>
     * If queue is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored.
     *
     * @param name - name of object
     * @return Queue
     */
    <V> RQueueReactive<V> getQueue(String name);

    /**
     * Returns queue instance by <code>name</code>
     * using provided <code>codec</code> for messages.
     * <p>
     * If queue is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored on defined codec.
     *
     * @param name of the queue
     * @return Queue
     */
    <V> RQueueReactive<V> getQueue(String name, Codec codec);

    /**
     * Returns blocking queue instance by <code>name</code>.
     * <p>
     * If queue is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return BlockingQueue
     */
    <V> RBlockingQueueReactive<V> getBlockingQueue(String name);

    /**
     * Returns blocking queue instance by <code>name</code>
     * using provided <code>codec</code> for messages.
     * <p>
     * If queue is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name - name of queue
     * @param codec - code for messages
     * @return BlockingQueue
     */
    <V> RBlockingQueueReactive<V> getBlockingQueue(String name, Codec codec);

    /**
     * Returns deque instance by <code>name</code>.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return Deque
     */
    <V> RDequeReactive<V> getDequeReactive(String name);

    /**
     * Returns dequeue instance by <code>name</code>
     * using provided <code>codec</code> for messages.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name - name of queue
     * @param codec - codec for messages
     * @return Deque
     */
    <V> RDequeReactive<V> getDequeReactive(String name, Codec codec);

    /**
     * Returns atomicLong instance by name
     *
     * @param name of long
     * @return AtomicLong
     */
    RAtomicLongReactive getAtomicLongReactive(String name);

    /**
     * Returns scored sorted set instance by <code>name</code>.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     * <p>
     * This sorted set sorts objects by object score.
     * Also it allows to store objects only with defined score.
     * <p>
     *
     * @param name - name of object
     * @return ScoredSortedSet object
     */
    <V> RScoredSortedSetReactive<V> getScoredSortedSet(String name);

    /**
     * Returns scored sorted set instance by <code>name</code>
     * using provided <code>codec</code> for values.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     * <p>
     * This sorted set sorts objects by object score.
     * Also it allows to store objects only with defined score.
     * <p>
     *
     * @param name - name of object
     * @param codec - codec of values
     * @return ScoredSortedSet object
     */
    <V> RScoredSortedSetReactive<V> getScoredSortedSet(String name, Codec codec);

    /**
     * Returns lex sorted set instance by <code>name</code>.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return LexSortedSet object
     */
    RLexSortedSetReactive getLexSortedSet(String name);

    /**
     * Returns API to manage BitSet object mapped by <code>name</code>
     *
     * @param name - name of bitset
     * @return BitSet object
     */
    RBitSetReactive getBitSet(String name);

    /**
     * Script calls made through the returned object are queued in this batch. Their results appear
     * in the execute result in queue order.
     */
    RScriptReactive getScript();

    /**
     * Key commands issued through the returned object join this batch like those from the other
     * accessors.
     */
    RKeysReactive getKeys();

    /**
     * Executes batch operation. Command execution result may be checked via {@link BatchResult#getResponses()} method.
     * 
     * @return list response in order commands queued
     */
    Publisher<BatchResult<?>> execute();

    /**
     * Command response result can be skipped to reduce network data usage.
     * 
     * @return this batch
     */
    RBatchReactive skipResult();
    
    /**
     * Synchronize write operations execution within own slave connections.
     * 
     * @param slaves - amount of slaves
     * @param timeout - timeout in the given unit
     * @param unit - time unit of timeout
     * @return this batch
     */
    RBatchReactive syncSlaves(int slaves, long timeout, TimeUnit unit);

    /**
     * Sets how long to wait for the batch response, in the given unit. It returns a batch, so
     * options can be chained before execute.
     */
    RBatchReactive timeout(long timeout, TimeUnit unit);

    /**
     * Wait between attempts to resend the batch after a send failure.
     */
    RBatchReactive retryInterval(long interval, TimeUnit unit);

    /**
     * How many more times sending the batch is tried after a failure.
     */
    RBatchReactive retryAttempts(int retryAttempts);
}
