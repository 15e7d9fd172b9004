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
//   location <latitude> <longitude>   (the device's GPS gets that fix)
// show and the final screen also print the text of each web page the screen shows.
// e.g. mvn -B test -Dtest=AppHost -Dhost.script="type username_et zhangwei; type password_et 123456; click login_btn"
package com.welvitor.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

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
                        app.click(s.substring(s.indexOf(' ') + 1).trim());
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
                        app.open(intent(app, s.substring(s.indexOf(' ') + 1).trim()));
                        break;
                    case "location":
                        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                        fix.setLatitude(Double.parseDouble(p[1]));
                        fix.setLongitude(Double.parseDouble(p[2]));
                        fix.setTime(System.currentTimeMillis());
                        org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment
                                .getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
                        break;
                    case "show":
                        System.out.println(screen(app));
                        break;
                    default:
                        System.out.println("unknown step: " + s);
                }
            }
            System.out.println("== final screen ==");
            System.out.println(screen(app));
        }
    }

    /** The current screen as the host prints it, with the text of each web page it shows. */
    private static String screen(AppDriver app) {
        StringBuilder sb = new StringBuilder(app.describe());
        java.util.List<android.view.View> views = new java.util.ArrayList<>();
        if (app.current() != null) {
            views.add(app.current().getWindow().getDecorView());
        }
        for (int i = 0; i < views.size(); i++) {
            android.view.View v = views.get(i);
            if (v instanceof android.view.ViewGroup && !(v instanceof android.webkit.WebView)) {
                for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(k));
                }
            }
            String url = v instanceof android.webkit.WebView && v.isShown()
                    ? org.robolectric.Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl() : null;
            if (url != null) {
                sb.append("\n  web page ").append(url).append(": ");
                try {
                    sb.append(app.webPage((android.webkit.WebView) v));
                } catch (AssertionError e) {
                    sb.append("(not loaded: ").append(e.getCause()).append(')');
                }
            }
        }
        return sb.toString();
    }

    /** An intent for "<activity> [key=value ...]": the manifest's activity of that name, string extras. */
    private static android.content.Intent intent(AppDriver app, String spec) throws Exception {
        String[] p = spec.split("\\s+");
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String target = null;
        for (android.content.pm.ActivityInfo a : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.equals(p[0]) || a.name.endsWith("." + p[0])) {
                target = a.name;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no activity " + p[0] + " in the manifest");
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
