package com.lorrenia.zeldaplugin.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.recorder.recorderlib.RecorderProvider;
import com.lorrenia.recorder.recorderlib.SMRecordActivity;
import com.lorrenia.recorderinterfacelib.IRecorderService;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturefacade.ICaptureService;
import com.quasato.lorrenia.capturelib.CaptureProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The modules' services and plug-ins as ApplicationLoader registers and loads them at launch: each
 * service is the class its interface names; each plug-in (ZPlugin_ktvlib,
 * ZPlugin_livelib) answers its own module's paths, and nothing answers a path, module or plug-in
 * that doesn't exist. (What the modules do through them is in their job tests: KtvProviderTest,
 * LiveProviderTest, CaptureActivityTest, MixRecordActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProviderManagerTest {

    @Test
    public void theLaunchRegistersTheServicesAndLoadsThePlugins() {
        StartApp.createApplication();

        assertTrue(ServiceProvider.ServiceManager.lookup(ICaptureService.class) instanceof CaptureProvider);
        assertTrue(ServiceProvider.ServiceManager.lookup(IRecorderService.class) instanceof RecorderProvider);
        assertEquals(SMRecordActivity.class.getName(), RecorderBridge.getRecordActivityClassName());

        assertEquals(PartyActivity.class.getName(), ProviderManager.INSTANCE.invokeModule("ktvlib", "/getPartyActivityClassName"));
        assertEquals(false, ProviderManager.INSTANCE.invokeModule("livelib", "/isStreamPushing"));
        assertNull(ProviderManager.INSTANCE.invokeModule("ktvlib", "/noSuchCall"));
        ProviderManager.INSTANCE.loadPlugin("nolib");
        assertNull(ProviderManager.INSTANCE.invokeModule("nolib", "/getPartyActivityClassName"));
    }
}
