/*
 * Stands in for com.tencent.cos.xml.CosXmlService, the Tencent cloud storage (COS) Android client:
 * the members the app calls. It is the storage on this machine: putObject copies the file to
 * <root>/<bucket>/<key>, where root is the directory the system property "cos.dir" names, or else
 * "cos" in the app's files dir, and the stored objects are served back over HTTP on 127.0.0.1.
 * accessUrl is host and path without the scheme ("127.0.0.1:<port>/<bucket>/<key>"), as the app
 * prefixes "http://" to it and then loads it with universal-image-loader. The server runs while the
 * app's process does.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CosXmlService {

    private static final String TAG = "CosXmlService";

    /** The directory the server serves: that of the latest service */
    private static volatile File sRoot;
    private static ServerSocket sServer;

    private final File mRoot;
    private final CosXmlServiceConfig mConfig;

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         ShortTimeCredentialProvider credentialProvider) {
        String dir = System.getProperty("cos.dir");
        mRoot = dir != null ? new File(dir) : new File(context.getFilesDir(), "cos");
        mConfig = config;
    }

    /**
     * Stores the request's file under its bucket and key, and returns once it is stored.
     *
     * @throws CosXmlClientException when the source file can't be read
     * @throws CosXmlServiceException when the object can't be stored or served
     */
    public PutObjectResult putObject(PutObjectRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        File src = new File(request.srcPath);
        if (!src.isFile() || !src.canRead()) {
            throw new CosXmlClientException("cannot read " + src, new FileNotFoundException(src.getPath()));
        }
        String key = request.bucket + "/" + request.cosPath.replaceFirst("^/+", "");
        File dest = new File(mRoot, key);
        int port;
        try {
            File parent = dest.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            port = serve(mRoot);
        } catch (IOException e) {
            throw new CosXmlServiceException("cannot store " + key, e);
        }
        if (mConfig.debuggable) {
            Log.d(TAG, "stored " + dest);
        }
        PutObjectResult result = new PutObjectResult();
        result.accessUrl = "127.0.0.1:" + port + "/" + key;
        return result;
    }

    /**
     * Serves root from now on, starting the server the first time.
     *
     * @return the server's port
     */
    private static synchronized int serve(File root) throws IOException {
        sRoot = root;
        if (sServer == null) {
            sServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try (Socket socket = sServer.accept()) {
                            answer(socket);
                        } catch (IOException e) {
                            Log.w(TAG, "request failed", e);
                        }
                    }
                }
            }, TAG);
            thread.setDaemon(true);
            thread.start();
        }
        return sServer.getLocalPort();
    }

    /**
     * Answers one GET with the stored file its path names, or 404.
     */
    private static void answer(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = reader.readLine();
        String line;
        do {
            line = reader.readLine();
        } while (line != null && !line.isEmpty());

        File file = null;
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length >= 2 && parts[0].equals("GET")) {
            try {
                String path = new URI(parts[1]).getPath();
                File root = sRoot.getCanonicalFile();
                file = new File(root, path).getCanonicalFile();
                if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                    file = null;
                }
            } catch (Exception e) {
                file = null;
            }
        }

        OutputStream out = socket.getOutputStream();
        if (file == null) {
            out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
        } else {
            String type = file.getName().toLowerCase().endsWith(".jpg") ? "image/jpeg"
                    : "application/octet-stream";
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + file.length() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        out.flush();
    }
}
