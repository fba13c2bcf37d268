/*
 * Shows a dialog for choosing a flash on/off pattern from four presets or custom sliders, and
 * previews the choice while it is open. Opening it enqueues a unique FlashWorker. Each radio or
 * slider change writes the timings into the shared FlashWorker.flashDebounceTimer through
 * applyFlashPattern, so the preview follows the selection. Only the Save button writes
 * preferences, and onDismiss cancels the worker whether or not anything was saved. onViewCreated
 * has to assign every lateinit view and slider before the radio listener fires, because
 * onCheckedChanged and the slider listeners read them.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import sheet.BaseDialogFragment
import app.data.SettingsStore
import app.flash.FlashTiming
import app.view.DialogRunnable
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.ralnezo.calleridspeaker.workers.FlashWorker
import com.google.android.material.slider.Slider
import com.ralnezo.calleridspeaker.R

class FlashDialogFragment : BaseDialogFragment(), RadioGroup.OnCheckedChangeListener {
    lateinit var appPref: SettingsStore
    lateinit var groupCustomPattern: Group
    lateinit var rgFlashPattern: RadioGroup
    lateinit var scrollView: NestedScrollView
    lateinit var sliderFlashOff: Slider
    lateinit var sliderFlashOn: Slider
    /**
     * The sliders run from 30 to 1500 in steps of 10, so every preset value (60, 100, 150, 300,
     * 400) lies exactly on a step.
     */
    val sliderStepSize: Float = 10.0f
    val sliderMaxValue: Float = 1500.0f
    val sliderMinValue: Float = 30.0f
    lateinit var tvFlashOFF: TextView
    lateinit var tvFlashON: TextView

    companion object {
        /**
         * Each constant must hold the same pair that onCheckedChanged and FlashDialogClickListener
         * use for its radio id, or a stored preset would reopen as custom.
         */
        val PATTERN_300_300 = BlinkPattern(300, 300)
        val PATTERN_60_400 = BlinkPattern(60, 400)
        val PATTERN_400_100 = BlinkPattern(400, 100)
        val PATTERN_150_150 = BlinkPattern(150, 150)

        /**
         * Updates only the static field on FlashWorker and writes no preference, so unsaved
         * changes are lost on cancel.
         */
        fun applyFlashPattern(onTime: Int, offTime: Int) {
            FlashWorker.flashDebounceTimer = FlashTiming(onTime.toLong(), offTime.toLong())
        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.pattern_custom -> {
                // Custom previews the current slider values and reveals the slider group. The
                // posted DialogRunnable runs after this callback, once the group has been made
                // visible.
                applyFlashPattern(sliderFlashOn.value.toInt(), sliderFlashOff.value.toInt())
                groupCustomPattern.visibility = View.VISIBLE
                scrollView.post(DialogRunnable(this, 1))
            }
            R.id.pattern_flashy -> {
                applyFlashPattern(60, 400)
                groupCustomPattern.visibility = View.GONE
            }
            R.id.pattern_pop_pop -> {
                applyFlashPattern(400, 100)
                groupCustomPattern.visibility = View.GONE
            }
            R.id.pattern_rapid -> {
                applyFlashPattern(150, 150)
                groupCustomPattern.visibility = View.GONE
            }
            R.id.pattern_rhythm -> {
                applyFlashPattern(300, 300)
                groupCustomPattern.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_flash_pattern, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Uses the same unique name as the enqueue in onViewCreated, so the preview work stops
        // with the dialog.
        WorkManager.getInstance(requireContext()).cancelUniqueWork("com.ralnezo.FlashWorker")
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val appPref = SettingsStore.getInstance(context)
        this.appPref = appPref
        val flashOnTime = appPref.getInt("flash_on_time")
        val flashOffTime = this.appPref.getInt("flash_off_time")
        this.tvFlashON = view.findViewById<TextView>(R.id.tv_flash_on)!!
        this.tvFlashOFF = view.findViewById<TextView>(R.id.tv_flash_off)!!
        this.scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)!!
        this.rgFlashPattern = view.findViewById<RadioGroup>(R.id.rgFlashPattern)!!
        this.groupCustomPattern = view.findViewById<Group>(R.id.groupCustomPattern)!!
        val sliderFlashOn = view.findViewById<Slider>(R.id.sliderFlashOn)!!
        sliderFlashOn.setValueFrom(this.sliderMinValue)
        sliderFlashOn.setValueTo(this.sliderMaxValue)
        sliderFlashOn.setStepSize(this.sliderStepSize)
        // The value is set before the listener is added, so loading the stored time does not
        // trigger a preview or a label update.
        sliderFlashOn.setValue(flashOnTime.toFloat())
        sliderFlashOn.addOnChangeListener(FlashSliderChangeListener(this, 0))
        this.sliderFlashOn = sliderFlashOn
        val sliderFlashOff = view.findViewById<Slider>(R.id.sliderFlashOff)!!
        sliderFlashOff.setValueFrom(this.sliderMinValue)
        sliderFlashOff.setValueTo(this.sliderMaxValue)
        sliderFlashOff.setStepSize(this.sliderStepSize)
        sliderFlashOff.setValue(flashOffTime.toFloat())
        sliderFlashOff.addOnChangeListener(FlashSliderChangeListener(this, 1))
        this.sliderFlashOff = sliderFlashOff
        this.tvFlashON.setText(getString(R.string.flash_time_ms, flashOnTime))
        this.tvFlashOFF.setText(getString(R.string.flash_time_ms, flashOffTime))
        // Set before the performClick below, so the initial selection goes through
        // onCheckedChanged and sets the group visibility and the preview.
        this.rgFlashPattern.setOnCheckedChangeListener(this)
        val flashOnTime2 = this.appPref.getInt("flash_on_time")
        val flashOffTime2 = this.appPref.getInt("flash_off_time")
        // Selects the preset matching the stored timings, else the custom option
        val checkId = when (BlinkPattern(flashOnTime2, flashOffTime2)) {
            // For example, stored 150/150 checks pattern_rapid, while 200/300 checks
            // pattern_custom.
            PATTERN_300_300 -> R.id.pattern_rhythm
            PATTERN_60_400 -> R.id.pattern_flashy
            PATTERN_400_100 -> R.id.pattern_pop_pop
            PATTERN_150_150 -> R.id.pattern_rapid
            else -> R.id.pattern_custom
        }
        this.rgFlashPattern.findViewById<View>(checkId)!!.performClick()
        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(FlashDialogClickListener(this, 0))
        view.findViewById<Button>(R.id.btnSave)!!.setOnClickListener(FlashDialogClickListener(this, 1))
        // Runs the flash worker while the dialog is shown; it is cancelled in onDismiss
        val workManager = WorkManager.getInstance(requireContext())
        val builder = OneTimeWorkRequest.Builder(FlashWorker::class.java)
        // Falls back to ordinary work when the app has no expedited quota left.
        builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        val inputMap = HashMap<String, Any?>()
        inputMap["const_1"] = 2000
        val inputData = Data.Builder().putAll(inputMap).build()
        builder.setInputData(inputData)
        // REPLACE cancels any earlier run under this name, so reopening the dialog leaves only one
        // worker.
        workManager.enqueueUniqueWork("com.ralnezo.FlashWorker", ExistingWorkPolicy.REPLACE, builder.build())
    }
}
