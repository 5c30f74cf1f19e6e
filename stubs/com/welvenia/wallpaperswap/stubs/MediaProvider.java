/*
 * Answers every media query with the image files it finds under external storage, walking the
 * folder again for each query.
 */
package com.welvenia.wallpaperswap.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the device's media provider, registered for the authority "media": it answers a
 * query with the image files that lie under external storage, found by walking that folder, one
 * row each with the projection's columns (_data the absolute path, _display_name, _id).
 */
public class MediaProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Path file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            if (type == null || !type.startsWith("image/")) {
                continue;
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                switch (column) {
                    case MediaStore.MediaColumns.DATA:
                        row.add(file.toAbsolutePath().toString());
                        break;
                    case MediaStore.MediaColumns.DISPLAY_NAME:
                        row.add(file.getFileName().toString());
                        break;
                    case BaseColumns._ID:
                        row.add(cursor.getCount());
                        break;
                    default:
                        row.add(null);
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
