package com.lorrenia.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeFileStartsOverOncePastTheSizeCap() throws Exception {
        File log = folder.newFile("app.log");
        FileWriter fw = new FileWriter(log);
        for (int i = 0; i < 21000; i++) {
            fw.write("line " + i + "\n");
        }
        fw.close();

        FileUtils.writeFile(log, "next line\n");

        assertEquals(10, log.length());
        assertEquals("next line\n", new String(Files.readAllBytes(log.toPath())));
    }
}
