/*
 * Guards work on a lock file named name plus ".lck". Threads in this process share one
 * ReentrantLock per absolute path. When shared is true, acquire also takes an OS file lock, so
 * other processes wait too. Call acquire and release in pairs.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessFileLock {
    private static final Map<String, Lock> locksByPath = new HashMap<>();
    private final Lock threadLock;
    private final File file;
    private final boolean processLock;
    private FileChannel channel;

    public ProcessFileLock(String name, File file, boolean shared) {
        this.file = new File(file, name + ".lck");
        // Instances for the same path get the same Lock from the static map, whose entries are
        // never removed.
        this.threadLock = lockFor(this.file.getAbsolutePath());
        this.processLock = shared;
    }

    private static Lock lockFor(String fileName) {
        synchronized (locksByPath) {
            Lock lock = locksByPath.get(fileName);
            if (lock == null) {
                lock = new ReentrantLock();
                locksByPath.put(fileName, lock);
            }
            return lock;
        }
    }

    public void release() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
        // Must run on the thread that acquired the lock, because ReentrantLock throws when another
        // thread unlocks it.
        threadLock.unlock();
    }

    public void acquire() {
        threadLock.lock();
        if (processLock) {
            try {
                channel = new FileOutputStream(file).getChannel();
                // Blocks while another process holds the file lock; closing the channel in release
                // frees it.
                channel.lock();
            } catch (IOException e) {
                // A failed acquire unlocks the thread lock before it throws.
                release();
                throw new IllegalStateException("Unable to grab copy lock.", e);
            }
        }
    }
}
