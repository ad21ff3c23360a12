/*
 * Creates S3-backed storages. The constructor builds one S3 client bound to a region, and
 * createStorage makes sure a bucket exists for the storage name before asking the inherited
 * dataStorageProvider for a storage built from an AwsS3DataStorageInfo holding that client and
 * bucket. Every storage created here shares that single client. A newly created bucket gets a tag
 * set and a lifecycle rule that expires objects one day after creation; a bucket that already
 * exists is left as it is.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.amazonaws.services.s3.model.BucketTaggingConfiguration;
import com.amazonaws.services.s3.model.TagSet;
import com.amazonaws.services.s3.model.lifecycle.LifecycleFilter;
import com.amazonaws.services.s3.model.lifecycle.LifecyclePrefixPredicate;
import com.zalvavel.services.common.management.storage.AbstractDataStorageManager;
import com.zalvavel.services.common.management.storage.DataStorageManagementException;
import com.zalvavel.services.common.management.storage.IDataStorage;
import com.zalvavel.services.common.management.storage.InternalDataStorageManagementException;
import com.zalvavel.services.common.management.utils.AwsUtils;
import com.zalvavel.services.common.management.utils.NamingUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of AWS S3 data storage manager for files.
 */
public class AwsS3DataStorageManager extends AbstractDataStorageManager<File> {

    private static final Logger logger = LoggerFactory.getLogger(AwsS3DataStorageManager.class);

    /**
     * Set once in the constructor; its name also goes into every bucket name.
     */
    private Region region;
    private AmazonS3 amazonS3Client;

    /**
     * Constructs the class with provided arguments or defaults.
     *
     * @param awsCredentials If provided, handles the access rights. Otherwise the default provider chain is used.
     * @param regionName The name of the region to use.
     */
    public AwsS3DataStorageManager(AWSCredentials awsCredentials, String regionName) throws DataStorageManagementException
    {
        // AwsUtils.shouldUseAWSCredentials decides which client is built; without credentials the
        // client uses the SDK's default credential chain.
        amazonS3Client = AwsUtils.shouldUseAWSCredentials(awsCredentials) ? new AmazonS3Client(awsCredentials) : new AmazonS3Client();
        region = AwsUtils.constructRegion(regionName);
        // A null region or one without S3 aborts construction, so an instance always has a usable
        // region.
        if (region != null && region.isServiceSupported("s3")) {
            amazonS3Client.setRegion(region);
        }
        else {
            throw new DataStorageManagementException("Error constructing region");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected IDataStorage<File> createStorage(String storageName) throws DataStorageManagementException
    {
        // The bucket is made first, so a failed bucket creation throws before any storage is
        // created.
        String bucketName = createBucket(storageName);
        return dataStorageProvider.createDataStorage(new AwsS3DataStorageInfo(storageName, amazonS3Client, bucketName));
    }

    /**
     * Automatically create bucket if it does not exist. Construct bucket name by combining storage name and region name.
     *
     * @param storageName The required storage name.
     * @return the bucket name
     */
    private String createBucket(String storageName) throws DataStorageManagementException
    {
        // The bucket name is built from the storage name and the region name.
        String bucketName = NamingUtils.constructConcatenatedName(storageName, region.getName());
        if (logger.isTraceEnabled()) logger.trace("Defined bucket name " + bucketName);

        try {
            // Tags and lifecycle are applied only when this call creates the bucket; an existing
            // bucket keeps its configuration.
            if (!amazonS3Client.doesBucketExist(bucketName)) {
                if (logger.isTraceEnabled()) logger.trace("Creating bucket " + bucketName);
                amazonS3Client.createBucket(bucketName);
                defineBucketTaggingConfiguration(bucketName);
                defineBucketLifeCycleConfiguration(bucketName);
            }

            return bucketName;
        } catch (AmazonS3Exception e) {
            throw new InternalDataStorageManagementException("Failed to create bucket " + bucketName, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Failed to create bucket " + bucketName, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String adjustStorageName(String storageName)
    {
        // S3 bucket names allow no uppercase letters or underscores, so for example My_Store
        // becomes my-store.
        String newStorageName = storageName.toLowerCase().replace("_", "-");
        if (logger.isTraceEnabled()) logger.trace("Adjusted storage name " + storageName + " into " + newStorageName);
        return newStorageName;
    }

    private void defineBucketTaggingConfiguration(String bucketName) {
        if (logger.isTraceEnabled()) logger.trace("Defining bucket tagging configuration for bucket " + bucketName);
        TagSet tagSet = new TagSet();
        tagSet.setTag("project", "espresso");
        tagSet.setTag("lifetime", "-1");
        // A null result means the bucket has no tagging yet; otherwise the new tag set is appended
        // to the existing ones, not replacing them.
        BucketTaggingConfiguration configuration = amazonS3Client.getBucketTaggingConfiguration(bucketName);

        if (configuration == null) {
            configuration = new BucketTaggingConfiguration().withTagSets(tagSet);
        }
        else {
            configuration.getAllTagSets().add(tagSet);
        }

        amazonS3Client.setBucketTaggingConfiguration(bucketName, configuration);
    }

    private void defineBucketLifeCycleConfiguration(String bucketName) {
        if (logger.isTraceEnabled()) logger.trace("Defining bucket life-cycle configuration for bucket " + bucketName);

        // The one-day expiration covers every object because the empty prefix matches all keys,
        // and the rule is enabled at once.
        BucketLifecycleConfiguration.Rule rule = new BucketLifecycleConfiguration.Rule()
                .withId("Delete after use")
                .withExpirationInDays(1)
                .withFilter(new LifecycleFilter(new LifecyclePrefixPredicate(""))) // Apply to all objects
                .withStatus("Enabled");
        // As with tagging, an existing lifecycle configuration gets this rule added to its rules
        // instead of being replaced.
        BucketLifecycleConfiguration configuration = amazonS3Client.getBucketLifecycleConfiguration(bucketName);

        if (configuration == null) {
            configuration = new BucketLifecycleConfiguration().withRules(rule);
        }
        else {
            configuration.getRules().add(rule);
        }

        amazonS3Client.setBucketLifecycleConfiguration(bucketName, configuration);
    }
}
