package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.dbupgrade.DatabaseUpgradeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LatencyDBEntityDaoTest {

    @Test
    public void refreshReadsTheStoredUploadFlagBack() {
        LatencyDBEntityDao dao = new DaoMaster(new DatabaseUpgradeHelper(RuntimeEnvironment.getApplication())
                .getWritableDb()).newSession().getLatencyDBEntityDao();
        LatencyDBEntity entity = new LatencyDBEntity(1, 48000, 2, 3, 2, false, true);
        entity.setLatencyTime(120);
        dao.insert(entity);

        entity.setLatencyTime(0);
        entity.setNeedUpload(false);
        dao.refresh(entity);

        assertEquals(120, entity.getLatencyTime());
        assertTrue(entity.isNeedUpload());
    }
}
