/*
 * Runs the app once as a scripted session rather than a check: it launches through the Driver,
 * reads the -Dsteps property, splits it into steps on ";", and maps each step's first word to one
 * Driver call, printing the step and any read-out results to standard output. Remaining words are
 * passed as a single id, as numbers, or joined back into free text, depending on the step. The
 * final screenshot is taken after all steps.
 */
package com.mirage.ac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The start command (README): the manifest's application, then its launcher activity, under
 * Robolectric with native graphics. -Dsteps runs a script of user actions separated by ";"
 * (the step words are listed in the README). The screen at the end is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class AppRun {

    @Test
    public void run() {
        // AppRun does not extend AppTest, so no Cloud.reset from stubs/cloud.json runs before this
        // launch.
        Driver app = new Driver().launch();
        // With the property unset the script is empty and the run only launches and takes the
        // final screenshot.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            // Words are split on runs of whitespace; a blank step, such as after a trailing ";",
            // gives an empty first word and is skipped.
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            // rest joins the words from the third on with single spaces, and Math.min keeps a
            // one-word step from passing a start past its end: for "type login_text a b" rest is
            // "a b", for "back" it is "".
            String rest = String.join(" ", Arrays.copyOfRange(w, Math.min(2, w.length), w.length));
            System.out.println("[step] " + step.trim());
            switch (w[0]) {
                // A step missing a word it reads, such as "tap" alone, fails with
                // ArrayIndexOutOfBoundsException.
                case "type": app.type(w[1], rest); break;
                case "tap": app.tap(w[1]); break;
                // Free-text steps cut their keyword and its space off the trimmed step, so the
                // text keeps its own spacing: "text My devices" taps "My devices".
                case "text": app.tapText(step.trim().substring(5)); break;
                case "long": app.longTap(w[1]); break;
                case "back": app.back(); break;
                case "wait": app.waitFor(Long.parseLong(w[1])); break;
                case "shot": app.shot(w[1]); break;
                case "texts": System.out.println("[texts] " + app.texts()); break;
                case "open": app.open(w[1]); break;
                case "grant": app.grant(Arrays.copyOfRange(w, 1, w.length)); break;
                case "wifi": app.wifi(Arrays.copyOfRange(w, 1, w.length)); break;
                case "qr": app.qr(step.trim().substring(3)); break;
                case "time": app.time(w[1], w[2]); break;
                case "token": app.pushToken(w[1]); break;
                // Because ";" separates steps, a push payload writes "|" where it needs ";", and
                // the replace restores it.
                case "push": app.push(step.trim().substring(5).replace('|', ';')); break;
                case "notifications": System.out.println("[notifications] " + app.notifications()); break;
                case "notification": app.tapNotification(); break;
                case "alarms": app.alarms(); break;
                case "readqr": System.out.println("[qr] " + app.readQr(w[1])); break;
                // The four numbers after the view id are parsed as floats and passed on in order.
                case "drag": app.drag(w[1], Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5])); break;
                case "allow": app.allow(); break;
                // The colour is read as hex through Long and then cast, so eight-digit values
                // above Integer.MAX_VALUE still fit: ff00ff00 becomes the negative int 0xff00ff00,
                // where Integer.parseInt would throw.
                case "photo": app.photo((int) Long.parseLong(w[1], 16), Integer.parseInt(w[2]), Integer.parseInt(w[3])); break;
                case "row": app.row(w[1], Integer.parseInt(w[2])); break;
                // "longtext " is nine characters, so the rest of the step is the text.
                case "longtext": app.longText(step.trim().substring(9)); break;
                case "tapin": app.tapIn(w[1], rest); break;
                case "pull": app.pull(w[1]); break;
                // Any word other than "on" switches location off; the bluetooth step below works
                // the same way.
                case "location": app.location("on".equals(w[1])); break;
                case "bluetooth": app.bluetooth("on".equals(w[1])); break;
                case "relaunch": app.relaunch(); break;
                case "cloud": System.out.println("[cloud] " + app.cloud(w[1], Arrays.copyOfRange(w, 2, w.length))); break;
                // An unknown first word fails the run at that step, so a misspelt script does not
                // silently continue.
                default: throw new IllegalArgumentException("unknown step " + step);
            }
        }
        app.shot("screen");
    }
}
