/*
 * Decides whether a call announcement may play and, if so, queues it as unique text-to-speech
 * work. Three preference switches must allow it first. The current ringer mode is then mapped to
 * the user's per-mode choice. The request carries its delay and repeat settings plus two volume
 * levels. It is enqueued with REPLACE under the same unique name as the SMS and notification
 * announcements, so it displaces any queued announcement of either kind.
 */
package announce

import ads.AdLoader
import android.content.Context
import android.media.AudioManager
import app.audio.AudioFocusManager
import app.audio.LazyViewModelFactory as VolumeLevel
import app.data.SettingsStore
import common.ContactRepository
import tts.AnnouncementRequest
import app.alert.Repeat as RetryPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object VoiceAnnouncer {

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val messageExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun announceIfAudible(context: Context, message: String?) {
        val settings = SettingsStore.getInstance(context)
        // Returns with nothing queued unless cis_35 and cis_pref_71 are on and cis_pref_65 is not
        // suppressed.
        if (!(settings.getBoolean("cis_35") &&
                        settings.getBoolean("cis_pref_71") &&
                        !AdLoader.isSuppressed(context, "cis_pref_65"))
        ) return

        val appPrefs = SettingsStore.getInstance(context)
        val audioManager = context.getSystemService("audio") as AudioManager
        val isUserVolumeAudible =
                when (audioManager.ringerMode) {
                    0 -> appPrefs.getBoolean("voice_announce_silent")
                    1 -> appPrefs.getBoolean("voice_announce_vibrate")
                    2 -> appPrefs.getBoolean("voice_announce_normal")
                    else -> false
                }

        if (isUserVolumeAudible) {
            val appPrefs2 = SettingsStore.getInstance(context)
            val audioPrefs = AudioFocusManager.getInstance(context)!!
            val announcementVolume = audioPrefs.getVolumeFor("cis_pref_60")
            // A fixed level built from the constants 2 and 40 goes first in the list, ahead of the
            // user's announcement volume.
            val inactiveVolume = VolumeLevel(2, 40)

            // The delay and the repeat gap come from preferences in seconds. For example, a cis_37
            // of 1 gives a 1000 ms initial delay.
            val request = AnnouncementRequest(
                    message,
                    appPrefs2.getInt("cis_37").toLong() * 1_000,
                    RetryPolicy(
                            appPrefs2.getInt("cis_pref_73"),
                            appPrefs2.getInt("cis_pref_74").toLong() * 1_000
                    ),
                    listOf(inactiveVolume, announcementVolume)
            )

            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            "com.ralnezo.TTSWorker",
                            ExistingWorkPolicy.REPLACE,
                            ContactRepository.toInputData(request)
                    )
        }
    }
}
