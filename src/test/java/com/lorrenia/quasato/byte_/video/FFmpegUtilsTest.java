package com.lorrenia.quasato.byte_.video;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The ffmpeg runner: a path reaches the tool as one argument, whatever its folder is called. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FFmpegUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void concatFilesInAFolderWithASpaceInItsName() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // the tool stand-in succeeds when the argument after -i is a file
        File libs = temp.newFolder("lib");
        File tool = new File(libs, "libffmpeg_tools.so");
        Files.write(tool.toPath(), ("#!/bin/sh\nwhile [ $# -gt 0 ] && [ \"$1\" != -i ]; do shift; done\n[ -f \"$2\" ]\n")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(tool.setExecutable(true));
        assertTrue(new File(libs, "libffmpeg.so").createNewFile());
        App.INSTANCE.getApplicationInfo().nativeLibraryDir = libs.getPath();

        File folder = temp.newFolder("my videos");
        String list = FFmpegUtils.getInstance().createConcatList(folder.getPath(),
                Arrays.asList(new File(folder, "part1.mp4").getPath(), new File(folder, "part2.mp4").getPath()));
        assertTrue(FFmpegUtils.getInstance().concatFiles(new File(folder, "merged.mp4").getPath(), list));
    }
}
