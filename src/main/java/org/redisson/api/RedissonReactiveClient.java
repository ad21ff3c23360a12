package org.redisson.api;

import java.util.List;

import org.redisson.client.codec.Codec;
import org.redisson.codec.CodecProvider;
import org.redisson.config.Config;

/**
 * Reactive entry point to Redisson objects. Each accessor returns an object whose operations use
 * reactive types, and createBatch groups commands into one RBatchReactive.
 */
public interface RedissonReactiveClient {

    /**
     * Returns the semaphore stored under name. All callers using the same name share its permits.
     */
    RSemaphoreReactive getSemaphore(String name);

    /**
     * Returns ReadWriteLock instance by name.
     *
     * @param name - name of object
     * @return ReadWriteLock
     */
    RReadWriteLockReactive getReadWriteLock(String name);

    /**
     * Returns lock instance by name.
     *
     * @param name - name of object
     * @return Lock
     */
    RLockReactive getLock(String name);

    /**
     * Returns set-based cache instance by name.
     * Supports value eviction with defined time to live or maxIdleTime settings.
     *
     * @see org.redisson.api.RSetCache
     *
     * @param name - name of object
     * @return SetCache
     */
    <V> RSetCacheReactive<V> getSetCache(String name);

    /**
     * Returns set-based cache instance by name
     * using provided codec for map entries.
     * Supports value eviction with defined time to live or maxIdleTime settings.
     *
     * @see org.redisson.api.RSetCache
     *
     * @param name - name of object
     * @param codec - code for values
     * @return SetCache
     */
    <V> RSetCacheReactive<V> getSetCache(String name, Codec codec);

    /**
     * Returns map-based cache instance by name
     * using provided codec for both cache keys and values.
     * Supports entry eviction with defined time to live or maxIdleTime settings.
     *
     * @see org.redisson.api.RMapCache
     *
     * @param name - name of object
     * @param codec - code for keys and values
     * @return MapCache
     */
    <K, V> RMapCacheReactive<K, V> getMapCache(String name, Codec codec);

    /**
     * Returns map-based cache instance by name
     * using provided codec for both cache keys and values.
     * Supports entry eviction with defined time to live or maxIdleTime settings.
     *
     * @see org.redisson.api.RMapCache
     *
     * @param name - name of object
     * @param codec - code for keys and values
     * @param options - map options
     * @return MapCache
     */
    <K, V> RMapCacheReactive<K, V> getMapCache(String name, Codec codec, MapOptions<K, V> options);

    /**
     * Returns map-based cache instance by name.
     * Supports entry eviction with defined time to live or maxIdleTime settings.
     *
     * @see org.redisson.api.RMapCache
     *
     * @param name - name of object
     * @return MapCache
     */
    <K, V> RMapCacheReactive<K, V> getMapCache(String name);

    /**
     * Returns map-based cache instance by name
     * configured by provided options.
     * Supports entry eviction with defined time to live or maxIdleTime settings.
     *
     * @see org.redisson.api.RMapCache
     *
     * @param name - name of object
     * @param options - map options
     * @return MapCache
     */
    <K, V> RMapCacheReactive<K, V> getMapCache(String name, MapOptions<K, V> options);

    /**
     * Returns bucket instance by name.
     *
     * @param name
     *            - name of object
     * @return bucket
     */
    <V> RBucketReactive<V> getBucket(String name);

    /**
     * Returns bucket instance by name
     * using provided codec for object.
     *
     * @param name
     *            - name of object
     * @param codec
     *            - code for bucket objects
     * @return bucket
     */
    <V> RBucketReactive<V> getBucket(String name, Codec codec);

    <V> List<RBucketReactive<V>> findBuckets(String pattern);

    /**
     * Returns HyperLogLog instance by name.
     *
     * @param name name of object
     * @return HyperLogLog
     */
    <V> RHyperLogLogReactive<V> getHyperLogLog(String name);

    /**
     * Returns HyperLogLog instance by name
     * using provided codec for hll objects.
     *
     * @param name name of object
     * @param codec code for values
     * @return HyperLogLog
     */
    <V> RHyperLogLogReactive<V> getHyperLogLog(String name, Codec codec);

    /**
     * Returns list instance by name.
     * <p>
     * If list is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of list
     * @return List
     */
    <V> RListReactive<V> getList(String name);

    /**
     * Returns list instance by name
     * using provided codec for list objects.
     * <p>
     * If list is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name of list
     * @param codec list object codec
     * @return List
     */
    <V> RListReactive<V> getList(String name, Codec codec);

    /**
     * Returns list based multimap instance by name.
     *
     * @param name of multimap
     * @return ListMultimap
     */
    <K, V> RListMultimapReactive<K, V> getListMultimap(String name);

    /**
     * Returns list based multimap instance by name
     * using provided codec for both map keys and values.
     *
     * @param name of multimap
     * @param codec - code for key and values
     * @return ListMultimap
     */
    <K, V> RListMultimapReactive<K, V> getListMultimap(String name, Codec codec);

    /**
     * Returns set based multimap instance by name.
     *
     * @param name of multimap
     * @return SetMultimap
     */
    <K, V> RSetMultimapReactive<K, V> getSetMultimap(String name);

    /**
     * Returns set based multimap instance by name
     * using provided codec for both map keys and values.
     *
     * @param name of multimap
     * @param codec - code for key and values
     * @return SetMultimap
     */
    <K, V> RSetMultimapReactive<K, V> getSetMultimap(String name, Codec codec);

    /**
     * Returns map instance by name.
     * <p>
     * If map is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of map
     * @return Map
     */
    <K, V> RMapReactive<K, V> getMap(String name);

    /**
     * Returns map instance by name
     * configured by provided options.
     *
     * @param name - name of object
     * @param options - map options
     * @return Map
     */
    <K, V> RMapReactive<K, V> getMap(String name, MapOptions<K, V> options);

    /**
     * Returns map instance by name
     * using provided codec for both map keys and values.
     *
     * @param name of map
     * @param codec code for keys and values
     * @return Map
     */
    <K, V> RMapReactive<K, V> getMap(String name, Codec codec);

    /**
     * Returns map instance by name
     * using provided codec for both map keys and values
     * and configured by provided options.
     *
     * @param name of map
     * @param codec code for keys and values
     * @param options - map options
     * @return Map
     */
    <K, V> RMapReactive<K, V> getMap(String name, Codec codec, MapOptions<K, V> options);

    /**
     * Returns set instance by name.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name of set
     * @return Set
     */
    <V> RSetReactive<V> getSet(String name);

    /**
     * Returns set instance by name
     * using provided codec for set objects.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name of set
     * @param codec set object codec
     * @return Set
     */
    <V> RSetReactive<V> getSet(String name, Codec codec);

    /**
     * Returns scored sorted set instance by name.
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
     * Returns scored sorted set instance by name
     * using provided codec for scored sorted set objects.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     * <p>
     * This sorted set sorts objects by object score.
     * Also it allows to store objects only with defined score.
     * <p>
     *
     * @param name - name of object
     * @param codec - object codec
     * @return ScoredSortedSet object
     */
    <V> RScoredSortedSetReactive<V> getScoredSortedSet(String name, Codec codec);

    /**
     * Returns lex sorted set instance by name.
     * <p>
     * If set is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return LexSortedSet object
     */
    RLexSortedSetReactive getLexSortedSet(String name);

    /**
     * Returns topic instance by name.
     * Messages are delivered to all message listeners across Redis cluster.
     * <p>
     * If topic is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored.
     *
     * @see org.redisson.api.listener.MessageListener
     * @see org.redisson.api.listener.PatternMessageListener
     * @see org.redisson.api.listener.StatusListener
     *
     * @param name of object
     * @return Topic
     */
    <M> RTopicReactive<M> getTopic(String name);

    /**
     * Returns topic instance by name
     * using provided codec for messages.
     * Messages are delivered to all message listeners across Redis cluster.
     * <p>
     * If topic is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored on defined codec.
     *
     * @see org.redisson.api.listener.MessageListener
     * @see org.redisson.api.listener.PatternMessageListener
     * @see org.redisson.api.listener.StatusListener
     *
     * @param name - name of object
     * @param codec - message codec
     * @return Topic
     */
    <M> RTopicReactive<M> getTopic(String name, Codec codec);

    /**
     * Returns topic instance satisfies by pattern name.
     * Messages are delivered to all message listeners across Redis cluster.
     *
     * @see org.redisson.client.protocol.pubsub.PubSubType.PSUBSCRIBE
     *
     * @param pattern of the topic
     * @return PatternTopic
     */
    <M> RPatternTopicReactive<M> getPatternTopic(String pattern);

    /**
     * Returns topic instance satisfies by pattern name and codec.
     * Messages are delivered to all message listeners across Redis cluster.
     *
     * @see org.redisson.client.protocol.pubsub.PubSubType.PSUBSCRIBE
     *
     * @param pattern of the topic
     * @param codec - message codec
     * @return PatternTopic
     */
    <M> RPatternTopicReactive<M> getPatternTopic(String pattern, Codec codec);

    /**
     * Returns queue instance by name.
     * <p>
     * If queue is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored.
     *
     * @param name of queue
     * @return Queue
     */
    <V> RQueueReactive<V> getQueue(String name);

    /**
     * Returns queue instance by name
     * using provided codec for queue objects.
     * <p>
     * If queue is already created by another instance and has been evicted
     * by maxIdleTime setting then it will be restored on defined codec.
     *
     * @param name of queue
     * @param codec queue object codec
     * @return Queue
     */
    <V> RQueueReactive<V> getQueue(String name, Codec codec);

    /**
     * Returns blocking queue instance by name.
     * <p>
     * If queue is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return RBlockingQueueReactive object
     */
    <V> RBlockingQueueReactive<V> getBlockingQueue(String name);

    /**
     * Returns blocking queue instance by name
     * using provided codec for queue objects.
     * <p>
     * If queue is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name - name of object
     * @param codec - queue object codec
     * @return RBlockingQueueReactive object
     */
    <V> RBlockingQueueReactive<V> getBlockingQueue(String name, Codec codec);

    /**
     * Returns deque instance by name.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored.
     *
     * @param name - name of object
     * @return Deque object
     */
    <V> RDequeReactive<V> getDeque(String name);

    /**
     * Returns deque instance by name
     * using provided codec for deque objects.
     * <p>
     * If deque is already created by another instance and has been evicted by maxIdleTime setting
     * then it will be restored on defined codec.
     *
     * @param name - name of object
     * @param codec - deque object codec
     * @return Deque object
     */

    <V> RDequeReactive<V> getDeque(String name, Codec codec);

    /**
     * Returns atomicLong instance by name
     *
     * @param name - name of object
     * @return AtomicLong
     */
    RAtomicLongReactive getAtomicLong(String name);

    /**
     * Returns API to manage BitSet object mapped by name
     *
     * @param name name of bitset
     * @return BitSet object
     */
    RBitSetReactive getBitSet(String name);

    /**
     * Returns the API for running Lua scripts on the Redis server.
     */
    RScriptReactive getScript();

    /**
     * Returns batch object.
     *
     * @return Batch object
     */
    RBatchReactive createBatch();

    /**
     * Returns the API for operations across keys, not tied to one named object.
     */
    RKeysReactive getKeys();

    /**
     * Shutdown Redisson instance
     */
    void shutdown();

    /**
     * Returns current configuration
     *
     * @return configuration
     */
    Config getConfig();

    /**
     * Returns codec provider.
     * 
     * @return codec provider
     */
    CodecProvider getCodecProvider();

    /**
     * Returns nodes group which represents Redis Master node and its Slaves, or all cluster nodes
     * depending on settings. 
     * 
     * @return nodes group cluster nodes
     */
    NodesGroup<Node> getNodesGroup();
    
    /**
     * Returns nodes group which represents Redis Cluster nodes.
     * Works only if Redisson working in cluster mode (Redis cluster). 
     * 
     * @return nodes group cluster nodes
     */
    NodesGroup<ClusterNode> getClusterNodesGroup();

    /**
     * Returns shutdown status of this Redisson instance.
     * 
     * @return <code>true</code> if Redisson was shutdown otherwise returns <code>false</code>
     */
    boolean isShutdown();

    /**
     * Returns shutdown status of this Redisson instance.
     * 
     * @return <code>true</code> if Redisson is in shutdown state otherwise returns <code>false</code>
     */
    boolean isShuttingDown();
    
}
