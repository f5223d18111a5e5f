/*
 * The app's start: Robolectric (the host) builds and creates MainActivity, whose onCreate runs through the Flutter
 * stand-in into configureFlutterEngine. This class then does the Dart side's part and no more: it sends the call
 * given on the command line over the app's own channel, prints each intent the app started, answers an activity
 * started for a result as the system picker would, and prints the reply.
 * Arguments: CHANNEL METHOD [JSON-ARGUMENTS] [--brand NAME] [--put FILE] [--pick FILE]... [--ok] [--cancel] [--uri URI]
 */
package com.dorderen.lathecaculate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class Main {
  public static void main(String[] args) {
    System.setProperty("start.args", String.join("\u0000", args));
    Result result = new JUnitCore().run(Request.method(Main.class, "run"));
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    List<String> args = List.of(System.getProperty("start.args", "").split("\u0000"));
    if (args.size() < 2) {
      throw new IllegalArgumentException("usage: CHANNEL METHOD [JSON-ARGUMENTS] [--brand NAME] [--put FILE] [--pick FILE]... [--ok] [--cancel] [--uri URI]");
    }
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Object arguments = null;
    List<String> picked = new ArrayList<>();
    String answer = null;
    for (int i = 2; i < args.size(); i++) {
      String arg = args.get(i);
      switch (arg) {
        case "--brand": ShadowBuild.setBrand(args.get(++i)); break;
        case "--pick": picked.add(args.get(++i)); answer = "pick"; break;
        case "--uri": picked.add(args.get(++i)); answer = "uri"; break;
        case "--ok": case "--cancel": answer = arg; break;
        case "--put": copyInto(activity.getFilesDir(), new File(args.get(++i))); break;
        default: arguments = plain(new JSONTokener(arg.replace("{files}", activity.getFilesDir().getPath())).nextValue());
      }
    }

    String[] reply = {"REPLY none"};
    activity.getFlutterEngine().getDartExecutor().send("com.dorderen.lathecaculate/" + args.get(0), args.get(1), arguments,
        new MethodChannel.Result() {
          @Override public void success(Object result) { reply[0] = "REPLY success: " + show(result); }
          @Override public void error(String code, String message, Object details) { reply[0] = "REPLY error: " + code + " " + message; }
          @Override public void notImplemented() { reply[0] = "REPLY notImplemented"; }
        });

    ShadowActivity shadow = shadowOf(activity);
    ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
    for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
      System.out.println("STARTED " + describe(started));
    }
    if (forResult != null && answer != null) {
      Intent data = null;
      if (!picked.isEmpty()) {
        List<Uri> uris = new ArrayList<>();
        for (String name : picked) {
          uris.add(answer.equals("uri") ? Uri.parse(name) : FileProvider.getUriForFile(activity,
              "com.dorderen.lathecaculate.fileprovider", copyInto(activity.getCacheDir(), new File(name))));
        }
        if (uris.size() == 1) {
          data = new Intent().setData(uris.get(0));
        } else {
          ClipData clip = ClipData.newRawUri("", uris.get(0));
          uris.subList(1, uris.size()).forEach(uri -> clip.addItem(new ClipData.Item(uri)));
          data = new Intent();
          data.setClipData(clip);
        }
      }
      int code = answer.equals("--cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
      System.out.println("ANSWERED request " + forResult.requestCode + " with " + (code == Activity.RESULT_OK ? "OK " : "CANCEL ") + (data == null ? "and no data" : describe(data)));
      shadow.receiveResult(forResult.intent, code, data);
    }
    System.out.println(reply[0]);
  }

  /** A copy of the file in one of the app's folders: a file to share, or a picked one that the app's resolver can open. */
  private static File copyInto(File folder, File file) throws Exception {
    File copy = new File(folder, file.getName());
    Files.copy(file.toPath(), copy.toPath());
    return copy;
  }

  private static Object plain(Object json) throws Exception {
    if (json instanceof JSONObject) {
      Map<String, Object> map = new LinkedHashMap<>();
      for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, plain(((JSONObject) json).get(key)));
      }
      return map;
    }
    if (json instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) json).length(); i++) {
        list.add(plain(((JSONArray) json).get(i)));
      }
      return list;
    }
    return json == JSONObject.NULL ? null : json;
  }

  private static String describe(Intent intent) {
    StringBuilder text = new StringBuilder("{action=" + intent.getAction());
    if (intent.getType() != null) text.append(", type=").append(intent.getType());
    if (intent.getData() != null) text.append(", data=").append(intent.getData());
    if (intent.getFlags() != 0) text.append(", flags=0x").append(Integer.toHexString(intent.getFlags()));
    if (intent.getClipData() != null) {
      text.append(", clip=[");
      for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
        text.append(i > 0 ? ", " : "").append(intent.getClipData().getItemAt(i).getUri());
      }
      text.append(']');
    }
    Bundle extras = intent.getExtras();
    if (extras != null) {
      for (String key : extras.keySet()) {
        text.append(", ").append(key).append('=').append(show(extras.get(key)));
      }
    }
    return text.append('}').toString();
  }

  private static String show(Object value) {
    if (value instanceof Intent) return describe((Intent) value);
    if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      return "byte[" + bytes.length + "] \"" + new String(bytes, 0, Math.min(bytes.length, 60), StandardCharsets.UTF_8) + '"';
    }
    if (value instanceof Parcelable[]) {
      List<String> items = new ArrayList<>();
      for (Parcelable item : (Parcelable[]) value) items.add(show(item));
      return items.toString();
    }
    if (value instanceof Object[]) return Arrays.toString((Object[]) value);
    if (value instanceof Map) {
      Map<String, String> shown = new LinkedHashMap<>();
      ((Map<?, ?>) value).forEach((key, item) -> shown.put(String.valueOf(key), show(item)));
      return shown.toString();
    }
    return String.valueOf(value);
  }
}
