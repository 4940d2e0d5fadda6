/*
 * Implements ReLinker's installer hook. findApkWithLibrary locates the library entry inside the
 * installed APKs and hands back the opened ZipFile with it; installLibrary then owns that file,
 * copying the entry to destLib and closing the file in its finally block. Opening an APK, scanning
 * it and copying each retry up to five times while swallowing I/O errors. A library absent from
 * every APK throws MissingLibraryException, whereas a copy that keeps failing ends in a log line
 * and a normal return. The ReLinkerInstance serves only as the logger.
 */
package com.c.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.getkeepsafe.relinker.MissingLibraryException;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkLibraryInstaller implements ReLinker.LibraryInstaller {
    /**
     * Pairs an open ZipFile with the entry found in it; whoever receives it must close the file.
     */
    private static class ZipFileInZipEntry {
        public ZipEntry zipEntry;
        public ZipFile zipFile;

        public ZipFileInZipEntry(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }

    /**
     * Copies in 4096-byte chunks until read() returns -1, then flushes and returns the bytes
     * copied; an empty stream returns 0.
     */
    private long copy(InputStream is, OutputStream os) throws IOException {
        long total = 0;
        byte[] buffer = new byte[4096];
        while (true) {
            int read = is.read(buffer);
            if (read != -1) {
                os.write(buffer, 0, read);
                // The running total is a long, so it can't overflow on files past the int range.
                total += (long) read;
            } else {
                os.flush();
                return total;
            }
        }
    }

    /**
     * Searches the APKs in order, base first, trying up to 5 times to open each one. In an opened
     * APK the ABIs are checked in the given order and the first matching entry wins. Returns null
     * if no APK holds the library.
     */
    private ZipFileInZipEntry findApkWithLibrary(Context context, String[] supportedAbis, String libName, ReLinkerInstance logger) {
        // Reset to null after each APK that lacks the library, so when all five opens of the next
        // APK fail, the already closed file of the previous one is not searched.
        ZipFile zipFile = null;
        String[] apkPaths = sourceDirectories(context);
        int length = apkPaths.length;
        int i = 0;
        while (i < length) {
            String apkPath = apkPaths[i];
            int j = 0;
            while (true) {
                // k is taken before the check, so j runs from 0 to 4: at most five opens per APK.
                int k = j + 1;
                if (j >= 5) {
                    break;
                }
                try {
                    // Mode 1 is ZipFile.OPEN_READ.
                    zipFile = new ZipFile(new File(apkPath), 1);
                    break;
                } catch (IOException e) {
                    // A ZipException from a corrupt file is an IOException too, so it also uses up
                    // an attempt.
                    j = k;
                }
            }
            // An APK that failed to open five times is skipped without a log line.
            if (zipFile != null) {
                int k = 0;
                // The ABI scan is repeated up to five times over the same open file before this
                // APK is given up.
                while (true) {
                    int l = k + 1;
                    if (k >= 5) {
                        break;
                    }
                    String[] abis = supportedAbis;
                    int abiCount = abis.length;
                    for (int m = 0; m < abiCount; m++) {
                        // For ABI "armeabi-v7a" and libName "libx.so" this builds
                        // "lib/armeabi-v7a/libx.so".
                        String libPath = new StringBuilder()
                                .append("lib")
                                .append(File.separatorChar)
                                .append(abis[m])
                                .append(File.separatorChar)
                                .append(libName)
                                .toString();
                        logger.log("Looking for %s in APK %s...", libPath, apkPath);
                        // File.separatorChar is '/' on Android, which matches how zip entry names
                        // are written.
                        ZipEntry zipEntry = zipFile.getEntry(libPath);
                        if (zipEntry != null) {
                            // The ZipFile stays open here; the caller closes it in its finally
                            // block.
                            return new ZipFileInZipEntry(zipFile, zipEntry);
                        }
                    }
                    k = l;
                }
                // At most one APK is open at a time, because a miss closes it before the next is
                // tried.
                closeSilently(zipFile);
                zipFile = null;
            }
            i++;
        }
        return null;
    }

    private void closeSilently(Closeable closeable) {
        // Null is ignored and close errors are swallowed; wherever this runs, the outcome has
        // already been decided.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the base APK path first, followed by any split APK paths.
     */
    private String[] sourceDirectories(Context context) {
        // splitSourceDirs exists only from API 21, so the SDK check below must come first to
        // short-circuit the field reads.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // it will contain the base APK in the first entry and all possible split APKs in the rest.
        if (Build.VERSION.SDK_INT < 21 || applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            // string[] array will contain only the first entry which is the base APK path
            return new String[]{applicationInfo.sourceDir};
        }
        // string[] array will contain the base APK and split APK paths.
        String[] apkPaths = new String[applicationInfo.splitSourceDirs.length + 1];
        // Splits [a, b] yield [sourceDir, a, b], keeping the base APK first.
        apkPaths[0] = applicationInfo.sourceDir;
        System.arraycopy(applicationInfo.splitSourceDirs, 0, apkPaths, 1, applicationInfo.splitSourceDirs.length);
        return apkPaths;
    }

    @Override
    public void installLibrary(Context context, String[] supportedAbis, String libName, File destLib, ReLinkerInstance logger) {
        // Declared outside the try so the finally block can still reach the ZipFile.
        ZipFileInZipEntry location = null;
        FileOutputStream fos;
        InputStream inputStream;
        try {
            // The lookup runs once; every retry below copies from this same entry.
            location = findApkWithLibrary(context, supportedAbis, libName, logger);
            if (location == null) {
                // No APK holds the library, so MissingLibraryException is thrown; the finally block still runs, but
                // location is null.
                throw new MissingLibraryException(libName, supportedAbis, new String[0]);
            }
            int i = 0;
            while (true) {
                // Up to 5 extraction attempts; a failure to create the file, an I/O error, or a
                // size mismatch each use up one attempt.
                int attemps = i + 1;
                if (i < 5) {
                    logger.log("Found %s! Extracting...", libName);
                    // Cleared at the start of each attempt, so the close calls below touch only
                    // this attempt's streams.
                    inputStream = null;
                    fos = null;
                    boolean fileReady;
                    try {
                        // A destination that cannot be created counts as a failed attempt rather
                        // than an error.
                        fileReady = destLib.exists() || destLib.createNewFile();
                    } catch (IOException e) {
                        fileReady = false;
                    }
                    if (fileReady) {
                        try {
                            // Each attempt gets a fresh stream from the entry, and
                            // FileOutputStream truncates destLib, so a retry overwrites partial
                            // output instead of appending to it.
                            inputStream = location.zipFile.getInputStream(location.zipEntry);
                            fos = new FileOutputStream(destLib);
                            long extractedSize = copy(inputStream, fos);
                            // Syncs to disk before comparing sizes, so length() reflects what was
                            // actually written.
                            fos.getFD().sync();
                            long writtenSize;
                            writtenSize = destLib.length();
                            // A partial write shows up as a size mismatch and triggers another
                            // attempt.
                            if (extractedSize == writtenSize) {
                                closeSilently(inputStream);
                                closeSilently(fos);
                                // Readable and executable by everyone, writable only by the owner.
                                destLib.setReadable(true, false);
                                destLib.setExecutable(true, false);
                                destLib.setWritable(true);
                                // Returning still runs the finally block, which closes the APK.
                                return;
                            }
                            closeSilently(inputStream);
                            closeSilently(fos);
                            i = attemps;
                        } catch (FileNotFoundException e) {
                            // A FileNotFoundException, thrown when destLib can't be opened for
                            // writing, is handled like any other I/O error.
                            closeSilently(inputStream);
                            closeSilently(fos);
                            i = attemps;
                        } catch (IOException e) {
                            closeSilently(inputStream);
                            closeSilently(fos);
                            i = attemps;
                        } catch (Throwable t) {
                            closeSilently(inputStream);
                            closeSilently(fos);
                            // Any other throwable propagates once both streams are closed.
                            throw t;
                        }
                    } else {
                        i = attemps;
                    }
                } else {
                    // After 5 failed attempts this only logs and returns; no exception reaches the
                    // caller.
                    logger.log("FATAL! Couldn't extract the library from the APK!");
                    return;
                }
            }
        } finally {
            try {
                // Closes the APK on every exit path, whether extraction succeeded, failed or
                // threw.
                if (location != null && location.zipFile != null) {
                    location.zipFile.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
