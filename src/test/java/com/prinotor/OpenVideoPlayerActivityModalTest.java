/*
 * Checks the path from the package to the activity: the package's module named VideoPlayer, given
 * DATA, must make the host activity start VideoPlayer with that same string in its data extra. A
 * plain Robolectric activity stands in as the React host.
 */
package com.prinotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenVideoPlayerActivityModalTest {
    @Test
    public void openFromThePackagesModuleStartsVideoPlayerWithTheDataString() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(host.getApplication());
        // Makes host the context's current activity, so the intent the module sends is recorded on
        // host's shadow and can be read back below.
        context.onHostResume(host);
        NativeModule module = new OpenVideoPlayerActivityPackage().createNativeModules(context).stream()
                .filter(m -> m.getName().equals("VideoPlayer")).findFirst().orElseThrow();

        ((OpenVideoPlayerActivityModal) module).open(PlayerTestSupport.DATA);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals(PlayerTestSupport.DATA, started.getStringExtra("data"));
    }
}
