/*
 * Handles the results of activities started with two request codes: reading one picked file and
 * choosing files for a web view. Each result is answered through a MethodChannel.Result held in a
 * pending field, which is cleared before the reply so it is answered at most once. For a file
 * read, the display name is looked up and the content is read with a byte cap, then returned as a
 * map with "name" and "bytes". A chooser result is returned as a list of URI strings.
 */
package com.dorderen.lathecaculate;

import intents.PlatformCallHandler;
import intents.TooLongException;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import kotlin.io.CloseableKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

public final class MainActivity extends FlutterActivity {
   public final String shareChannel = "com.dorderen.lathecaculate/share";
   public final String storeDownloadChannel = "com.dorderen.lathecaculate/store_jump_download";
   public final String storeStarsChannel = "com.dorderen.lathecaculate/store_jump_stars";
   public final String webviewChannel = "com.dorderen.lathecaculate/webview_file_chooser";
   public final String programFileChannel = "com.dorderen.lathecaculate/program_file";
   /**
    * Request codes tell onActivityResult which pending result an incoming activity result belongs
    * to; any other code goes straight to the superclass.
    */
   public final int chooserRequestCode = 9101;
   public final int readRequestCode = 9102;

   public MethodChannel.Result pendingChooserResult;
   public MethodChannel.Result pendingReadResult;
   public Uri pendingCaptureUri;
   /**
    * Byte cap passed to readBytes for picked files; content above it ends in a "too_long" error.
    */
   public int maxFileBytes = 2000000;

   /** Answers each channel with a PlatformCallHandler whose type is the channel's place here. */
   @Override
   public final void configureFlutterEngine(FlutterEngine flutterEngine) {
      super.configureFlutterEngine(flutterEngine);
      String[] channels = {shareChannel, storeDownloadChannel, storeStarsChannel, webviewChannel, programFileChannel};
      for (int type = 0; type < channels.length; ++type) {
         new MethodChannel(flutterEngine.getDartExecutor(), channels[type]).setMethodCallHandler(new PlatformCallHandler(this, type));
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == this.readRequestCode) {
         MethodChannel.Result result = this.pendingReadResult;
         this.pendingReadResult = null;
         if (result != null) {
            // A cancelled pick, or one with no URI, answers null rather than an error.
            if (resultCode == Activity.RESULT_OK && (data != null ? data.getData() : null) != null) {
               Uri uri = data.getData();

               try {
                  String name = this.getDisplayName(uri);
                  byte[] bytes = this.readBytes(uri, this.maxFileBytes);
                  result.success(MapsKt.mapOf(new Pair[]{new Pair("name", name), new Pair("bytes", bytes)}));
               } catch (TooLongException e) {
                  result.error("too_long", e.getMessage(), null);
               } catch (Exception e) {
                  // This also catches the IllegalStateException from readBytes when the stream
                  // cannot be opened.
                  result.error("read_failed", e.getMessage(), null);
               }
            } else {
               result.success(null);
            }

         }
      } else if (requestCode == this.chooserRequestCode) {
         MethodChannel.Result result = this.pendingChooserResult;
         this.pendingChooserResult = null;
         // With no reply waiting, the stored capture URI is dropped and the result is handled by
         // the superclass.
         if (result == null) {
            this.pendingCaptureUri = null;
            super.onActivityResult(requestCode, resultCode, data);
         } else if (resultCode != Activity.RESULT_OK) {
            this.pendingCaptureUri = null;
            result.success(EmptyList.INSTANCE);
         } else {
            List<String> uris = new ArrayList<>();
            // Sources are tried in order: several ClipData items first, then the single data URI,
            // then the stored capture URI when the returned intent carries neither.
            ClipData clip = data != null ? data.getClipData() : null;
            if (clip != null) {
               int count = clip.getItemCount();

               for(int i = 0; i < count; ++i) {
                  uris.add(clip.getItemAt(i).getUri().toString());
               }
            } else if ((data != null ? data.getData() : null) != null) {
               uris.add(String.valueOf(data.getData()));
            } else if (this.pendingCaptureUri != null) {
               uris.add(this.pendingCaptureUri.toString());
            }

            // Cleared on every chooser outcome so a capture URI cannot leak into a later chooser
            // result.
            this.pendingCaptureUri = null;
            result.success(uris);
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   public final File createImageFile() throws IOException {
      String timestamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)).format(new Date());
      // getExternalFilesDir can return null, and createTempFile then uses the default temporary
      // directory.
      File dir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      // createTempFile adds its own unique part between the prefix and ".jpg", so two calls within
      // the same second still get distinct files.
      return File.createTempFile("webview_" + timestamp + "_", ".jpg", dir);
   }

   public final String getDisplayName(Uri uri) throws IOException {
      Cursor cursor = this.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
      if (cursor != null) {
         String name = null;
         try {
            if (cursor.moveToFirst()) {
               int columnIndex = cursor.getColumnIndex("_display_name");
               if (columnIndex >= 0) {
                  name = cursor.getString(columnIndex);
               }
            }
         } catch (Throwable e) {
            // closeFinally closes the cursor before the exception is rethrown.
            CloseableKt.closeFinally(cursor, e);
            throw e;
         }

         cursor.close();
         // A null or empty display name falls through to the URI's last path segment.
         if (name != null && name.length() != 0) {
            return name;
         }
      }

      // Fall back to the last path segment when the provider has no display name
      String lastPathSegment = uri.getLastPathSegment();
      // A URI with no path segments yields the name "file".
      return lastPathSegment == null ? "file" : lastPathSegment;
   }

   public final byte[] readBytes(Uri uri, int limit) throws TooLongException, IOException {
      InputStream stream = this.getContentResolver().openInputStream(uri);
      if (stream == null) {
         // This is caught in onActivityResult and reported as "read_failed".
         throw new IllegalStateException("open failed");
      } else {
         byte[] result;
         try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int total = 0;

            int len;
            while((len = stream.read(buf)) >= 0) {
               total += len;
               // The total is checked before the chunk is written. With a limit of 2000000, a
               // 2000000-byte file passes, but at 2000001 bytes the exception is thrown during the
               // final chunk.
               if (total > limit) {
                  throw new TooLongException("too long");
               }

               out.write(buf, 0, len);
            }

            result = out.toByteArray();
         } catch (Throwable e) {
            // On any failure the stream is closed here before rethrowing, so the close below
            // covers only the success path.
            CloseableKt.closeFinally(stream, e);
            throw e;
         }

         stream.close();
         return result;
      }
   }
}
