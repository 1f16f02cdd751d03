/*
 * Wraps java.nio exclusive file locks for one path. The caller builds a FileLock2, and tryLock
 * opens the file read-write and waits for a lock on the whole channel. unlock releases the lock
 * and closes the file, so the caller must call unlock when done, as saveMidToFile does in its
 * finally block.
 */
package deviceid;

import android.os.Build;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileLockUtil {
    private static final Logger log = Logger.forClass(FileLockUtil.class);

    public static FileLock2 forPath(String path) {
        return forFile(new File(path));
    }

    public static FileLock2 forFile(File file) {
        return new FileLock2(file);
    }

    public static class FileLock2 {
        private File file;
        private RandomAccessFile raf;
        private FileLock fileLock;

        public FileLock2(File file) {
            this.raf = null;
            this.fileLock = null;
            this.file = file;
        }

        /**
         * Returns false without creating the file when it is missing, and drops any lock left from
         * an earlier call first. FileChannel.lock() waits until the lock is free instead of
         * returning at once. If anything fails, the file is closed and false is returned.
         */
        public boolean tryLock() {
            if (!this.file.exists()) {
                return false;
            }
            if (this.raf != null || this.fileLock != null) {
                unlock();
            }
            boolean b = false;
            try {
                this.raf = new RandomAccessFile(this.file, "rw");
                this.fileLock = this.raf.getChannel().lock();
                b = this.fileLock.isValid();
            } catch (Exception e) {
                FileLockUtil.log.exceptionIn(e, "GFileLock#lock");
                if (this.raf != null) {
                    try {
                        this.raf.close();
                    } catch (IOException closeError) {
                        FileLockUtil.log.exceptionIn(closeError, "GFileLock#lock");
                    }
                }
            }
            return b;
        }

        public void unlock() {
            if (this.fileLock != null) {
                try {
                    this.fileLock.release();
                } catch (IOException e) {
                    FileLockUtil.log.exceptionIn(e, "GFileLock#unlock");
                }
                // FileLock.close is called only on API 19 and later, after release; on older
                // devices release alone frees the lock.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        this.fileLock.close();
                    } catch (IOException e) {
                        FileLockUtil.log.exceptionIn(e, "GFileLock#unlock");
                    }
                }
            }
            if (this.raf != null) {
                try {
                    this.raf.close();
                } catch (IOException e) {
                    FileLockUtil.log.exceptionIn(e, "GFileLock#unlock");
                }
            }
        }
    }
}
