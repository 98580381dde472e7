/*
 * Exposes a script-callable module registered as "VideoPlayer" whose open method launches the
 * VideoPlayer activity, passing the caller's string unchanged under the "data" extra.
 */
package com.prinotor;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OpenVideoPlayerActivityModal extends ReactContextBaseJavaModule {
    public OpenVideoPlayerActivityModal(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Scripts look up this module by the returned name.
        return "VideoPlayer";
    } //this is a must have method

    @ReactMethod
    public void open(String data) {
        Intent intent = new Intent(getCurrentActivity(), VideoPlayer.class);
        intent.putExtra("data", data);
        getCurrentActivity().startActivity(intent);
    }
}
