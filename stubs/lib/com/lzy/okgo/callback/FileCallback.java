// Stand-in for OkGo's com.lzy.okgo.callback.FileCallback (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.callback;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * A Callback that writes the response body to destFileDir/destFileName (the name from the URL's
 * last path segment when none is given) and has that File as result.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dirPath = destFileDir;
        if (dirPath == null || dirPath.isEmpty()) {
            dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
        }
        String fileName = destFileName;
        if (fileName == null || fileName.isEmpty()) {
            fileName = fileNameOf(response);
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            response.close();
        }
        return file;
    }

    /**
     * This stub takes the name from the URL's last path segment only, whereas OkGo first looks for
     * a file name in the Content-Disposition header.
     */
    static String fileNameOf(okhttp3.Response response) {
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download_" + System.currentTimeMillis() : last;
    }
}
