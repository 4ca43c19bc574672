package com.lorrenia.zeldaplugin.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import com.quavarex.annotations.method.MethodFlag;
import com.quavarex.annotations.method.ProviderClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderManagerTest {

    static int registered;

    public static class EchoProvider extends BaseProvider {
        int initCount;

        @Override
        public void onRegister() {
            registered++;
        }

        @Override
        public void initialize() {
            initCount++;
        }

        @Override
        public Object call(Uri uri, Object... params) {
            return "/echo".equals(uri.getPath()) ? initCount + ":" + params[0] : null;
        }
    }

    @ProviderClass(className = "com.lorrenia.zeldaplugin.provider.ProviderManagerTest$GreetingServiceImpl")
    public interface GreetingService extends ServiceProvider {
        @MethodFlag
        void setUp();

        String greet(String name);
    }

    public static class GreetingServiceImpl implements GreetingService {
        boolean ready;

        @Override
        public void setUp() {
            ready = true;
        }

        @Override
        public String greet(String name) {
            return ready ? "hello " + name : "not ready";
        }
    }

    @Test
    public void loadedPluginAnswersItsModuleAndInitializesOnce() {
        ProviderManager.INSTANCE.loadPlugin("testlib");
        ProviderManager.INSTANCE.loadPlugin("testlib");
        assertEquals(1, registered);
        assertEquals("1:a", ProviderManager.INSTANCE.invokeModule("testlib", "/echo", "a"));
        assertEquals("1:b", ProviderManager.INSTANCE.invoke(Uri.parse("app://testlib/echo"), "b"));
        assertNull(ProviderManager.INSTANCE.invokeModule("testlib", "/other"));
        assertNull(ProviderManager.INSTANCE.invokeModule("nolib", "/echo", "a"));
        ProviderManager.INSTANCE.loadPlugin("missing");
        assertNull(ProviderManager.INSTANCE.invokeModule("missing", "/echo", "a"));
    }

    @Test
    public void registeredServiceIsLookedUpWithItsFlaggedMethodRun() {
        ServiceProvider.ServiceManager.register(GreetingService.class);
        GreetingService service = ServiceProvider.ServiceManager.lookup(GreetingService.class);
        assertEquals("hello ann", service.greet("ann"));
        assertSame(service, ServiceProvider.ServiceManager.lookup(GreetingService.class));
    }
}
