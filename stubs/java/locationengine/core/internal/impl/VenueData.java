/*
 * Stand-in for the positioning engine's locationengine.core.internal.impl.VenueData (a device-side
 * engine that cannot run here): the venue's positioning data, read whole from a stream or a file.
 */
package locationengine.core.internal.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class VenueData {
    final byte[] bytes;

    private VenueData(byte[] bytes) {
        this.bytes = bytes;
    }

    public static class Loader {
        private final InputStream stream;
        private final File file;

        /** Reads from the stream, which stays open: the caller owns it. */
        public Loader(FileInputStream stream, File cacheDir) {
            this.stream = stream;
            this.file = null;
        }

        public Loader(File file, File cacheDir) {
            this.stream = null;
            this.file = file;
        }

        public VenueData load() throws IOException {
            return new VenueData(stream != null ? stream.readAllBytes() : Files.readAllBytes(file.toPath()));
        }
    }
}
