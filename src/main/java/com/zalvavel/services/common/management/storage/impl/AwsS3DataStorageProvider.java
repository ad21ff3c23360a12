/*
 * Plugs AwsS3DataStorage into the file storage provider template, building one for each storage
 * info.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.IDataStorageInfo;

/**
 * Creates storages in the S3 bucket their AwsS3DataStorageInfo names.
 */
public class AwsS3DataStorageProvider extends AbstractFileDataStorageProvider {

    @Override
    protected AbstractFileDataStorage createFileDataStorage(IDataStorageInfo dataStorageInfo) {
        return new AwsS3DataStorage(dataStorageInfo);
    }
}
