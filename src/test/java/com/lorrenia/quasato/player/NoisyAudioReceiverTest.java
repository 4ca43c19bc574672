package com.lorrenia.quasato.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.event.AudioFocusEvent;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** Unplugging the headphones while the home screen is up is told to the player's listeners as a focus loss. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NoisyAudioReceiverTest {

    @Test
    public void becomingNoisyIsAFocusLoss() {
        android.app.Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        assertEquals(MainActivity.class, main.getClass());
        List<Integer> changes = new ArrayList<>();
        CacheManager.getInstance().observe(AudioFocusEvent.class).subscribe(e -> changes.add(e.focusChange));

        // as Android announces it when the headphones come out
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(AudioManager.AUDIOFOCUS_LOSS), changes);
    }
}
