/*
 * Stores files as objects in one S3 bucket given by an AwsS3DataStorageInfo, using the storage id
 * directly as the object key. Failures are translated: AmazonS3Exception, and on retrieval a
 * socket timeout, become InternalDataStorageManagementException, and any other exception becomes a
 * plain DataStorageManagementException. Retrieval downloads into a new local file from the file
 * system manager, and deleting the storage removes the bucket itself.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.zalvavel.services.common.management.storage.DataStorageManagementException;
import com.zalvavel.services.common.management.storage.IDataStorageInfo;
import com.zalvavel.services.common.management.storage.InternalDataStorageManagementException;
import com.zalvavel.services.common.utils.FileManagementUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileCopyUtils;

/**
 * Implementation of AWS S3 data storage for files.
 */
class AwsS3DataStorage extends AbstractFileDataStorage {

    private static final Logger logger = LoggerFactory.getLogger(AwsS3DataStorage.class);

    private AmazonS3 amazonS3Client;
    private String bucketName;

    /**
     * Passes a null storage name; only the public constructor sets the client and bucket.
     */
    private AwsS3DataStorage() {
        super(null);
    }

    public AwsS3DataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo.getStorageName());
        // The info must be an AwsS3DataStorageInfo; any other type fails this cast with
        // ClassCastException.
        AwsS3DataStorageInfo awsS3DataStorageInfo = (AwsS3DataStorageInfo) dataStorageInfo;
        this.amazonS3Client = awsS3DataStorageInfo.getAmazonS3Client();
        this.bucketName = awsS3DataStorageInfo.getBucketName();
    }

    /**
     * Calling storeData stores file in an S3 object and a storage id is created to access the file
     * {@inheritDoc}
     */
    @Override
    protected String storeData(File data) throws DataStorageManagementException
    {
        ObjectMetadata metadata = new ObjectMetadata();
        // Asks S3 to encrypt the uploaded object at rest with S3-managed AES-256 keys.
        metadata.setSSEAlgorithm(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

        try {
            // The key is the local absolute path, so storing a file from the same path again
            // writes the same key and S3 replaces the earlier object.
            String storageId = data.getAbsolutePath();
            // The private canned ACL grants access to the bucket owner alone.
            amazonS3Client.putObject(new PutObjectRequest(bucketName, storageId, data).withCannedAcl(CannedAccessControlList.Private).withMetadata(metadata));
            return storageId;
        } catch (AmazonS3Exception e) {
            throw new InternalDataStorageManagementException("Error storing data " + data, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Error storing data " + data, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected File retrieveData(String storageId) throws DataStorageManagementException
    {
        try {
            // Checking first turns a missing key into a not-found error instead of an S3 failure.
            if (!amazonS3Client.doesObjectExist(bucketName, storageId)) {
                throw new DataStorageManagementException("Data does not exist for storage id " + storageId);
            }

            S3Object data = amazonS3Client.getObject(new GetObjectRequest(bucketName, storageId));
            // try-with-resources closes the S3 stream, freeing its HTTP connection, even when the
            // copy fails.
            try (S3ObjectInputStream inputStream = data.getObjectContent()) {
                String fileSuffix = extractSuffixFromStorageId(storageId);
                File file = fileSystemManager.createFile(FileManagementUtils.generateRandomFileName(fileSuffix));

                FileCopyUtils.copy(inputStream, new FileOutputStream(file));

                return file;
            }
        } catch (DataStorageManagementException e) {
            throw e;
        } catch (SocketTimeoutException | AmazonS3Exception e) {
            throw new InternalDataStorageManagementException("Error retrieving data for storage id " + storageId, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Error retrieving data for storage id " + storageId, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void removeData(String storageId) throws DataStorageManagementException
    {
        try {
            // A missing key is an error here, although S3 itself accepts deletes of absent keys.
            if (!amazonS3Client.doesObjectExist(bucketName, storageId)) {
                throw new DataStorageManagementException("Data does not exist for storage id " + storageId);
            }
            amazonS3Client.deleteObject(new DeleteObjectRequest(bucketName, storageId));
        } catch (DataStorageManagementException e) {
            throw e;
        } catch (AmazonS3Exception e) {
            throw new InternalDataStorageManagementException("Error removing data for storage id " + storageId, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Error removing data for storage id " + storageId, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void deleteStorage() throws DataStorageManagementException
    {
        try {
            // The existence check lets deleting an already missing bucket succeed quietly; S3
            // rejects deleteBucket on a bucket that still holds objects, which ends up as the
            // internal exception.
            if (amazonS3Client.doesBucketExist(bucketName)) {
                amazonS3Client.deleteBucket(bucketName);
            }
        } catch (AmazonS3Exception e) {
            throw new InternalDataStorageManagementException("Failed to delete data storage " + storageName, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Failed to delete data storage " + storageName, e);
        }
    }

}
