/*
 * Stand-in for the positioning engine's locationengine.core.internal.impl.VenueData (a device-side
 * engine that cannot run here): the venue's positioning data, read whole from a stream or a file (a
 * missing or unreadable file fails here); nothing here uses it.
 */
package locationengine.core.internal.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class VenueData {
    private VenueData() {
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
            if (stream != null) stream.readAllBytes();
            else Files.readAllBytes(file.toPath());
            return new VenueData();
        }
    }
}
