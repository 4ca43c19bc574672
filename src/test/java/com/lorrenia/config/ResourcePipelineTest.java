package com.lorrenia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void linkedLayoutInflatesAndPinnedIdsResolve() {
        Application app = RuntimeEnvironment.getApplication();
        ContextThemeWrapper themed = new ContextThemeWrapper(app, com.lorrenia.quasato.R.style.AppTheme);
        // the project's own layout, through the R of the package that the toast code imports it from
        View root = LayoutInflater.from(themed).inflate(com.lorrenia.quasato.framework.R.layout.framework_view_smtoast, null);
        assertNotNull(root.findViewById(com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast));
        assertEquals(com.lorrenia.quasato.R.id.tv_message_frawork_view_smtoast,
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);

        // The first commit's own R classes keep their numeric ids, pinned by res/values/public.xml.
        assertEquals(com.lorrenia.quasato.R.string.app_name, R.string.app_name);
        assertEquals("QuasaTo", app.getString(R.string.app_name));
        assertEquals("QuasaTo", app.getString(com.bribetix.wstechapi.R.string.app_name));
    }
}
