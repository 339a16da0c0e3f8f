/*
 * Lets the user pick a snooze interval and a snooze count from two radio groups, starting from the
 * values passed in the launching intent, and hands the chosen pair back as the activity result.
 * initViews reads the extras, maps each value to a button id and attaches each group's listener
 * before checking that button. The initial check therefore runs the change handlers, which fill
 * the selected-button and value fields. The sure button returns both numbers with RESULT_OK, while
 * cancel finishes without setting a result.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import unnamed.AlarmUtils
import unnamed.Logger2

class SnoozeChangeActivity : BaseActivity(), View.OnClickListener {
    private val logTag = "NapEditFragment"
    private var selectedIntervalButton: RadioButton? = null
    private var selectedTimesButton: RadioButton? = null
    private var napIntervalCheckedId = 0
    private var napTimesCheckedId = 0
    private var napInterval = 0
    private var napTimes = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_snooze_change
    }

    private fun onNapTimesChanged(group: RadioGroup, checkedId: Int) {
        selectedTimesButton = findViewById(checkedId)
        // The count is parsed from the button's label, so every button in the group needs a plain
        // integer as its text or toInt throws.
        napTimes = selectedTimesButton!!.text.toString().toInt()
        Logger2.log(logTag, "小睡次数：$napTimes")
        AlarmUtils.applyCheckedTint(selectedTimesButton)
    }
    private fun onNapIntervalChanged(group: RadioGroup, checkedId: Int) {
        selectedIntervalButton = findViewById(checkedId)
        // As with the count, the interval is the checked button's label, which means the stored
        // value always matches a visible choice.
        napInterval = selectedIntervalButton!!.text.toString().toInt()
        Logger2.log(logTag, "小睡间隔：$napInterval")
        AlarmUtils.applyCheckedTint(selectedIntervalButton)
    }
    // Unsupported counts fall back to the default button.
    private fun resolveNapTimesCheckedId() {
        // For example, napTimes 4 matches no branch and selects nap_times_btn3.
        napTimesCheckedId = when (napTimes) {
            1 -> R.id.nap_times_btn1
            2 -> R.id.nap_times_btn2
            5 -> R.id.nap_times_btn5
            10 -> R.id.nap_times_btn10
            else -> R.id.nap_times_btn3
        }
    }
    // Unsupported intervals fall back to the default button.
    private fun resolveNapIntervalCheckedId() {
        napIntervalCheckedId = when (napInterval) {
            5 -> R.id.nap_interval_btn5
            15 -> R.id.nap_interval_btn15
            20 -> R.id.nap_interval_btn20
            30 -> R.id.nap_interval_btn30
            else -> R.id.nap_interval_btn10
        }
    }
    override fun initViews() {
        // The defaults 10 and 3 are the same values whose buttons the resolve methods fall back
        // to.
        napInterval = intent.getIntExtra("nap_interval", 10)
        napTimes = intent.getIntExtra("nap_times", 3)
        // Makes the window full width and only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val napIntervalRadioGroup = findViewById<RadioGroup>(R.id.nap_interval_radio_group)
        resolveNapIntervalCheckedId()
        // The listener must be set before check so that the initial check fills
        // selectedIntervalButton and napInterval. An unsupported incoming value such as 7 is then
        // replaced by the fallback button's label.
        napIntervalRadioGroup.setOnCheckedChangeListener { group, checkedId -> onNapIntervalChanged(group, checkedId) }
        napIntervalRadioGroup.check(napIntervalCheckedId)
        val napTimesRadioGroup = findViewById<RadioGroup>(R.id.nap_times_radio_group)
        resolveNapTimesCheckedId()
        napTimesRadioGroup.setOnCheckedChangeListener { group, checkedId -> onNapTimesChanged(group, checkedId) }
        napTimesRadioGroup.check(napTimesCheckedId)
        val cancelBtn: TextView = findViewById(R.id.cancel_btn)
        cancelBtn.setOnClickListener(this)
        cancelBtn.setTextColor(AlarmUtils.getAccentColor())
        val sureBtn: TextView = findViewById(R.id.sure_btn)
        sureBtn.setOnClickListener(this)
        sureBtn.setTextColor(AlarmUtils.getAccentColor())
        AlarmUtils.applyCheckedTint(selectedIntervalButton)
        AlarmUtils.applyCheckedTint(selectedTimesButton)
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_btn -> {
                finish()
            }
            R.id.sure_btn -> {
                // This local intent shadows the activity's own launching intent.
                val intent = Intent()
                intent.putExtra("nap_interval", napInterval)
                intent.putExtra("nap_times", napTimes)
                // The extras use the same keys initViews reads.
                setResult(RESULT_OK, intent)
                finish()
            }
            else -> { }
        }
    }
}
