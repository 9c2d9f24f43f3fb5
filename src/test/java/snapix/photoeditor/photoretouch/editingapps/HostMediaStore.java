/*
 * Keeps one in-memory SQLite table as the image index, which the app's content resolver reaches
 * once install has registered it. Insert, the scanner broadcast and re-indexing each pass through
 * fill, which derives the file's columns when a path is known, before the row is written and its
 * URI is notified. An item URI (a fourth path segment) becomes an _id condition placed before the
 * caller's selection. Delete and update notify only when a row was affected.
 */
package snapix.photoeditor.photoretouch.editingapps;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host stand-in for the phone's media provider (authority "media"), which Robolectric lacks: the Images table of
 * MediaStore (content://media/VOLUME/images/media[/ID]) kept in SQLite, with the columns that the app's queries use.
 * As on a phone, an insert fills the columns derived from the file (_data): display name, bucket id (the hash of the
 * lowercased folder path) and name, relative path, size, width and height, dates; a delete also deletes the file; the
 * media scanner's broadcast (ACTION_MEDIA_SCANNER_SCAN_FILE) indexes the file it names. Rows that the app adds are
 * owned by the app (owner_package_name); photos that the host adds (AppRunner.addPhoto) belong to no app.
 */
public class HostMediaStore extends ContentProvider {

    /**
     * One table serves every volume, because the volume segment of a URI is never checked.
     */
    private static final String TABLE = "images";

    private SQLiteDatabase db;

    /** Creates the provider under the "media" authority and joins it to the host's media scanner broadcast. */
    public static HostMediaStore install(Context context) {
        HostMediaStore store = Robolectric.buildContentProvider(HostMediaStore.class).create(MediaStore.AUTHORITY).get();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner intent carries a file: URI as its data, and an IntentFilter with no data
        // scheme does not match an intent that has data.
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String path = intent.getData() == null ? null : intent.getData().getPath();
                // Only existing regular files are indexed, and the row's owner is the package of
                // the context that received the broadcast.
                if (path != null && new File(path).isFile()) store.index(new File(path), c.getPackageName());
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return store;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts with an empty
        // table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
                + " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, volume_name TEXT,"
                + " owner_package_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** Indexes a file as the media scanner does (one row per path); returns its content URI. */
    public Uri index(File file, String owner) {
        String path = file.getAbsolutePath();
        // One row per absolute path: a path that is already indexed is refreshed in place, keeping
        // its _id and owner.
        try (Cursor cursor = db.query(TABLE, new String[] {"_id"}, "_data = ?", new String[] {path}, null, null, null)) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                ContentValues values = new ContentValues();
                // fill starts from empty values here, so every derived column is recomputed from
                // the file as it is now.
                fill(values, file);
                db.update(TABLE, values, "_id = ?", new String[] {String.valueOf(id)});
                return notifyChanged(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, owner);
        return insertRow(values);
    }

    private static boolean isImages(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 3 && segments.get(1).equals("images") && segments.get(2).equals("media");
    }

    private static String idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 4 ? segments.get(3) : null;
    }

    /** The caller's selection, narrowed to the row of an item URI. */
    private static String selection(Uri uri, String selection) {
        if (idOf(uri) == null) return selection;
        // The caller's clause is parenthesised so an OR inside it cannot widen the match: "a OR b"
        // becomes "_id = ? AND (a OR b)", with the id as the first argument.
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] selectionArgs(Uri uri, String[] args) {
        if (idOf(uri) == null) return args;
        List<String> all = new ArrayList<>();
        all.add(idOf(uri));
        if (args != null) all.addAll(Arrays.asList(args));
        return all.toArray(new String[0]);
    }

    /** The columns a phone's media provider derives from the file. */
    private static void fill(ContentValues values, File file) {
        String name = file.getName();
        File parent = file.getParentFile();
        // Display name, title, MIME type and date added keep any value the caller supplied; the
        // columns below are written from the file whenever it yields them.
        if (!values.containsKey(MediaStore.Images.Media.DISPLAY_NAME)) values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        if (!values.containsKey(MediaStore.Images.Media.TITLE)) {
            // "trip.edit.jpg" gives the title "trip.edit", and a name with no dot is used whole.
            values.put(MediaStore.Images.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (!values.containsKey(MediaStore.Images.Media.MIME_TYPE)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            // Lowercasing lets "IMG.JPG" map like "img.jpg"; an unknown or empty extension falls
            // back to image/jpeg.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            values.put(MediaStore.Images.Media.MIME_TYPE, mime != null ? mime : "image/jpeg");
        }
        if (parent != null) {
            // The folder path is lowercased before hashing, so paths that differ only in case
            // share a bucket id.
            values.put(MediaStore.Images.Media.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, parent.getName());
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            String dir = parent.getAbsolutePath() + "/";
            // Both paths end in a slash, so a sibling folder whose name merely starts with the
            // root's name is not taken for a subfolder. <root>/Pictures/Edits gives
            // "Pictures/Edits/", and a folder outside the root gets no relative_path.
            if (dir.startsWith(root)) values.put(MediaStore.Images.Media.RELATIVE_PATH, dir.substring(root.length()));
        }
        values.put(MediaStore.Images.Media.VOLUME_NAME, MediaStore.VOLUME_EXTERNAL_PRIMARY);
        long now = System.currentTimeMillis();
        // Dates are stored in seconds, hence milliseconds divided by 1000.
        if (!values.containsKey(MediaStore.Images.Media.DATE_ADDED)) values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        if (file.isFile()) {
            values.put(MediaStore.Images.Media.SIZE, file.length());
            values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
            BitmapFactory.Options options = bounds(file);
            // Width and height are written only when the file decodes as an image.
            if (options.outWidth > 0) {
                values.put(MediaStore.Images.Media.WIDTH, options.outWidth);
                values.put(MediaStore.Images.Media.HEIGHT, options.outHeight);
            }
        } else if (!values.containsKey(MediaStore.Images.Media.DATE_MODIFIED)) {
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        }
    }

    /**
     * An image file's size (outWidth, outHeight; -1 when it is no image). Read through a stream: BitmapFactory.decodeFile
     * closes its descriptor in a way that this JVM refuses without --add-opens java.base/java.io.
     */
    public static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so decode returns null and the sizes land in options.
        options.inJustDecodeBounds = true;
        decode(file, options);
        return options;
    }

    public static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A file that cannot be opened reports -1, as an undecodable one does, so callers test
            // outWidth > 0.
            options.outWidth = -1;
            return null;
        }
    }

    private Uri insertRow(ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        // values is changed in place, and columns are derived only when the row names a file.
        if (path != null) fill(values, new File(path));
        long id = db.insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which reaches the resolver as a null URI.
        if (id < 0) return null;
        return notifyChanged(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
    }

    private Uri notifyChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImages(uri)) return null;
        Cursor cursor = db.query(TABLE, projection, selection(uri, selection), selectionArgs(uri, selectionArgs),
                null, null, sortOrder);
        // A later notifyChange on this URI, or on a row below it, marks the cursor as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (!isImages(uri)) return null;
        if (idOf(uri) == null) return "vnd.android.cursor.dir/image";
        // An item's type is its stored MIME type, or null when the row does not exist.
        try (Cursor cursor = query(uri, new String[] {MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Rows the app inserts are the app's own. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isImages(uri) || idOf(uri) != null) return null;
        // The values are copied so the caller's ContentValues are not altered by the owner and the
        // derived columns added here.
        ContentValues row = new ContentValues(values);
        // An owner given explicitly, even null, is kept; otherwise the row belongs to this
        // provider's package.
        if (!row.containsKey(MediaStore.Images.Media.OWNER_PACKAGE_NAME)) {
            row.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, getContext().getPackageName());
        }
        return insertRow(row);
    }

    /** As on a phone, deleting an image's row deletes its file. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isImages(uri)) return 0;
        String where = selection(uri, selection);
        String[] args = selectionArgs(uri, selectionArgs);
        // Files are deleted before the rows, while their _data paths can still be read.
        try (Cursor cursor = db.query(TABLE, new String[] {"_data"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) new File(cursor.getString(0)).delete();
            }
        }
        int count = db.delete(TABLE, where, args);
        if (count > 0) notifyChanged(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isImages(uri)) return 0;
        // Values are written as given, without fill, so changing _data here leaves the derived
        // columns unchanged.
        int count = db.update(TABLE, values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) notifyChanged(uri);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        // A collection URI, a missing row or a null _data leads to FileNotFoundException.
        if (isImages(uri) && idOf(uri) != null) {
            try (Cursor cursor = query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor.moveToFirst()) path = cursor.getString(0);
            }
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        // parseMode accepts mode strings such as "r", "w" or "rw".
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
