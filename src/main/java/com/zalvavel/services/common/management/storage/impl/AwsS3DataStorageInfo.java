/*
 * Carries the S3 client and bucket name from the manager to AwsS3DataStorage, which reads both
 * through the getters; the storage name goes to BasicDataStorageInfo.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.amazonaws.services.s3.AmazonS3;
import com.zalvavel.services.common.management.storage.BasicDataStorageInfo;

/**
 * A data storage info with information specific to AWS S3 data storage.
 */
public class AwsS3DataStorageInfo extends BasicDataStorageInfo {

    private AmazonS3 amazonS3Client;
    private String bucketName;

    public AwsS3DataStorageInfo(String storageName, AmazonS3 amazonS3Client, String bucketName) {
        super(storageName);
        this.amazonS3Client = amazonS3Client;
        this.bucketName = bucketName;
    }

    public AmazonS3 getAmazonS3Client() { return amazonS3Client; }

    public String getBucketName() {
        return bucketName;
    }

    @Override
    public String toString() {
        // Shows the client's own toString and the bucket name, but not the storage name.
        return "AwsS3DataStorageInfo{" +
                "amazonS3Client=" + amazonS3Client +
                ", bucketName='" + bucketName + '\'' +
                '}';
    }
}
