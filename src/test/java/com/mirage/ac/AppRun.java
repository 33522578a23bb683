package com.mirage.ac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The start command (README): the manifest's application, then its launcher activity, under
 * Robolectric with native graphics. -Dsteps runs a script of user actions separated by ";":
 * type ID TEXT | tap ID | text LABEL | long ID | back | wait MS | shot NAME | texts | cloud METHOD ARGS.
 * The screen at the end is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class AppRun {

    @Test
    public void run() {
        Driver app = new Driver().launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            String rest = String.join(" ", Arrays.copyOfRange(w, Math.min(2, w.length), w.length));
            System.out.println("[step] " + step.trim());
            switch (w[0]) {
                case "type": app.type(w[1], rest); break;
                case "tap": app.tap(w[1]); break;
                case "text": app.tapText(step.trim().substring(5)); break;
                case "long": app.longTap(w[1]); break;
                case "back": app.back(); break;
                case "wait": app.waitFor(Long.parseLong(w[1])); break;
                case "shot": app.shot(w[1]); break;
                case "texts": System.out.println("[texts] " + app.texts()); break;
                case "cloud": System.out.println("[cloud] " + app.cloud(w[1], Arrays.copyOfRange(w, 2, w.length))); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
        }
        app.shot("screen");
    }
}
