/*
 * Answers platform method calls for MainActivity. Each instance serves one group, chosen by
 * handlerType at construction: sharing text or files, opening an app-market page for a new version
 * or a rating, showing an attachment chooser with an optional camera capture, and picking a
 * document. onMethodCall compares call.method with the expected names and calls notImplemented
 * otherwise. The chooser and pick paths park the result object on mainActivity and refuse new
 * requests while it is set.
 */
package intents;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dorderen.lathecaculate.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * 用于处理平台方法调用。
 *
 */
public final class PlatformCallHandler implements MethodChannel.MethodCallHandler {

  /** 0: 分享, 1: 新版本下载, 2: 五星好评, 3: 文件选择, 其他: 读取文件 */
  public final int handlerType;

  /**
   * Starts every intent and holds the pending chooser, capture and read state that these cases
   * share.
   */
  public final MainActivity mainActivity;

  /**
   * type is not checked: any value other than 0 to 3 selects the pick path in onMethodCall.
   */
  public PlatformCallHandler(MainActivity mainActivity, int type) {
    this.handlerType = type;
    this.mainActivity = mainActivity;
  }

  @Override
  public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Each case accepts only its own method names. A call that reaches the wrong instance gets
    // notImplemented and is not routed elsewhere.
    switch (handlerType) {
      case 0: {
        Intrinsics.checkNotNullParameter(call, "call");
        String method = call.method;
        if (Intrinsics.areEqual(method, "shareText")) {
          // Missing arguments fall back to defaults. A non-String value throws ClassCastException
          // here, outside the try below, so it never becomes SHARE_ERROR.
          String text = call.argument("text");
          if (text == null) {
            text = "";
          }
          String title = call.argument("title");
          if (title == null) {
            title = "分享";
          }
          // A missing text was already turned into an empty string, so it also ends here with
          // INVALID_TEXT. An empty title is kept, since only null is replaced.
          if (text.length() == 0) {
            result.error("INVALID_TEXT", "分享内容不能为空", null);
            return;
          }
          // success(TRUE) is sent once the chooser has started, not when the user finishes
          // sharing. Any exception while building or starting the chooser becomes SHARE_ERROR with
          // the exception message appended.
          try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.putExtra("android.intent.extra.SUBJECT", title);
            Intent createChooser = Intent.createChooser(intent, title);
            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(createChooser);
            result.success(Boolean.TRUE);
            return;
          } catch (Exception e) {
            result.error("SHARE_ERROR", "分享文本失败: " + e.getMessage(), null);
            return;
          }
        } else if (Intrinsics.areEqual(method, "shareFile")) {
          String filePath = call.argument("filePath");
          String mimeType = call.argument("mimeType");
          if (mimeType == null) {
            mimeType = "*/*";
          }
          String title = call.argument("title");
          if (title == null) {
            title = "分享文件";
          }
          // Unlike shareText, the path is checked for null as well as empty here, so both give
          // INVALID_FILE.
          if (filePath == null || filePath.length() == 0) {
            result.error("INVALID_FILE", "文件路径不能为空", null);
            return;
          }
          try {
            File file = new File(filePath);
            String packageName = mainActivity.getPackageName();
            // FileProvider.getUriForFile needs a provider with the authority packageName +
            // ".fileprovider" and a path configuration that covers the file. Otherwise it throws
            // IllegalArgumentException, which the catch turns into SHARE_ERROR. The file's
            // existence is not checked.
            Uri uriForFile =
                FileProvider.getUriForFile(
                    mainActivity, packageName + ".fileprovider", file);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType(mimeType);
            shareIntent.putExtra("android.intent.extra.STREAM", uriForFile);
            shareIntent.putExtra("android.intent.extra.SUBJECT", title);
            shareIntent.putExtra("android.intent.extra.TEXT", "分享文件: ".concat(title));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent fileChooser =
                Intent.createChooser(shareIntent, title);
            fileChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivity(fileChooser);
            result.success(Boolean.TRUE);
            return;
          } catch (Exception e) {
            result.error("SHARE_ERROR", "分享文件失败: " + e.getMessage(), null);
            return;
          }
        } else {
          result.notImplemented();
          return;
        }
      }
      case 1: {
        Intrinsics.checkNotNullParameter(call, "call");
        String method = call.method;
        if (!Intrinsics.areEqual(method, "newVersionDownload")) {
          result.notImplemented();
          return;
        }
        String brand = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        // Locale.ROOT keeps the lowercasing independent of the device language. So "HONOR" becomes
        // "honor" on every device before the contains tests.
        String lowerBrand = brand.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerBrand, "toLowerCase(...)");
        String defaultUrl = "market://details?id=" + mainActivity.getPackageName();
        String marketUrl;
        // Tests run in the order honor, huawei, then xiaomi or redmi, and the first one that
        // contains accepts picks the URL. Honor gets the app_details path. Xiaomi or redmi get the
        // details path, which matches defaultUrl, and every other brand uses defaultUrl.
        if (StringsKt.contains(lowerBrand, "honor", false)) {
          marketUrl = "market://app_details?id=" + mainActivity.getPackageName();
        } else if (StringsKt.contains(lowerBrand, "huawei", false)) {
          marketUrl = "market://com.huawei.appmarket.applink?appId=YOUR_APPGALLERY_APP_ID";
        } else {
          boolean isXiaomi = StringsKt.contains(lowerBrand, "xiaomi", false);
          // The non-short-circuit | evaluates both contains calls, and either result being true
          // selects the first branch.
          marketUrl = StringsKt.contains(lowerBrand, "redmi", false) | isXiaomi
              ? "market://details?id=" + mainActivity.getPackageName()
              : defaultUrl;
        }
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(viewIntent);
        result.success(Boolean.TRUE);
        return;
      }
      case 2: {
        Intrinsics.checkNotNullParameter(call, "call");
        String method = call.method;
        if (Intrinsics.areEqual(method, "fiveStar")) {
          String brand = Build.BRAND;
          Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
          Locale locale = Locale.ROOT;
          Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
          String lowerBrand = brand.toLowerCase(locale);
          Intrinsics.checkNotNullExpressionValue(lowerBrand, "toLowerCase(...)");
          String defaultUrl = "market://details?id=" + mainActivity.getPackageName();
          String marketUrl;
          // This is the same brand selection as newVersionDownload, except that xiaomi or redmi
          // open a comments URL instead of details.
          if (StringsKt.contains(lowerBrand, "honor", false)) {
            marketUrl = "market://app_details?id=" + mainActivity.getPackageName();
          } else if (StringsKt.contains(lowerBrand, "huawei", false)) {
            marketUrl = "market://com.huawei.appmarket.applink?appId=YOUR_APPGALLERY_APP_ID";
          } else {
            boolean isXiaomi = StringsKt.contains(lowerBrand, "xiaomi", false);
            marketUrl = StringsKt.contains(lowerBrand, "redmi", false) | isXiaomi
                ? "market://comments?id=" + mainActivity.getPackageName()
                : defaultUrl;
          }
          Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
          viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mainActivity.startActivity(viewIntent);
          result.success(Boolean.TRUE);
          return;
        }
        result.notImplemented();
        return;
      }
      case 3: {
        Intrinsics.checkNotNullParameter(call, "call");
        if (!Intrinsics.areEqual(call.method, "showFileChooser")) {
          result.notImplemented();
          return;
        }
        List<?> acceptTypes = call.argument("acceptTypes");
        if (acceptTypes == null) {
          acceptTypes = EmptyList.INSTANCE;
        }
        Boolean allowMultipleValue = call.argument("allowMultiple");
        // A missing or null allowMultiple becomes false.
        boolean allowMultiple = allowMultipleValue != null ? allowMultipleValue.booleanValue() : false;
        // Only one chooser request may be open at a time. While pendingChooserResult is set, a new
        // call is answered at once with an empty list and the stored result is left in place.
        if (mainActivity.pendingChooserResult != null) {
          result.success(EmptyList.INSTANCE);
          return;
        }
        // The result is stored before the intent is built. Every later return either leaves it set
        // after a successful start or clears it after a failed one.
        mainActivity.pendingChooserResult = result;
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (Object item : acceptTypes) {
          String acceptType = (String) item;
          if (!StringsKt.isBlank(acceptType) && !acceptType.equals("*/*")) {
            mimeTypes.add(acceptType);
          }
        }
        // 未限定类型或包含图片类型时提供拍照选项
        boolean offerCamera;
        if (mimeTypes.isEmpty()) {
          offerCamera = true;
        } else {
          offerCamera = false;
          for (String mimeType : mimeTypes) {
            if (StringsKt.contains(mimeType, "image", false)) {
              offerCamera = true;
              break;
            }
          }
        }
        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.setType(mimeTypes.size() == 1 ? CollectionsKt.first(mimeTypes) : "*/*");
        if (mimeTypes.size() > 1) {
          contentIntent.putExtra(
              "android.intent.extra.MIME_TYPES", mimeTypes.toArray(new String[0]));
        }
        contentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", allowMultiple);
        Intent cameraIntent;
        if (offerCamera) {
          try {
            // Building the camera intent is best effort. Any exception, whether from creating the
            // file or from FileProvider, leaves cameraIntent null, and the chooser then opens with
            // only the content intent.
            File file = mainActivity.createImageFile();
            String packageName = mainActivity.getPackageName();
            Uri uriForFile =
                FileProvider.getUriForFile(
                    mainActivity, packageName + ".fileprovider", file);
            // The capture URI is recorded on mainActivity before the intent exists. The camera
            // writes to it through the "output" extra, and the ClipData carries the same URI so
            // the flags added below also apply to it.
            mainActivity.pendingCaptureUri = uriForFile;
            cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra("output", uriForFile);
            cameraIntent.setClipData(
                ClipData.newUri(
                    mainActivity.getContentResolver(),
                    "webview_camera",
                    uriForFile));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          } catch (Exception e) {
            cameraIntent = null;
          }
        } else {
          cameraIntent = null;
        }
        Intent attachmentChooser = Intent.createChooser(contentIntent, "选择附件");
        // When present, the camera intent is offered as an extra choice next to the content
        // sources.
        if (cameraIntent != null) {
          attachmentChooser.putExtra(
              "android.intent.extra.INITIAL_INTENTS", new Intent[] {cameraIntent});
        }
        try {
          mainActivity.startActivityForResult(
              attachmentChooser, mainActivity.chooserRequestCode);
          return;
        } catch (Exception e) {
          mainActivity.pendingChooserResult = null;
          mainActivity.pendingCaptureUri = null;
          result.success(EmptyList.INSTANCE);
          return;
        }
      }
      default: {
        Intrinsics.checkNotNullParameter(call, "call");
        if (!Intrinsics.areEqual(call.method, "pick")) {
          result.notImplemented();
          return;
        }
        // A non-Integer maxBytes throws ClassCastException here, before any pending state is set.
        // An absent value means 2000000.
        Integer maxBytes = call.argument("maxBytes");
        int maxBytesValue = maxBytes != null ? maxBytes.intValue() : 2000000;
        // A second pick while one is pending is answered at once with null, unlike the chooser's
        // empty list reply, and the earlier result is kept.
        if (mainActivity.pendingReadResult != null) {
          result.success(null);
          return;
        }
        // This path has its own pending field and uses readRequestCode rather than
        // chooserRequestCode, so a pick and a chooser request can be open at the same time.
        mainActivity.pendingReadResult = result;
        mainActivity.maxFileBytes = RangesKt.coerceIn(maxBytesValue, 1, 8000000);
        Intent openIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
        openIntent.addCategory("android.intent.category.OPENABLE");
        openIntent.setType("*/*");
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          mainActivity.startActivityForResult(
              openIntent, mainActivity.readRequestCode);
          return;
        } catch (Exception e) {
          mainActivity.pendingReadResult = null;
          result.error("read_failed", e.getMessage(), null);
          return;
        }
      }
    }
  }
}
