package com.lorrenia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLoggerTest {

    @Test
    public void logsOfANameAreZippedForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLogger.init(app);
        assertFalse(AppLogger.hasLogsFor("live"));

        File dir = new File(app.getExternalFilesDir(""), "log");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "live_20261213.xlog"))) {
            writer.write("line");
        }
        new File(dir, "ktv_20261213.xlog").createNewFile();

        assertTrue(AppLogger.hasLogsFor("live"));
        assertTrue(AppLogger.exportLogs("live"));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(AppLogger.getZipFile("live")))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("live_20261213.xlog", entry.getName());
            assertEquals(null, zip.getNextEntry());
        }
    }
}
