// Stand-in of LiveKit for the JVM: the SDK's audio route handler, on top of twilio's AudioSwitch.
package io.livekit.android.audio

import android.content.Context
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioDeviceChangeListener
import com.twilio.audioswitch.AudioSwitch
import java.util.concurrent.CopyOnWriteArrayList

class AudioSwitchHandler(private val context: Context) {
    private var audioSwitch: AudioSwitch? = null
    private val listeners = CopyOnWriteArrayList<AudioDeviceChangeListener>()

    /** The order devices are chosen in; the switch made by the next start uses it. */
    var preferredDeviceList: List<Class<out AudioDevice>>? = null

    val availableAudioDevices: List<AudioDevice> get() = audioSwitch?.availableAudioDevices.orEmpty()

    val selectedAudioDevice: AudioDevice? get() = audioSwitch?.selectedAudioDevice

    fun start() {
        if (audioSwitch != null) return
        val preferred = preferredDeviceList
        audioSwitch = (if (preferred != null) AudioSwitch(context, null, false, {}, preferred) else AudioSwitch(context)).also { switch ->
            switch.start { devices, selected -> listeners.forEach { it(devices, selected) } }
            switch.activate()
        }
    }

    fun stop() {
        audioSwitch?.stop()
        audioSwitch = null
    }

    fun selectDevice(audioDevice: AudioDevice?) {
        audioSwitch?.selectDevice(audioDevice)
    }

    fun registerAudioDeviceChangeListener(listener: AudioDeviceChangeListener) {
        listeners += listener
    }

    fun unregisterAudioDeviceChangeListener(listener: AudioDeviceChangeListener) {
        listeners -= listener
    }
}
