package com.lorrenia.quasato.general.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.general.database.props.PropsDao;
import com.lorrenia.quasato.general.database.props.PropsDbModel;
import com.lorrenia.quasato.general.props.model.Props;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The general database comes up through its holder, and the props cache keeps its download rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseInitializerTest {

    @After
    public void tearDown() {
        FlowManager.destroy();
    }

    @Test
    public void propsCacheResetsDownloadWhenPackageChanges() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        DatabaseInitializer.init();
        assertEquals("general", FlowManager.getDatabase(DatabaseHolder.class).getDatabaseName());
        assertNull(PropsDao.INSTANCE.findByPropsId(7));

        PropsDao.INSTANCE.cacheProps(new Props(7, "glow", "icon", "pkg1", 0, "1"));
        PropsDao.INSTANCE.updatePkgLocalUrl(7, "/data/glow");
        PropsDbModel cached = PropsDao.INSTANCE.findByPropsId(7);
        assertTrue(cached.isPkgDownloaded());
        assertEquals("/data/glow", cached.getPkgLocalUrl());

        PropsDao.INSTANCE.cacheProps(new Props(7, "glow", "icon", "pkg1", 0, "1"));
        assertTrue(PropsDao.INSTANCE.findByPropsId(7).isPkgDownloaded());

        // a prop listed again without its icon (the server gave none) is updated, its icon cleared
        PropsDao.INSTANCE.cacheProps(new Props(7, "glow2", null, "pkg2", 0, "2"));
        PropsDbModel changed = PropsDao.INSTANCE.findByPropsId(7);
        assertFalse(changed.isPkgDownloaded());
        assertEquals("glow2", changed.getName());
        assertNull(changed.getIconUrl());
    }
}
