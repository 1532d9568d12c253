/*
 * Builds a multipart/form-data request body from text fields and files kept in the order they were
 * added. Each added field or file becomes a Part that holds a name plus either a string value or a
 * File. writeTo turns the parts into bytes one at a time, with headers between boundary lines, and
 * reads each file only at that moment. getContentType returns the header that names the same
 * boundary, so the header and the body must come from one instance.
 */
package welriro.rio.volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and files. Files are read when the body is written.
 */
public class MultipartEntity {

    private static final String CRLF = "\r\n";

    /**
     * A random UUID per instance, so two entities never share a boundary, and a header taken from
     * one entity does not match another entity's body.
     */
    private final String mBoundary = UUID.randomUUID().toString();
    private final List<Part> mParts = new ArrayList<>();

    public void addStringPart(String name, String value) {
        mParts.add(new Part(name, value, null));
    }

    public void addFilePart(String name, File file) {
        mParts.add(new Part(name, null, file));
    }

    /**
     * The Content-Type header with its boundary, e.g. "multipart/form-data; boundary=...".
     */
    public Map.Entry<String, String> getContentType() {
        return new AbstractMap.SimpleImmutableEntry<>("Content-Type", "multipart/form-data; boundary=" + mBoundary);
    }

    /**
     * Writes every part in the order added, then the closing boundary. A file that cannot be
     * read throws.
     */
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : mParts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(mBoundary).append(CRLF);
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            // Each branch ends the Content-Disposition line itself: a file part adds its filename
            // first, while a text part only closes the line.
            if (part.file != null) {
                // getName gives only the last path element, so a file at a/b/c.png is sent with
                // filename "c.png".
                head.append("; filename=\"").append(part.file.getName()).append('"').append(CRLF);
                head.append("Content-Type: application/octet-stream").append(CRLF);
            } else {
                head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
            }
            // The empty line that separates a part's headers from its content.
            head.append(CRLF);
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (part.file != null) {
                // The file is opened only here, so a file that is missing or unreadable throws
                // FileNotFoundException partway through the body; try-with-resources closes it
                // even when a write fails.
                try (InputStream in = new FileInputStream(part.file)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            } else if (part.value != null) {
                out.write(part.value.getBytes(StandardCharsets.UTF_8));
            }
            // Ends the content, so the next boundary starts on a line of its own.
            out.write(CRLF.getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter is the boundary followed by "--". With no parts, the body is this
        // one line alone.
        out.write(("--" + mBoundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * File is checked first in writeTo, so a part with a non-null file is always written as a file
     * part.
     */
    private static class Part {
        final String name;
        final String value;
        final File file;

        Part(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }

}
