// The start command: runs the program in its host, Robolectric. It starts the replacement backend on
// this machine, points the app's fixed addresses at it (NetRouting), launches the manifest's launcher
// activity and prints each screen it reaches. Optional steps, separated by ';', come from the system
// property host.script:
//   type <id> <text>   click <id or text>   longclick <text>   back   wait <ms>   show
//   open <activity class, simple or full name> [key=value ...]   (opens that screen with an
//   intent carrying the given string extras, as Android does when something starts it; the
//   extras workOrder=<id> and workOrderList=<id,id,...> carry the backend's stored legacy orders
//   as the app's serialized shanghai WorkOrder, a list of them (each selected) when type=batch
//   is given or the key is workOrderList)
//   location <latitude> <longitude> [street]   (the device's GPS gets that fix, the Geocoder answers that street)
//   click <id> in <row text>   (the view of that id in the list row that shows the text)
//   touch <id or text> / touch <id> in <row text>   (a finger press and release on the view)
//   camera   (the camera app answers the pending capture request with a picture)
//   gallery   (the gallery answers the pending pick with a picture of the device's media store)
//   allow   (the user allows the permission request the app made last)
//   scan <text>   (the camera preview sees a QR code of that text)
//   js <bridge> <method> [args]   link <url>   (the page's script calls the bridge; the page follows a link)
//   service <name> [key=value ...]   (starts that service of the manifest with such an intent)
//   install <package> / uninstall <package>   (the installer adds or removes it; the system broadcasts so)
//   traffic <received MB> <sent MB>   (the device's counters for the app)   alarms   (the alarms the app set fire)
//   notification   (the user taps the last notification the app posted; each posted one is printed)
// A screen that holds a WebView prints the page it shows.
// e.g. mvn -B test -Dtest=AppHost -Dhost.script="type username_et zhangwei; type password_et 123456; click login_btn"
package com.welvitor.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Camera.class, Device.Geocoding.class, Device.Traffic.class})
public class AppHost {

    private static final long MB = 1024 * 1024;

    @Test
    public void run() throws Exception {
        try (AppDriver app = AppDriver.start(true)) {
            String script = System.getProperty("host.script", "");
            for (String step : script.split(";")) {
                String s = step.trim();
                if (s.isEmpty()) {
                    continue;
                }
                System.out.println("> " + s);
                String[] p = s.split("\\s+", 3);
                switch (p[0]) {
                    case "type":
                        app.type(p[1], p.length > 2 ? p[2] : "");
                        break;
                    case "click":
                    case "touch":
                        String what = s.substring(s.indexOf(' ') + 1).trim();
                        int in = what.indexOf(" in ");
                        android.view.View inRow = in > 0 ? app.inRow(what.substring(in + 4).trim(), what.substring(0, in).trim()) : null;
                        if ("touch".equals(p[0])) {
                            if (inRow != null) {
                                app.touch(inRow);
                            } else {
                                app.touch(what);
                            }
                        } else if (inRow != null) {
                            app.click(inRow);
                        } else {
                            app.click(what);
                        }
                        break;
                    case "longclick":
                        app.longClick(s.substring(s.indexOf(' ') + 1).trim());
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        Thread.sleep(Long.parseLong(p[1]));
                        app.settle();
                        break;
                    case "open":
                        app.open(intent(app, s.substring(s.indexOf(' ') + 1).trim(), false));
                        break;
                    case "location":
                        String[] l = s.split("\\s+", 4);
                        Device.locatedAt(Double.parseDouble(l[1]), Double.parseDouble(l[2]), l.length > 3 ? l[3] : null);
                        app.settle();
                        break;
                    case "camera":
                        camera(app);
                        break;
                    case "gallery":
                        gallery(app);
                        break;
                    case "allow":
                        ShadowActivity.PermissionsRequest asked = shadowOf(app.current()).getLastRequestedPermission();
                        if (asked == null) {
                            throw new IllegalStateException("no permission asked");
                        }
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                        app.external.removeIf(i -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
                        System.out.println("allowed: " + String.join(", ", asked.requestedPermissions));
                        app.current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                                new int[asked.requestedPermissions.length]);
                        app.settle();
                        break;
                    case "scan":
                        app.await(Device::cameraPreviewing);
                        Activity scanner = app.current();
                        Device.cameraSees(Device.frameOf(s.substring(s.indexOf(' ') + 1).trim()));
                        // the scanner decodes the frame on its own thread, then acts on the main one
                        app.await(() -> !(Boolean) ReflectionHelpers.getField(scanner, "decoding")).settle();
                        break;
                    case "install":
                        PackageInfo pkg = new PackageInfo();
                        pkg.packageName = p[1];
                        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
                        app.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + p[1])));
                        break;
                    case "uninstall":
                        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(p[1]);
                        app.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + p[1])));
                        break;
                    case "traffic":
                        String[] t = s.split("\\s+");
                        Device.appTraffic((long) (Double.parseDouble(t[1]) * MB), (long) (Double.parseDouble(t[2]) * MB));
                        break;
                    case "alarms":
                        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                                .getSystemService(Context.ALARM_SERVICE));
                        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                            alarms.fireAlarm(alarm);
                        }
                        app.settle();
                        break;
                    case "notification":
                        if (app.notifications.isEmpty()) {
                            throw new IllegalStateException("no notification");
                        }
                        android.app.Notification tapped = app.notifications.get(app.notifications.size() - 1);
                        System.out.println("tapped: " + shadowOf(tapped).getContentTitle());
                        app.open(shadowOf(tapped.contentIntent).getSavedIntent());
                        break;
                    case "js":
                        String[] j = s.split("\\s+");
                        app.js(app.webView(), j[1], j[2], (Object[]) java.util.Arrays.copyOfRange(j, 3, j.length));
                        break;
                    case "link":
                        app.navigate(app.webView(), p[1]);
                        break;
                    case "service":
                        RuntimeEnvironment.getApplication().startService(intent(app, s.substring(s.indexOf(' ') + 1).trim(), true));
                        app.settle();
                        break;
                    case "show":
                        System.out.println(app.describe());
                        break;
                    default:
                        System.out.println("unknown step: " + s);
                }
            }
            System.out.println("== final screen ==");
            System.out.println(app.describe());
            app.stopServices();
        }
    }

    /** The app's pending request (the last it sent outside) with one of these actions. */
    private static Intent pending(AppDriver app, String... actions) {
        for (int k = app.external.size() - 1; k >= 0; k--) {
            if (java.util.Arrays.asList(actions).contains(app.external.get(k).getAction())) {
                return app.external.remove(k);
            }
        }
        throw new IllegalStateException("no pending request " + String.join(" or ", actions));
    }

    /** A plain solid picture, as a camera takes it. */
    private static Bitmap picture(int color) {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** The camera app takes a picture: written where the request asks, or handed back as a small one. */
    private static void camera(AppDriver app) throws Exception {
        Intent request = pending(app, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Device.cameraAppSaves(output, picture(Color.BLUE));
            System.out.println("camera: picture saved to " + output);
            app.answer(request, Activity.RESULT_OK, null);
        } else {
            System.out.println("camera: picture handed back");
            app.answer(request, Activity.RESULT_OK, new Intent().putExtra("data",
                    Bitmap.createScaledBitmap(picture(Color.BLUE), 160, 120, false)));
        }
    }

    /** The gallery picks a picture of the device's media store. */
    private static void gallery(AppDriver app) throws Exception {
        Intent request = pending(app, Intent.ACTION_CHOOSER, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "gallery-" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Device.inGallery(file);
        System.out.println("gallery: picked " + picked);
        app.answer(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** An intent for "<activity or service> [key=value ...]": the manifest's component of that name, string extras. */
    private static android.content.Intent intent(AppDriver app, String spec, boolean service) throws Exception {
        String[] p = spec.split("\\s+");
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String target = null;
        android.content.pm.PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_ACTIVITIES | android.content.pm.PackageManager.GET_SERVICES);
        for (android.content.pm.ComponentInfo a : service ? info.services : info.activities) {
            if (a.name.equals(p[0]) || a.name.endsWith("." + p[0])) {
                target = a.name;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no " + (service ? "service " : "activity ") + p[0] + " in the manifest");
        }
        android.content.Intent i = new android.content.Intent().setClassName(ctx, target);
        for (int k = 1; k < p.length; k++) {
            int eq = p[k].indexOf('=');
            i.putExtra(p[k].substring(0, eq), p[k].substring(eq + 1));
        }
        for (String key : new String[] {"workOrder", "workOrderList"}) {
            String ids = i.getStringExtra(key);
            if (ids != null) {
                boolean list = "workOrderList".equals(key) || "batch".equals(i.getStringExtra("type"));
                i.putExtra(key, list ? app.legacyOrders(ids.split(",")) : app.legacyOrder(Long.parseLong(ids)));
            }
        }
        return i;
    }
}
