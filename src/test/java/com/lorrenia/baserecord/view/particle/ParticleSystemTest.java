package com.lorrenia.baserecord.view.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.lorrenia.baserecord.view.particle.motion.IntTimedUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The score bar's particle burst: particles are emitted over the emitting time, faded by the
 * alpha updater over their life, drawn on a layer added to the parent, and the layer goes away
 * once the last particle is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParticleSystemTest {

    @Test
    public void burstFadesItsParticlesAndRemovesItsLayer() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View emitter = new View(parent.getContext());
        parent.addView(emitter, new FrameLayout.LayoutParams(100, 20));
        final Set<Particle> seen = new LinkedHashSet<>();

        new ParticleSystem(parent, 4, new ColorDrawable(0xFFFFFFFF), 400L)
                .setScaleRange(0.7f, 1.3f)
                .addUpdater(new IntTimedUpdater(255, 0, 0, 350))
                .addUpdater((particle, currentTime) -> seen.add(particle))
                .emit(emitter, 4, 100L, 1f, 50, 0);
        assertEquals(2, parent.getChildCount());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(4, seen.size());
        for (Particle particle : seen) {
            assertTrue(particle.size >= 0.7f && particle.size <= 1.3f);
            assertTrue(particle.alpha < 255);
        }

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        for (Particle particle : seen) {
            assertEquals(0, particle.alpha);
        }
        assertEquals(1, parent.getChildCount());
    }
}
