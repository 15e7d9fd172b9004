// The start command: runs the program in its host, Robolectric. It starts the replacement backend on
// this machine, points the app's fixed addresses at it (NetRouting), launches the manifest's launcher
// activity and prints each screen it reaches. Optional steps, separated by ';', come from the system
// property host.script:
//   type <id> <text>   click <id or text>   longclick <text>   back   wait <ms>   show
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
                    case "show":
                        System.out.println(app.describe());
                        break;
                    default:
                        System.out.println("unknown step: " + s);
                }
            }
            System.out.println("== final screen ==");
            System.out.println(app.describe());
        }
    }
}
