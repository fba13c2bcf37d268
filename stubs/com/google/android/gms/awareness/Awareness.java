// Stand-in for Google's Awareness API (play-services-awareness, not served by the registries
// reached here): only the members the SDK's WeatherFetcher calls. There is no Awareness service
// behind it, so every weather request fails.
package com.google.android.gms.awareness;

import android.content.Context;

import com.google.android.gms.awareness.snapshot.WeatherResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Awareness {
    private Awareness() {
    }

    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient();
    }

    public static final class SnapshotClient {
        public Task<WeatherResponse> getWeather() {
            return Tasks.forException(new IllegalStateException("Awareness API not available"));
        }
    }
}
