/*
 * Describes a storage to create; a name is the only required field.
 */
package com.zalvavel.services.common.management.storage;

public interface IDataStorageInfo {

    String getStorageName();
}
