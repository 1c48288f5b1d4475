package response;

import java.io.File;

import okhttp3.MediaType;

/**
 * A file part of a request form: the file, its name, its media type and its size.
 */
public class FilePart {
    public final File file;
    public final String fileName;
    public final MediaTypeWrapper contentType;
    /**
     * fileSize is whatever the caller passed; nothing here reads the file.
     */
    public final long fileSize;

    public FilePart(File file, String fileName, MediaTypeWrapper contentType, long fileSize) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
    }

    /**
     * A media type such as "image/png"; toString gives it back as text.
     */
    public static class MediaTypeWrapper {
        private final MediaType type;

        /**
         * Private, so instances come only from parse, which never wraps a null type.
         */
        private MediaTypeWrapper(MediaType type) {
            this.type = type;
        }

        /** Null when the text is not a media type. */
        public static MediaTypeWrapper parse(String type) {
            MediaType parsed = MediaType.parse(type);
            return parsed == null ? null : new MediaTypeWrapper(parsed);
        }

        @Override
        public String toString() {
            // Example: "text/plain; charset=utf-8".
            return type.toString();
        }
    }
}
