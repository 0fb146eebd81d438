package ru.selvinor.eve.specialview.app.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The program's start as the device would: the server replacement, then the app from its manifest
 * under Robolectric, then the user's actions one a line from the file named (or standard input):
 * tap <id name or text>, pull <id name>, scroll <id name>, type <id name> <text>, back, wait <seconds>, screen, mic <wav file>,
 * touch <id name> <percent of its width>, headset in|out, notification <title or action title>, publish <translation id> <command> <message> (the broker sends it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("host.actions", args[0]);
        Result r = new JUnitCore().run(Start.class);
        r.getFailures().forEach(f -> System.out.println("== stopped: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device.serve();
        String file = System.getProperty("host.actions");
        BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
        Device device = new Device().launch();
        System.out.print(device.screen());
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "tap": device.tap(line.trim().substring(4)); break;
                    case "pull": device.pull(w[1]); break;
                    case "scroll": device.scroll(w[1]); break;
                    case "touch": device.touch(w[1], Double.parseDouble(w[2])); break;
                    case "headset": device.headset("in".equals(w[1])); break;
                    case "notification": device.notification(line.trim().substring(13)); break;
                    case "publish": { // publish <translation id> <command> [message]: the broker's channel of the translation
                        String[] p = line.trim().split(" ", 4);
                        stubserver.broker.publish(Long.parseLong(p[1]), p[2], p.length > 3 ? p[3] : "");
                        device.waitFor(0.5);
                        break;
                    }
                    case "type": device.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": device.back(); break;
                    case "wait": device.waitFor(Double.parseDouble(w[1])); break;
                    case "screen": break;
                    case "mic": device.mic(w[1]); break;
                    default: System.out.println("== unknown action: " + w[0]);
                }
            } catch (IllegalArgumentException | java.io.IOException e) {
                System.out.println("== " + e.getMessage());
            }
            System.out.print(device.screen());
        }
    }
}
