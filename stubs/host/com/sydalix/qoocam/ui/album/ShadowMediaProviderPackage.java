package com.sydalix.qoocam.ui.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media provider (the "media" authority of the phone's media storage
 * package; Robolectric's own fake refuses MIME types a phone takes, such as image/jpg, and writes
 * no file). The package manager names the provider below for that authority, as a phone's does;
 * Robolectric's fake stays off (robolectric.installFakeMediaProvider=false in the surefire argLine).
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowMediaProviderPackage extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected ProviderInfo resolveContentProvider(String name, int flags) {
        if (!MediaStore.AUTHORITY.equals(name)) {
            return super.resolveContentProvider(name, flags);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = name;
        info.name = MediaProvider.class.getName();
        info.packageName = "com.android.providers.media";
        info.exported = true;
        return info;
    }

    /**
     * The media provider: each insert is a row (its values, _id and _data) under the collection's
     * uri, and its file lies where a phone puts it, external storage + relative_path + _display_name
     * (relative_path defaults to the collection's folder, as on a phone).
     */
    public static class MediaProvider extends ContentProvider {
        private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        private final Map<Long, String> collections = new LinkedHashMap<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            if (!row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
                String type = uri.getPathSegments().get(1);
                row.put(MediaStore.MediaColumns.RELATIVE_PATH, type.equals("images") ? Environment.DIRECTORY_PICTURES
                        : type.equals("video") ? Environment.DIRECTORY_MOVIES
                        : type.equals("audio") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_DOWNLOADS);
            }
            File file = new File(new File(Environment.getExternalStorageDirectory(),
                    row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            long id = nextId++;
            row.put(MediaStore.MediaColumns._ID, id);
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            rows.put(id, row);
            collections.put(id, uri.toString());
            return ContentUris.withAppendedId(uri, id);
        }

        /** The rows of a collection (a Files uri holds every row) or the one row of an item uri. */
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (selection != null) {
                throw new UnsupportedOperationException("selection " + selection);
            }
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            boolean files = uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("file");
            for (Map.Entry<Long, ContentValues> e : rows.entrySet()) {
                String collection = collections.get(e.getKey());
                if (uri.toString().equals(collection) || uri.equals(ContentUris.withAppendedId(Uri.parse(collection), e.getKey()))
                        || (files && Uri.parse(collection).getPathSegments().get(0).equals(uri.getPathSegments().get(0)))) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = e.getValue().get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            if (row == null) {
                return 0;
            }
            row.putAll(values);
            return 1;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
            ContentValues row = rows.remove(ContentUris.parseId(uri));
            if (row == null) {
                return 0;
            }
            new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
            return 1;
        }

        @Override
        public synchronized String getType(Uri uri) {
            if (!TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
                return null; // a whole collection (as a picker's uri names it), not one item
            }
            ContentValues row = rows.get(ContentUris.parseId(uri));
            return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        /** The row's file, its folders made first as the phone's provider does. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues row;
            synchronized (this) {
                row = rows.get(ContentUris.parseId(uri));
            }
            if (row == null) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
