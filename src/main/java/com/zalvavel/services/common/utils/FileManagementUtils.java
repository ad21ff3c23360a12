/*
 * Static file helpers over java.nio.file and Spring's FileSystemUtils. They turn every failure
 * into the checked UtilsException, so callers handle one exception type. The base folders come
 * from the java.io.tmpdir and user.home system properties, which are read on every call. The path
 * helpers only resolve a name against those folders and create nothing on disk.
 */
package com.zalvavel.services.common.utils;

import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileSystemUtils;

/**
 * File and folder helpers over the temporary and the user folders.
 */
public final class FileManagementUtils {

    private static final Logger logger = LoggerFactory.getLogger(FileManagementUtils.class);

    private static final char EXTENSION_SEPARATOR = '.';

    private FileManagementUtils() {
    }

    public static File acquireTemporaryFolderFile() {
        // The property is read on each call, so a changed java.io.tmpdir takes effect on the next
        // call.
        return new File(System.getProperty("java.io.tmpdir"));
    }

    public static File acquireUserFolderFile() {
        return new File(System.getProperty("user.home"));
    }

    public static Path acquireTemporaryFolderPath(String name) {
        // An absolute name replaces the base folder, because Path.resolve returns an absolute
        // argument as it is.
        return acquireTemporaryFolderFile().toPath().resolve(name);
    }

    public static Path acquireUserFolderPath(String name) {
        return acquireUserFolderFile().toPath().resolve(name);
    }

    public static Path createFolder(Path folder) throws UtilsException {
        try {
            // Creates missing parent folders too and succeeds when the folder already exists, but
            // fails if the path exists as a file.
            Path createdFolder = Files.createDirectories(folder);
            if (logger.isTraceEnabled()) {
                logger.trace("Created folder " + createdFolder);
            }
            return createdFolder;
        } catch (IOException e) {
            throw new UtilsException("Failed to create the folder " + folder, e);
        }
    }

    public static File createFile(File file) throws UtilsException {
        try {
            // Fails if the file already exists or its parent folder is missing. The same File is
            // returned, so the call can be chained.
            Files.createFile(file.toPath());
            if (logger.isTraceEnabled()) {
                logger.trace("Created file " + file);
            }
            return file;
        } catch (IOException e) {
            throw new UtilsException("Failed to create the file " + file, e);
        }
    }

    public static void removeFile(File file) throws UtilsException {
        try {
            // A missing file or a non-empty folder makes this fail rather than being ignored.
            Files.delete(file.toPath());
        } catch (IOException e) {
            throw new UtilsException("Failed to remove the file " + file, e);
        }
    }

    /**
     * Removes the folder and everything in it.
     */
    public static void removeFolder(Path folder) throws UtilsException {
        // deleteRecursively also reports false for a folder that does not exist, so removing a
        // missing folder throws.
        if (!FileSystemUtils.deleteRecursively(folder.toFile())) {
            throw new UtilsException("Failed to remove the folder " + folder);
        }
    }

    /**
     * Removes the folder and everything in it, deepest entries first.
     */
    public static void removeFolderWithWalk(Path folder) throws UtilsException {
        try (Stream<Path> walk = Files.walk(folder)) {
            // Reverse order puts every entry before its parent folder, because a parent path sorts
            // before the paths inside it. The deletion order is a/b/c, then a/b, then a.
            List<Path> paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
            for (Path path : paths) {
                // A failed delete stops the loop, and the entries deleted before it stay gone.
                // Walking a folder that does not exist throws as well.
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UtilsException("Failed to remove the folder " + folder, e);
        }
    }

    /**
     * The extension of the last name in the path with its dot ("a/b.zip" gives ".zip"), or an empty
     * string when it has none; {@link #generateRandomFileName(String)} takes it as its suffix.
     */
    public static String extractFileExtension(String fileName) {
        String name = Paths.get(fileName).getFileName().toString();
        int index = name.lastIndexOf(EXTENSION_SEPARATOR);
        // The index must be above 0, so a leading dot does not count as an extension. ".bashrc"
        // gives an empty result, and "a.tar.gz" gives ".gz".
        return index > 0 ? name.substring(index) : "";
    }

    public static String generateRandomFileName(String suffix) {
        // Gives a 36-character random UUID followed by the suffix; a null suffix adds nothing.
        return UUID.randomUUID().toString() + (suffix == null ? "" : suffix);
    }
}
