package com.lorrenia.quasato.publish.upload2;

import static org.junit.Assert.assertFalse;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.standin.StartApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;

/** Multipart upload: the handler thread that part results go to exists from the start and ends with the upload. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MultipartFileUploaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aResumedUploadWithEveryPartSentLeavesNoHandlerThreadRunning() throws Exception {
        StartApp.createApplication();
        File file = folder.newFile("recording.m4a");
        Files.write(file.toPath(), new byte[16]);
        // an upload that sent its one part a moment ago and has only the completion left
        UploadRecord record = new UploadRecord(5, file.getPath(), "r5");
        record.getPartStates().put("1", new UploadRecord.PartState(1, "http://127.0.0.1/part1").setState(UploadRecord.PartState.SUCCESS));
        record.setLastUpdateTime(System.currentTimeMillis());
        MultipartDbHelper.getInstance().insert(record);
        MyRecordings recording = new MyRecordings();
        recording.setRecordingId("r5");

        new MultipartFileUploader.Builder().setRecordId(5).setFilePath(file.getPath()).setUser(recording).build().start();

        for (int i = 0; i < 100 && handlerThreadAlive(); i++) Thread.sleep(20);
        assertFalse("the finished upload's handler thread runs on", handlerThreadAlive());
    }

    private static boolean handlerThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("MuiltipartFileUploader") && t.isAlive()) return true;
        }
        return false;
    }
}
