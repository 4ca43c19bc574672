package com.lorrenia.quasato.publish.upload2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Multipart upload: the recording is cut into parts of the part size, the last one shorter, and
 * each part file holds its bytes of the source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSplitterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cutsTheFileIntoPartsWithAShortLastOne() throws Exception {
        byte[] data = new byte[12];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File source = folder.newFile("recording.m4a");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(data);
        }

        FileSplitter splitter = new FileSplitter(source.getPath(), 0, 5);
        assertEquals(3, splitter.getPartCount());

        FileSplitter.Fragment middle = splitter.getPart(1);
        assertEquals(5, middle.offset);
        assertArrayEquals(Arrays.copyOfRange(data, 5, 10), Files.readAllBytes(middle.file.toPath()));
        FileSplitter.Fragment last = splitter.getPart(2);
        assertEquals(2, last.length);
        assertArrayEquals(Arrays.copyOfRange(data, 10, 12), Files.readAllBytes(last.file.toPath()));
    }
}
