package com.lorsavio.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The start: runs the app (StartApp, LoadingActivity) under Robolectric against the server
 * stand-in and takes the steps of the file named by -Dsteps (see README). start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("steps", "");
        List<String> steps = file.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        AppDriver app = new AppDriver(System.out);
        // the device has a fix in the hospital's city (Hangzhou, near the drugstores); a locate step moves it
        AppDriver.locate(30.2745, 120.1635);
        app.start();
        app.run(steps);
    }
}
