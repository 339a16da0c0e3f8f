/*
 * Copies everything readable from a channel into a file channel, then flushes the written content
 * to storage. Both channels are closed whether or not the copy succeeds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class FileCopier {
    @SuppressLint("LambdaLast")
    public static void copyChannel(ReadableByteChannel readableByteChannel, FileChannel fileChannel) throws IOException {
        try {
            // Up to API 23 the copy runs through 4 KB stream reads. Later versions use
            // transferFrom, starting at file position 0 with no size limit.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                InputStream input = Channels.newInputStream(readableByteChannel);
                OutputStream output = Channels.newOutputStream(fileChannel);
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    // A read of 0 or -1 ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
            } else {
                fileChannel.transferFrom(readableByteChannel, 0L, Long.MAX_VALUE);
            }
            // force(false) syncs the file content but not its metadata.
            fileChannel.force(false);
        } finally {
            readableByteChannel.close();
            fileChannel.close();
        }
    }
}
