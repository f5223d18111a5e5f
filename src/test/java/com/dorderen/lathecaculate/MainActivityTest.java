/*
 * Drives MainActivity's method channels from the Dart side's place. Each test gets a fresh
 * activity, sends a call through the engine's messenger with call, and then checks one of three
 * things: the Reply it recorded, the intent the activity started, or, for pickers, the reply that
 * arrives after answer feeds a result back. The picker tests depend on order: their Reply stays
 * empty until answer delivers the activity result to the request that the call started.
 */
package com.dorderen.lathecaculate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** What the Dart side gets back for one call. */
  static final class Reply implements MethodChannel.Result {
    /**
     * Null until the handler answers, so a call still waiting on a picker can be told apart from
     * one that got success with a null value.
     */
    String kind;
    Object value;
    String code;

    @Override public void success(Object result) { kind = "success"; value = result; }
    /**
     * Only the error code is kept; the message and details are dropped, so the assertions compare
     * codes alone.
     */
    @Override public void error(String errorCode, String errorMessage, Object errorDetails) { kind = "error"; code = errorCode; }
    @Override public void notImplemented() { kind = "notImplemented"; }
  }

  private MainActivity activity;

  @Before
  public void start() {
    // A new activity per test, so no pending picker request or recorded started intent carries
    // over between tests.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * The messenger delivers the call synchronously, so the Reply comes back already filled unless
   * the handler waits for an activity result.
   */
  private Reply call(String channel, String method, Object arguments) {
    Reply reply = new Reply();
    activity.getFlutterEngine().getDartExecutor().send("com.dorderen.lathecaculate/" + channel, method, arguments, reply);
    return reply;
  }

  @Test
  public void shareTextStartsATextChooser() {
    Reply reply = call("share", "shareText", Map.of("text", "12.5 mm", "title", "Send"));
    assertEquals(Boolean.TRUE, reply.value);
    // The started activity is a chooser, and the ACTION_SEND intent is the one wrapped in its
    // EXTRA_INTENT.
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("12.5 mm", send.getStringExtra(Intent.EXTRA_TEXT));
    // Empty text is refused with the code INVALID_TEXT, even when no title is given.
    assertEquals("INVALID_TEXT", call("share", "shareText", Map.of("text", "")).code);
  }

  @Test
  public void shareFileSendsTheProvidersContentUri() throws Exception {
    // The file is placed under filesDir so that a configured root holds it; the expected URI below
    // shows that root's name is files.
    File file = new File(activity.getFilesDir(), "program.nc");
    Files.writeString(file.toPath(), "G0 X0");
    Reply reply = call("share", "shareFile", Map.of("filePath", file.getPath(), "mimeType", "text/plain"));
    assertEquals(Boolean.TRUE, reply.value);
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals(Uri.parse("content://com.dorderen.lathecaculate.fileprovider/files/program.nc"),
        send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    // The read grant is needed so the app that receives the intent can open the content URI.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void shareFileRefusesAnEmptyPathAndAFileOutsideTheProvidersPaths() {
    // An empty filePath and a missing one both give INVALID_FILE. A path outside every configured
    // root gives SHARE_ERROR, because getUriForFile throws for a file that no root contains.
    assertEquals("INVALID_FILE", call("share", "shareFile", Map.of("filePath", "")).code);
    assertEquals("INVALID_FILE", call("share", "shareFile", Map.of()).code);
    assertEquals("SHARE_ERROR", call("share", "shareFile", Map.of("filePath", "/etc/hostname")).code);
  }

  private String marketUrl(String channel, String method, String brand) {
    // Build.BRAND is set before the call because the started market URI depends on it; the started
    // intent's data string is returned.
    org.robolectric.shadows.ShadowBuild.setBrand(brand);
    assertEquals("success", call(channel, method, null).kind);
    return shadowOf(activity).getNextStartedActivity().getDataString();
  }

  @Test
  public void newVersionDownloadOpensTheMarketPageOfTheBrand() {
    assertEquals("market://app_details?id=com.dorderen.lathecaculate", marketUrl("store_jump_download", "newVersionDownload", "HONOR"));
    // The brand names above are checked in different cases (HONOR, Huawei, Redmi, google), and
    // both of the last two fall back to the plain details page.
    assertEquals("market://com.huawei.appmarket.applink?appId=YOUR_APPGALLERY_APP_ID",
        marketUrl("store_jump_download", "newVersionDownload", "Huawei"));
    assertEquals("market://details?id=com.dorderen.lathecaculate", marketUrl("store_jump_download", "newVersionDownload", "Redmi"));
    assertEquals("market://details?id=com.dorderen.lathecaculate", marketUrl("store_jump_download", "newVersionDownload", "google"));
  }

  @Test
  public void fiveStarOpensTheCommentsPageOnXiaomiAndTheDetailsElsewhere() {
    assertEquals("market://comments?id=com.dorderen.lathecaculate", marketUrl("store_jump_stars", "fiveStar", "Xiaomi"));
    // The lowercase honor here and the uppercase HONOR in the download test both expect the
    // app_details form.
    assertEquals("market://app_details?id=com.dorderen.lathecaculate", marketUrl("store_jump_stars", "fiveStar", "honor"));
    assertEquals("market://details?id=com.dorderen.lathecaculate", marketUrl("store_jump_stars", "fiveStar", "samsung"));
  }

  @Test
  public void anUnknownMethodIsNotImplemented() {
    assertEquals("notImplemented", call("share", "shareLink", null).kind);
    // The two store channels each answer only their own method, so the other one's method is
    // notImplemented on them.
    assertEquals("notImplemented", call("store_jump_download", "fiveStar", null).kind);
    assertEquals("notImplemented", call("store_jump_stars", "newVersionDownload", null).kind);
    assertEquals("notImplemented", call("webview_file_chooser", "pick", null).kind);
    assertEquals("notImplemented", call("program_file", "showFileChooser", null).kind);
  }

  private void answer(int resultCode, Intent data) {
    // The test peeks rather than pops, so the pending request stays recorded. receiveResult hands
    // the result to the activity as the system would, which is what completes the waiting Reply.
    Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(started, resultCode, data);
  }

  @Test
  public void showFileChooserAnswersThePickedUris() {
    Reply reply = call("webview_file_chooser", "showFileChooser", Map.of("acceptTypes", List.of("application/pdf")));
    org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
    Intent chooser = started.intent;
    // The request code must match the activity's chooserRequestCode so the result is routed back
    // to this call.
    assertEquals(activity.chooserRequestCode, started.requestCode);
    assertEquals("application/pdf", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());
    // With only application/pdf accepted, no initial intents are offered, so no camera capture is
    // offered either.
    assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent.class));
    answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
    assertEquals(List.of("content://docs/1"), reply.value);
  }

  @Test
  public void showFileChooserTakesSeveralItemsTheCameraCaptureCancelAndABusyCall() {
    Reply several = call("webview_file_chooser", "showFileChooser",
        Map.of("acceptTypes", List.of("image/png", "application/pdf", " ", "*/*"), "allowMultiple", true));
    Intent content = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertArrayEquals(new String[] {"image/png", "application/pdf"}, content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    assertTrue(content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    Intent data = new Intent();
    // Several picked items come back through ClipData rather than setData, and the reply keeps
    // their order.
    data.setClipData(android.content.ClipData.newRawUri("", Uri.parse("content://docs/1")));
    data.getClipData().addItem(new android.content.ClipData.Item(Uri.parse("content://docs/2")));
    answer(Activity.RESULT_OK, data);
    assertEquals(List.of("content://docs/1", "content://docs/2"), several.value);

    Reply capture = call("webview_file_chooser", "showFileChooser", Map.of());
    // With no accept types, a camera capture intent is offered as the first initial intent, and
    // the picture is written to its output URI.
    Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent
        .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent.class)[0];
    Uri output = camera.getParcelableExtra("output", Uri.class);
    assertTrue(output.toString().startsWith("content://com.dorderen.lathecaculate.fileprovider/external_files/Pictures/webview_"));
    // While the capture request is still pending, a second call is answered at once with an empty
    // list, and the first call stays unanswered.
    Reply busy = call("webview_file_chooser", "showFileChooser", Map.of());
    assertEquals(List.of(), busy.value);
    assertNull(capture.kind);
    // An OK result with no data means the camera wrote the picture, so the reply is the output URI
    // itself.
    answer(Activity.RESULT_OK, null);
    assertEquals(List.of(output.toString()), capture.value);

    Reply cancelled = call("webview_file_chooser", "showFileChooser", Map.of());
    answer(Activity.RESULT_CANCELED, null);
    assertEquals(List.of(), cancelled.value);
  }

  private Uri shared(String name, byte[] content) throws Exception {
    // The file is written under cacheDir so the provider can serve it back when the activity opens
    // the URI it is given.
    File file = new File(activity.getCacheDir(), name);
    Files.write(file.toPath(), content);
    return androidx.core.content.FileProvider.getUriForFile(activity, "com.dorderen.lathecaculate.fileprovider", file);
  }

  @Test
  public void pickAnswersTheFilesNameAndBytes() throws Exception {
    Reply reply = call("program_file", "pick", Map.of());
    Intent open = shadowOf(activity).peekNextStartedActivityForResult().intent;
    // Picking a program opens the document picker with ACTION_OPEN_DOCUMENT rather than going
    // through the chooser that the web view uses.
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
    answer(Activity.RESULT_OK, new Intent().setData(shared("part.nc", "G1 X10".getBytes())));
    Map<?, ?> file = (Map<?, ?>) reply.value;
    assertEquals("part.nc", file.get("name"));
    assertArrayEquals("G1 X10".getBytes(), (byte[]) file.get("bytes"));
  }

  @Test
  public void pickRefusesTooLongAndUnreadableFilesAndAnswersNullOnCancelOrWhenBusy() throws Exception {
    Reply tooLong = call("program_file", "pick", Map.of("maxBytes", 5));
    // Six bytes against a maxBytes of 5 is refused with the code too_long.
    answer(Activity.RESULT_OK, new Intent().setData(shared("long.nc", new byte[6])));
    assertEquals("too_long", tooLong.code);

    Reply unreadable = call("program_file", "pick", Map.of());
    // The URI names a configured root, but no file exists there, so opening it fails and the reply
    // is read_failed.
    answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.dorderen.lathecaculate.fileprovider/cache/missing.nc")));
    assertEquals("read_failed", unreadable.code);

    Reply cancelled = call("program_file", "pick", Map.of());
    // The busy call gets success with null at once, unlike the web view chooser, which answers an
    // empty list; a cancel also answers success with null.
    Reply busy = call("program_file", "pick", Map.of());
    assertEquals("success", busy.kind);
    assertNull(busy.value);
    answer(Activity.RESULT_CANCELED, null);
    assertEquals("success", cancelled.kind);
    assertNull(cancelled.value);
  }
}
