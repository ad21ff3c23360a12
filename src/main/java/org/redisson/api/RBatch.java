package org.redisson.api;

import java.util.concurrent.TimeUnit;

import org.redisson.client.RedisException;
import org.redisson.client.codec.Codec;

/**
 * Batch of redis commands
 * 
 */
public interface RBatch {

    <V> RGeoAsync<V> getGeo(String name);

    <V> RGeoAsync<V> getGeo(String name, Codec codec);

    <K, V> RMultimapAsync<K, V> getSetMultimap(String name);

    <K, V> RMultimapAsync<K, V> getSetMultimap(String name, Codec codec);

    <K, V> RMultimapCacheAsync<K, V> getSetMultimapCache(String name);

    <K, V> RMultimapCacheAsync<K, V> getSetMultimapCache(String name, Codec codec);

    <V> RSetCacheAsync<V> getSetCache(String name);

    <V> RSetCacheAsync<V> getSetCache(String name, Codec codec);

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
    <K, V> RMapCacheAsync<K, V> getMapCache(String name, Codec codec);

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
    <K, V> RMapCacheAsync<K, V> getMapCache(String name);

    /**
     * Returns bucket instance by <code>name</code>.
     *
     * @param name
     *            - name of object
     * @return bucket
     */
    <V> RBucketAsync<V> getBucket(String name);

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
    <V> RBucketAsync<V> getBucket(String name, Codec codec);

    /**
     * Returns HyperLogLog instance by <code>name</code>
     *
     * @param name
     *            - name of object
     * @return HyperLogLog
     */
    <V> RHyperLogLogAsync<V> getHyperLogLog(String name);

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
    <V> RHyperLogLogAsync<V> getHyperLogLog(String name, Codec codec);

    /**
     * Returns list instance by <code>name</code>.
     * <p>
     * If list is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     * 
     * @param name of list
     * @return List
     */
    <V> RListAsync<V> getList(String name);

    /**
     * Returns list instance by <code>name</code>.
     * <p>
     * If list is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored on defined codec.
     * 
     * @param name of list
     * @return List
     */
    <V> RListAsync<V> getList(String name, Codec codec);

    /**
     * Returns list-based multimap instance by <code>name</code>.
     *
     * @param name of map
     * @return List based Multimap
     */
    <K, V> RMultimapAsync<K, V> getListMultimap(String name);

    /**
     * Returns list-based multimap instance by <code>name</code>
     * using provided <code>codec</code> for both map keys and values.
     *
     * @param name of map
     * @return List based Multimap
     */
    <K, V> RMultimapAsync<K, V> getListMultimap(String name, Codec codec);

    /**
     * Returns list-based multimap instance by <code>name</code>.
     *
     * @param name of map
     * @return List based Multimap
     */
    <K, V> RMultimapAsync<K, V> getListMultimapCache(String name);

    /**
     * Returns list-based multimap instance by <code>name</code>
     * using provided <code>codec</code> for both map keys and values.
     *
     * @param name of map
     * @return List based Multimap
     */
    <K, V> RMultimapAsync<K, V> getListMultimapCache(String name, Codec codec);

    /**
     * Returns map instance by <code>name</code>.
     * <p>
     * If map is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored.
     *
     * @param name of map
     * @return Map
     */
    <K, V> RMapAsync<K, V> getMap(String name);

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
    <K, V> RMapAsync<K, V> getMap(String name, Codec codec);

    /**
     * Returns set instance by <code>name</code>.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored.
     *
     * @param name of set
     * @return Set
     */
    <V> RSetAsync<V> getSet(String name);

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
    <V> RSetAsync<V> getSet(String name, Codec codec);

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
    <M> RTopicAsync<M> getTopic(String name);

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
    <M> RTopicAsync<M> getTopic(String name, Codec codec);

    /**
     * Returns queue instance by <code>name</code>.
     * <p>
     * If queue is already created by another instance and has been evicted 
     * by maxIdleTime setting then it will be restored.
     * 
     * @param name - name of object
     * @return Queue
     */
    <V> RQueueAsync<V> getQueue(String name);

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
    <V> RQueueAsync<V> getQueue(String name, Codec codec);

    /**
     * Returns blocking queue instance by <code>name</code>.
     * <p>
     * If queue is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored.
     * 
     * @param name - name of object
     * @return BlockingQueue
     */
    <V> RBlockingQueueAsync<V> getBlockingQueue(String name);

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
    <V> RBlockingQueueAsync<V> getBlockingQueue(String name, Codec codec);

    /**
     * Returns deque instance by <code>name</code>.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored.
     * 
     * @param name - name of object
     * @return Deque
     */
    <V> RDequeAsync<V> getDeque(String name);

    /**
     * Returns deque instance by <code>name</code>
     * using provided <code>codec</code> for messages.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored on defined codec.
     * 
     * @param name - name of queue
     * @param codec - codec for messages
     * @return Deque
     */
    <V> RDequeAsync<V> getDeque(String name, Codec codec);

    /**
     * Returns blocking deque instance by <code>name</code>.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored.
     * 
     * @param name - name of object
     * @return BlockingDeque
     */
    <V> RBlockingDequeAsync<V> getBlockingDeque(String name);

    /**
     * Returns blocking deque instance by <code>name</code>
     * using provided <code>codec</code> for messages.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting 
     * then it will be restored on defined codec.
     * 
     * @param name - name of queue
     * @param codec - codec for messages
     * @return BlockingDeque
     */
    <V> RBlockingDequeAsync<V> getBlockingDeque(String name, Codec codec);

    /**
     * Returns atomicLong instance by name
     * 
     * @param name of long
     * @return AtomicLong
     */
    RAtomicLongAsync getAtomicLong(String name);

    /**
     * Returns atomicDouble instance by name
     *
     * @param name of double
     * @return AtomicDouble
     */
    RAtomicDoubleAsync getAtomicDouble(String name);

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
    <V> RScoredSortedSetAsync<V> getScoredSortedSet(String name);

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
    <V> RScoredSortedSetAsync<V> getScoredSortedSet(String name, Codec codec);

    /**
     * Returns lex sorted set instance by <code>name</code>.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return LexSortedSet object
     */
    RLexSortedSetAsync getLexSortedSet(String name);

    /**
     * Returns API to manage BitSet object mapped by <code>name</code>
     * 
     * @param name - name of bitset
     * @return BitSet object
     */
    RBitSetAsync getBitSet(String name);

    /**
     * Script calls made through the returned object are queued in this batch. Their results come
     * back from execute in queue order.
     */
    RScriptAsync getScript();

    /**
     * Key commands issued through the returned object join this batch like those from the other
     * accessors.
     */
    RKeysAsync getKeys();

    /**
     * Executes batch operation. Command execution result may be checked via {@link BatchResult#getResponses()} method.
     * 
     * @return list response in order commands queued
     * @throws RedisException in case of any error
     */
    BatchResult<?> execute() throws RedisException;

    /**
     * Executes batch operation asynchronously.
     * 
     * @return list response in order commands queued
     */
    RFuture<BatchResult<?>> executeAsync();

    /**
     * Executes all commands in batch without command response result.
     * 
     * @throws RedisException in case of any error
     */
    @Deprecated
    void executeSkipResult();

    /**
     * Executes all commands in batch asynchronously without command response result.
     * 
     * @return void
     */
    @Deprecated
    RFuture<Void> executeSkipResultAsync();
    
    /**
     * Command response result can be skipped to reduce network data usage.
     * 
     * @return this batch
     */
    RBatch skipResult();
    
    /**
     * Synchronize write operations execution within own slave connections.
     * 
     * @param slaves - amount of slaves
     * @param timeout - timeout in the given unit
     * @param unit - time unit of timeout
     * @return this batch
     */
    RBatch syncSlaves(int slaves, long timeout, TimeUnit unit);

    /**
     * Sets how long to wait for the batch response, in the given unit. It returns a batch, so
     * options can be chained before execute.
     */
    RBatch timeout(long timeout, TimeUnit unit);

    /**
     * Wait between attempts to resend the batch after a send failure.
     */
    RBatch retryInterval(long interval, TimeUnit unit);

    /**
     * How many more times sending the batch is tried after a failure.
     */
    RBatch retryAttempts(int retryAttempts);
}
