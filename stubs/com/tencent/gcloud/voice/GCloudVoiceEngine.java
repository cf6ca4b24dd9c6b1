// Stand-in for the GCloud voice-chat engine, a service outside this project: init only records
// that it was asked for.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        Log.d("GCloudVoice", "init for " + activity.getClass().getSimpleName());
        // Always 0 here; the real engine returns the status of its own setup.
        return 0;
    }
}
