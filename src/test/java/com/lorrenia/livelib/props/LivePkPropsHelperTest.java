package com.lorrenia.livelib.props;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.general.database.DatabaseInitializer;
import com.lorrenia.quasato.general.database.props.PropsDao;
import com.lorrenia.quasato.general.props.PropsDownloader;
import com.lorrenia.quasato.general.props.model.Props;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A PK sticker is downloaded once however often it is asked for while its download runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePkPropsHelperTest {

    private final List<String> started = new ArrayList<>();

    private final PropsDownloader.DownloadCallback listener = new PropsDownloader.DownloadCallback() {
        @Override
        public void onSuccess(long propsId, String path) {
        }

        @Override
        public void onError(long propsId, String msg) {
        }

        @Override
        public void onProgress(long propsId, float progress) {
        }

        @Override
        public void onTimeout(long propsId) {
        }
    };

    @After
    public void tearDown() {
        LivePkPropsHelper.INSTANCE.clearDownloads();
        FileDownloadMonitor.releaseGlobalMonitor();
        FlowManager.destroy();
    }

    @Test
    public void aRequestRepeatedAfterProgressStartsNoSecondDownload() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        DatabaseInitializer.init();
        FileDownloader.setup(App.INSTANCE);
        FileDownloadMonitor.setGlobalMonitor(new FileDownloadMonitor.IMonitor() {
            @Override
            public void onRequestStart(int count, boolean serial, FileDownloadListener lis) {
            }

            @Override
            public void onRequestStart(BaseDownloadTask task) {
                started.add(task.getUrl());
            }

            @Override
            public void onTaskBegin(BaseDownloadTask task) {
            }

            @Override
            public void onTaskStarted(BaseDownloadTask task) {
            }

            @Override
            public void onTaskOver(BaseDownloadTask task) {
            }
        });
        PropsDao.INSTANCE.cacheProps(new Props(7, "glow", "icon", "http://props.test/glow.zip", 0, "1"));

        LivePkPropsHelper.INSTANCE.downloadProp(7, listener);
        // the running download reports a quarter done, then the sticker is asked for again
        LivePkPropsHelper.INSTANCE.onProgress(7, 0.25f);
        LivePkPropsHelper.INSTANCE.downloadProp(7, listener);

        assertEquals(List.of("http://props.test/glow.zip"), started);
    }
}
