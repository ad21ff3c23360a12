/*
 * Runs the AWS-backed storage and queue managers against services reached through a test region,
 * then checks the buckets and queues they made using plain SDK clients. Every test gets a fresh
 * temporary file system, terminated after it, and a random eight-character suffix so bucket and
 * queue names differ between runs. The S3 test follows one file through store, retrieve and
 * remove, and also checks the bucket's tags and lifecycle rule. The SQS test covers queues
 * acquired with and without configuration and a bean round trip. The last test checks that a
 * region lacking a service is rejected.
 */
package com.zalvavel.services.common.management.aws;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.GetQueueAttributesRequest;
import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.filesystem.impl.TemporaryFileSystemManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;
import com.zalvavel.services.common.management.queue.impl.AwsSqsMessageQueueManager;
import com.zalvavel.services.common.management.queue.impl.AwsSqsMessageQueueProvider;
import com.zalvavel.services.common.management.storage.DataStorageManagementException;
import com.zalvavel.services.common.management.storage.IDataStorage;
import com.zalvavel.services.common.management.storage.impl.AwsS3DataStorageManager;
import com.zalvavel.services.common.management.storage.impl.AwsS3DataStorageProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the AWS managers against the served emulators that .ci/run starts (S3Proxy and ElasticMQ,
 * behind stubs/aws/tls_front.py), reached through the region local-test-1 of stubs/aws/regions.xml.
 */
public class AwsJobsTest {

    /**
     * RegionUtils.getRegion must resolve this name both for the managers and for the checking
     * clients below.
     */
    static final String REGION = "local-test-1";

    /**
     * A plain bean with a default constructor and accessors, popped back by class to show that
     * both fields survive the queue.
     */
    public static class Job {
        private String name;
        private int attempt;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAttempt() {
            return attempt;
        }

        public void setAttempt(int attempt) {
            this.attempt = attempt;
        }
    }

    /**
     * The same credentials serve the managers and the SDK clients that inspect what the managers
     * created.
     */
    private final BasicAWSCredentials credentials = new BasicAWSCredentials("test", "test");
    private final IFileSystemManager fileSystemManager = new TemporaryFileSystemManager("aws-test-" + UUID.randomUUID(), true);
    /**
     * Eight hex characters of a UUID, appended to bucket and queue names to keep runs apart.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Runs after each test, pass or fail, so the temporary file system never outlives the test.
     */
    @After
    public void tearDown() {
        fileSystemManager.terminate();
    }

    /**
     * Each provider gets its own logging monitor with a metric factory.
     */
    private static LoggerMonitoringService monitoringService() {
        LoggerMonitoringService monitoringService = new LoggerMonitoringService();
        monitoringService.setMetricFactory(new MetricFactory());
        return monitoringService;
    }

    @Test
    public void s3StorageCreatesItsBucketAndStoresRetrievesAndRemovesFiles() throws Exception {
        AwsS3DataStorageProvider provider = new AwsS3DataStorageProvider();
        provider.setMonitoringService(monitoringService());
        provider.setFileSystemManager(fileSystemManager);
        AwsS3DataStorageManager manager = new AwsS3DataStorageManager(credentials, REGION);
        manager.setDataStorageProvider(provider);

        IDataStorage<File> storage = manager.acquireStorage("Test_Files_" + suffix);
        // The expected bucket name is derived from the storage name. For suffix ab12cd34,
        // "Test_Files_ab12cd34" becomes "test-files-ab12cd34-local-test-1": lower-cased,
        // underscores turned to hyphens, and the region appended.
        String bucketName = "test-files-" + suffix + "-" + REGION;
        AmazonS3 s3 = new AmazonS3Client(credentials);
        s3.setRegion(RegionUtils.getRegion(REGION));
        assertThat(s3.doesBucketExist(bucketName)).isTrue();
        // The bucket is expected to carry these two tags plus a first lifecycle rule that is
        // enabled and expires objects after one day.
        assertThat(s3.getBucketTaggingConfiguration(bucketName).getTagSet().getAllTags())
                .containsEntry("project", "espresso").containsEntry("lifetime", "-1");
        BucketLifecycleConfiguration.Rule rule = s3.getBucketLifecycleConfiguration(bucketName).getRules().get(0);
        assertThat(rule.getExpirationInDays()).isEqualTo(1);
        assertThat(rule.getStatus()).isEqualTo("Enabled");

        File input = fileSystemManager.createFile("report.zip");
        Files.write(input.toPath(), new byte[]{5, 4, 3, 2, 1});
        String storageId = storage.store(input);
        File copy = storage.retrieve(storageId);
        // The retrieved copy keeps the stored file's extension.
        assertThat(copy.getName()).endsWith(".zip");
        assertThat(Files.readAllBytes(copy.toPath())).isEqualTo(new byte[]{5, 4, 3, 2, 1});

        storage.remove(storageId);
        // Once removed, the id no longer resolves and retrieve fails with a "does not exist"
        // message.
        assertThatThrownBy(() -> storage.retrieve(storageId)).isInstanceOf(DataStorageManagementException.class)
                .hasMessageContaining("does not exist");
        // Removing the storage deletes the bucket itself.
        manager.removeStorage(storage);
        assertThat(s3.doesBucketExist(bucketName)).isFalse();
    }

    @Test
    public void sqsQueueCarriesMessageObjectsWithAndWithoutItsConfiguration() throws Exception {
        AwsSqsMessageQueueProvider<Object> provider = new AwsSqsMessageQueueProvider<>();
        provider.setMonitoringService(monitoringService());
        AwsSqsMessageQueueManager<Object> manager = new AwsSqsMessageQueueManager<>(credentials, REGION);
        manager.setMessageQueueProvider(provider);
        // Sleeping 100 ms between receive iterations keeps the pop below from waiting long.
        manager.setReceiveMessageIterationSleepDuration(100L);
        manager.setReceiveMessageIterationSleepTimeUnit(TimeUnit.MILLISECONDS);

        // For suffix ab12cd34, "host:8080.jobs-ab12cd34" is looked up as
        // "host_8080_jobs-ab12cd34": the colon and the dot become underscores and the hyphen
        // stays. The true flag applies configuration, which shows up as a 1200-second visibility
        // timeout.
        IMessageQueue<Object> configured = manager.acquireQueue("host:8080.jobs-" + suffix, true);
        AmazonSQS sqs = new AmazonSQSClient(credentials);
        sqs.setRegion(RegionUtils.getRegion(REGION));
        String queueUrl = sqs.getQueueUrl("host_8080_jobs-" + suffix).getQueueUrl();
        Map<String, String> attributes = sqs.getQueueAttributes(new GetQueueAttributesRequest(queueUrl).withAttributeNames("All")).getAttributes();
        assertThat(attributes).containsEntry("VisibilityTimeout", "1200");

        // The one-argument acquire, with no configuration check made.
        IMessageQueue<Object> plain = manager.acquireQueue("plain-" + suffix);
        Job job = new Job();
        job.setName("build");
        job.setAttempt(2);
        plain.push(job);
        // Popping by class turns the message back into a Job, and both fields must match what was
        // pushed.
        Job popped = plain.pop(Job.class);
        assertThat(popped.getName()).isEqualTo("build");
        assertThat(popped.getAttempt()).isEqualTo(2);

        manager.removeQueue(plain);
        manager.removeQueue(configured);
        // Listing by the name prefix shows no queue left after removal.
        assertThat(sqs.listQueues(("plain-" + suffix)).getQueueUrls()).isEmpty();
    }

    @Test
    public void regionMustServeTheManagersService() throws Exception {
        // An unknown region is rejected by both managers, each with its own management exception
        // type.
        assertThatThrownBy(() -> new AwsS3DataStorageManager(credentials, "nowhere-1")).isInstanceOf(DataStorageManagementException.class);
        assertThatThrownBy(() -> new AwsSqsMessageQueueManager<Object>(credentials, "nowhere-1")).isInstanceOf(MessageQueueManagementException.class);
        // local-sqs-1 is rejected by the S3 manager, while the SQS manager accepts it without
        // throwing.
        assertThatThrownBy(() -> new AwsS3DataStorageManager(credentials, "local-sqs-1")).isInstanceOf(DataStorageManagementException.class);
        new AwsSqsMessageQueueManager<Object>(credentials, "local-sqs-1");
    }
}
