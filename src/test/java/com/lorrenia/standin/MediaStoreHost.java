package com.lorrenia.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The host's part (the device's media store, as the gallery and camera are the phone's): the
 * `media` provider, holding what a phone holds, a plain picture and a short plain video that it
 * writes to the device's storage (its camera folder) at the start. A query of the device's files
 * (MediaStore.Files' external volume) is answered from its table by the columns asked for (path,
 * MIME type, size, duration, date modified), filtered and sorted as asked; other media Uris it
 * answers with no cursor, as the host did before.
 */
public class MediaStoreHost extends ContentProvider {

    private SQLiteDatabase files;

    /** Registers the media store under its authority; it writes what it holds as it is created. */
    static void start() {
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        files = SQLiteDatabase.create(null);
        files.execSQL("CREATE TABLE files (_data TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER)");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        try (OutputStream out = new FileOutputStream(new File(camera, "VID_0001.mp4"))) {
            out.write(movie(3000));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        add(new File(camera, "VID_0001.mp4"), "video/mp4", 3000, now - 60);
        try (OutputStream out = new FileOutputStream(new File(camera, "IMG_0001.jpg"))) {
            StartApp.writePlainPicture(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        add(new File(camera, "IMG_0001.jpg"), "image/jpeg", 0, now);
        return true;
    }

    private void add(File file, String mimeType, long duration, long modified) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put("duration", duration);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        files.insert("files", null, row);
    }

    /**
     * An MP4 of the given length in milliseconds with no tracks: its file type and movie header
     * ('mvhd': time scale 1000, the length, rate 1, full volume, the unit matrix), as the host has
     * no video encoder.
     */
    private static byte[] movie(int millis) {
        ByteBuffer mp4 = ByteBuffer.allocate(24 + 8 + 108);
        mp4.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis)
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int cell : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            mp4.putInt(cell);
        }
        return mp4.put(new byte[24]).putInt(1).array();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return uri.equals(MediaStore.Files.getContentUri("external"))
                ? files.query("files", projection, selection, selectionArgs, null, null, sortOrder) : null;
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
