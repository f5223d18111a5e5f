/*
 * Small working replacement for androidx's FileProvider (androidx is not served). getUriForFile maps
 * a file to content://authority/<root name>/<path> by the roots in the provider's
 * android.support.FILE_PROVIDER_PATHS xml; as a ContentProvider it serves such a file back (openFile,
 * and query for its display name and size).
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * androidx's FileProvider overrides attachInfo and throws a SecurityException when the provider is
 * exported or does not grant URI permissions. This stub has no such check.
 */
public class FileProvider extends ContentProvider {

  public static Uri getUriForFile(Context context, String authority, File file) {
    String path = canonical(file).getPath();
    Map.Entry<String, File> best = null;
    for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
      if (contains(root.getValue(), path)
          && (best == null || root.getValue().getPath().length() > best.getValue().getPath().length())) {
        best = root;
      }
    }
    if (best == null) {
      throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }
    String relative = path.substring(Math.min(path.length(), best.getValue().getPath().length() + 1));
    return new Uri.Builder().scheme("content").authority(authority)
        .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
  }

  /** The roots that the provider's paths xml names, by their name. */
  private static Map<String, File> roots(Context context, String authority) {
    PackageManager packageManager = context.getPackageManager();
    XmlResourceParser parser = packageManager
        .resolveContentProvider(authority, PackageManager.GET_META_DATA)
        .loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS");
    if (parser == null) {
      throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
    }
    Map<String, File> roots = new HashMap<>();
    try {
      for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
        if (type != XmlPullParser.START_TAG) {
          continue;
        }
        File base;
        // Only three tags are read here. androidx also accepts root-path, external-path,
        // external-cache-path and external-media-path, which this stub ignores.
        switch (parser.getName()) {
          case "files-path": base = context.getFilesDir(); break;
          case "cache-path": base = context.getCacheDir(); break;
          case "external-files-path": base = context.getExternalFilesDir(null); break;
          default: base = null;
        }
        String path = parser.getAttributeValue(null, "path");
        if (base != null) {
          roots.put(parser.getAttributeValue(null, "name"), canonical(new File(base, path == null ? "" : path)));
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS", e);
    }
    return roots;
  }

  private static File canonical(File file) {
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
    }
  }

  private static boolean contains(File root, String path) {
    return path.equals(root.getPath()) || path.startsWith(root.getPath() + '/');
  }

  /** The file that a content URI of getUriForFile stands for. */
  private File fileFor(Uri uri) throws FileNotFoundException {
    String encoded = uri.getEncodedPath().substring(1);
    int slash = encoded.indexOf('/');
    File root = roots(getContext(), uri.getAuthority())
        .get(Uri.decode(slash < 0 ? encoded : encoded.substring(0, slash)));
    if (root == null) {
      // androidx throws IllegalArgumentException for an unknown root. This stub throws
      // FileNotFoundException instead, so query answers null rather than throwing.
      throw new FileNotFoundException("Unable to find configured root for " + uri);
    }
    File file = canonical(new File(root, slash < 0 ? "" : Uri.decode(encoded.substring(slash + 1))));
    if (!contains(root, file.getPath())) {
      throw new SecurityException("Resolved path jumped beyond configured root");
    }
    return file;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    File file;
    try {
      file = fileFor(uri);
    } catch (FileNotFoundException e) {
      return null;
    }
    String[] columns = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
    Object[] row = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? file.getName()
          : OpenableColumns.SIZE.equals(columns[i]) ? (Object) file.length() : null;
    }
    MatrixCursor cursor = new MatrixCursor(columns, 1);
    cursor.addRow(row);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    return type != null ? type : "application/octet-stream";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("No external inserts");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external deletes");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external updates");
  }
}
