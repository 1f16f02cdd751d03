/*
 * Packs a list of files into one zip archive at the given name plus .zip, storing each file under
 * its bare name. It can delete the originals once the archive is complete. createZip returns true
 * only when no step threw, closing included, and a null or empty list returns false without
 * creating anything.
 */
package acr.browser.lightning.jacoco;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import logging.Logger;

import app.util2.IoUtils;

class ZipArchiver {

    private static Logger logger = Logger.getLogger(ZipArchiver.class);

    private static final int BUFFER_SIZE = 1024;

    // files below 8192 bytes get a buffer of at most BUFFER_SIZE, all others the default size
    private static byte[] bufferFor(int fileSize) {
        logger.info("calculZipBufferSize file size = " + fileSize);
        // Sizes 0 to 8191 get a buffer of the smaller of the size and 1024, so 500 bytes gives 500
        // and 3000 gives 1024. Files of 8192 bytes or more get the default size, and so do lengths
        // over the int range that wrapped negative in the cast.
        if (fileSize < 8192 && fileSize >= 0) {
            if (fileSize >= BUFFER_SIZE) {
                return new byte[BUFFER_SIZE];
            }
            // A zero-length file gets an empty buffer, on which read returns 0, so the copy loop
            // ends at once and the entry stays empty.
            return new byte[fileSize];
        }
        return new byte[IoUtils.defaultBufferSize()];
    }


    public static boolean createZip(String zipFileName,
                                    List<String> fileNames,
                                    boolean deleteOriginFiles) {
        if (fileNames == null || fileNames.size() < 1) {
            return false;
        }
        boolean failed = false;
        FileInputStream fis = null;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(
                    zipFileName + ".zip"));
            for (Iterator<String> it = fileNames.iterator(); it.hasNext(); ) {
                File f = new File(it.next());
                fis = new FileInputStream(f);
                // Entries use only the file name, so two paths ending in the same name make
                // putNextEntry throw a ZipException. That is an IOException caught below, and it
                // fails the whole call.
                zos.putNextEntry(new ZipEntry(f.getName()));
                byte buffer[] = bufferFor((int) f.length());
                int n;
                while ((n = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, n);
                }
                zos.closeEntry();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            failed = true;
            logger.exception(e, "createZip");
        } catch (IOException e) {
            failed = true;
            logger.exception(e, "createZip");
        } finally {
            try {
                // The nested finally blocks close the zip stream and the last input stream even if
                // one close throws. Such an exception skips the deletion below and also counts as
                // failure.
                try {
                    if (zos != null) {
                        try {
                            zos.closeEntry();
                            zos.flush();
                        } finally {
                            zos.close();
                        }
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
                // the original files are kept when writing the archive failed
                if (deleteOriginFiles && !failed) {
                    for (Iterator<String> it = fileNames.iterator(); it.hasNext(); ) {
                        File f = new File(it.next());
                        f.delete();
                    }
                }
            } catch (Exception e) {
                failed = true;
                logger.exception(e, "createZip");
            }
        }

        return !failed;
    }
}
