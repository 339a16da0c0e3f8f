/*
 * Builds the settings screen: initViews wires each row to another activity, an external link, the
 * accent colour picker, the theme-mode menu or the rating dialog. Two values are shared by the
 * rating flow: rating, written by the star taps and read by the positive button, and rateDialog,
 * which the star taps unlock. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. Both accent and theme changes are saved to preferences before the activity is
 * recreated, so the rebuilt screen shows the new values.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XDialog
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XMenuDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import com.afollestad.aesthetic.Aesthetic
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.AccentColorChangedEvent
import unnamed.AlarmUtils
import unnamed.DarkThemeEvent
import unnamed.Logger2
import unnamed.PrefKeys
import unnamed.PreferenceHelper
import unnamed.ThemeEvent
import unnamed.ToastHelper

/**
 * Implements ColorPickerDialogListener so that the picker opened from the theme row reports back
 * through onColorSelected and onDialogDismissed.
 */
class SettingsActivity : BaseActivity(), ColorPickerDialogListener {

    /**
     * Number of stars picked in the rating dialog, from 1 to 5, or 0 when none is picked.
     * showRateDialog resets it each time it opens, and the positive button treats every value
     * other than 5 as the thank-you path.
     */
    private var rating: Int = 0

    /**
     * The rating dialog that is currently open. The star listeners dereference it with !!, so it
     * must be assigned before any star can be tapped.
     */
    private var rateDialog: XDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is needed for the @Subscribe handler below and is undone in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        Logger2.logDebug("Destroying helper.")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ThemeEvent) {
    }

    /**
     * The colour is written to "accent_color" first. After 100 ms it is applied through Aesthetic,
     * AccentColorChangedEvent is posted to other screens, and recreate() rebuilds this screen so
     * initViews repaints the theme_iv swatch.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        Logger2.logDebug("color: " + color)
        PreferenceHelper.putInt("accent_color", color)

        Handler().postDelayed({
            Aesthetic.get()
                .colorAccent(AlarmUtils.getAccentColor())
            EventBus.getDefault().post(AccentColorChangedEvent())
            recreate()
        }, 100)
    }

    override fun onDialogDismissed(dialogId: Int) {
        Logger2.logTrace()
    }

    override fun initViews() {

        findViewById<ImageView>(R.id.action_cancel).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.action_help).setOnClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
        }

        setupDarkModeItem()

        // SRC_ATOP keeps each icon's shape and replaces its colour: white when the dark theme is
        // on, black otherwise.
        var drawableCancel = resources.getDrawable(R.mipmap.ic_action_cancel)
        drawableCancel.setColorFilter(if (AlarmUtils.isDarkThemeEnabled()) Color.WHITE else Color.BLACK, PorterDuff.Mode.SRC_ATOP)
        findViewById<ImageView>(R.id.action_cancel).setImageDrawable(drawableCancel)

        var drawableHelp = resources.getDrawable(R.mipmap.ic_help)
        drawableHelp.setColorFilter(if (AlarmUtils.isDarkThemeEnabled()) Color.WHITE else Color.BLACK, PorterDuff.Mode.SRC_ATOP)
        findViewById<ImageView>(R.id.action_help).setImageDrawable(drawableHelp)

        findViewById<RelativeLayout>(R.id.alarm_defaults).setOnClickListener {
            startActivity(Intent(this, DefaultParametersActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.faq_group).setOnClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.theme_group).setOnClickListener {
            // Custom colours and shades are turned off, so only the preset palette can be chosen.
            // The current accent starts selected, and the result returns to onColorSelected.
            val builder = ColorPickerDialog.newBuilder()
            builder.setAllowCustom(false)
            builder.setColor(AlarmUtils.getAccentColor())
            builder.setShowColorShades(false)
            builder.show(this)
        }
        findViewById<RelativeLayout>(R.id.rate_group).setOnClickListener { showRateDialog(false) }
        findViewById<RelativeLayout>(R.id.feedback_group).setOnClickListener {
            AlarmUtils.sendFeedbackEmail(this)
        }
        findViewById<TextView>(R.id.app_version_tv).text = AlarmUtils.getAppVersionName()
        // The background of theme_iv must be a GradientDrawable, or this cast throws a
        // ClassCastException.
        val drawable = findViewById<ImageView>(R.id.theme_iv).background as GradientDrawable
        drawable.setColor(AlarmUtils.getAccentColor())

        findViewById<RelativeLayout>(R.id.privacy_policy_group).setOnClickListener {
            val url =
                "http://htmlpreview.github.io/?https://docs.example/Privacy%20Policy.md"
            AlarmUtils.openUrl(this, url)
        }

        findViewById<RelativeLayout>(R.id.upgrade_group).setOnClickListener { startActivity(Intent(this, PremiumUpgradeActivity::class.java)) }

        findViewById<RelativeLayout>(R.id.manage_subscriptions_group).setOnClickListener {

            // If no installed app can handle the view intent, the error is logged and a toast
            // tells the user where to go instead.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
            } catch (e: ActivityNotFoundException) {
                Logger2.logError(e.toString())
                ToastHelper.showToast("Failed to open, please go to Google Play -> Subscriptions")
            }
        }
    }

    /**
     * The index which follows the label order in showThemeDialog and themeModeLabel: 0 follow
     * system, 1 light, 2 dark. It is stored before the label, DarkThemeEvent and night mode are
     * updated, because each of those reads "theme_mode" back.
     */
    private fun onThemeSelected(dialog: XMenuDialog?, itemView: View, which: Int, text: CharSequence?) {
        Logger2.logDebug("which: $which ,text: $text")
        PreferenceHelper.putInt("theme_mode", which)
        findViewById<TextView>(R.id.dark_mode_tv)?.text = themeModeLabel()
        EventBus.getDefault().post(DarkThemeEvent(AlarmUtils.isDarkThemeEnabled()))
        AppCompatDelegate.setDefaultNightMode(AlarmUtils.resolveThemeMode())
        recreate()
    }

    private fun showThemeDialog() {
        val labels = arrayOf(
            getString(R.string.follow_system),
            getString(R.string.light),
            getString(R.string.dark)
        )
        val builder = XMenuDialog.Builder(this)
        builder.setTitle(R.string.theme_mode)
        builder.addItems(*labels)
        // The stored mode, 0 when nothing is saved, is preselected, and picking an item routes its
        // index to onThemeSelected.
        builder.setSelection(PreferenceHelper.getInt("theme_mode", 0)) { dialog, itemView, which, text ->
            onThemeSelected(dialog, itemView, which, text)
        }
        builder.setNeutralText(getString(R.string.sure))
        builder.show()
    }

    private fun setupDarkModeItem() {
        findViewById<TextView>(R.id.dark_mode_tv).text = themeModeLabel()
        findViewById<android.widget.RelativeLayout>(R.id.dark_mode_group).setOnClickListener {
            showThemeDialog()
        }
    }

    /**
     * Any stored value outside 0 to 2, for example 3, shows the follow-system label, the same as
     * 0.
     */
    private fun themeModeLabel(): String {
        return when (PreferenceHelper.getInt("theme_mode", 0)) {
            0 -> getString(R.string.follow_system)
            1 -> getString(R.string.light)
            2 -> getString(R.string.dark)
            else -> getString(R.string.follow_system)
        }
    }

    /**
     * isChecked matters only to the Later button, which then increments RATE_LATER_COUNT. The
     * settings row passes false, so the count stays unchanged from here.
     */
    private fun showRateDialog(isChecked: Boolean) {

        rating = 0

        val rateView: View = inflateRateView()

        val builder: XDialog.Builder = XDialog.Builder(this)
        builder.setTitle(R.string.rate_us)
        builder.setContent(R.string.rate_us_msg)
        builder.setCustomView(rateView)
        // For ratings 1 to 4, a spinner runs for 500 ms, then RATED is set to true and a thank-you
        // toast appears; the app is not sent to the store. A rating still at 0 would also take
        // this branch, which is why the button starts out unclickable.
        builder.setPositiveButton(R.string.to_rate) { dialog, which ->
            if (rating != 5) {
                showProgress(getString(R.string.please_wait))
                Handler().postDelayed({
                    dismissProgress()
                    PreferenceHelper.putBoolean(PrefKeys.RATED, true)
                    Toast.makeText(this, getString(R.string.thank_feedback), Toast.LENGTH_SHORT).show()
                }, 500)
            } else {
                AlarmUtils.rateApp(this)
                ToastHelper.showToast(getString(R.string.thanks_five_star))
            }
        }
        builder.setNeutralButton(R.string.later) { dialog, which -> if (isChecked) PreferenceHelper.putInt(PrefKeys.RATE_LATER_COUNT, PreferenceHelper.getInt(PrefKeys.RATE_LATER_COUNT, 0) + 1) }
        // Opens the feedback email and also sets RATED to true, so choosing advice counts the same
        // as rating.
        builder.setNegativeButton(R.string.advice) { dialog, which ->
            AlarmUtils.sendFeedbackEmail(this)
            PreferenceHelper.putBoolean(PrefKeys.RATED, true)
        }

        // rateDialog is created and assigned before show(), so it is non-null by the time any star
        // listener runs.
        rateDialog = builder.create()
        rateDialog!!.show()
        // the positive button stays disabled until a star is picked
        Handler().postDelayed({
            rateDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isClickable = false
            rateDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.alpha = 0.5f
        }, 200)
    }

    /**
     * Inflates the five-star row with no parent. Tapping star n sets rating to n, shows stars 1 to
     * n yellow and the rest plain, and re-enables the positive button. For example, tapping star 3
     * fills stars 1 to 3 and clears stars 4 and 5.
     */
    private fun inflateRateView(): View {
        val rateView: View = layoutInflater.inflate(R.layout.dialog_rate, null)
        val star1 = rateView.findViewById<ImageView>(R.id.star_iv1)
        val star2 = rateView.findViewById<ImageView>(R.id.star_iv2)
        val star3 = rateView.findViewById<ImageView>(R.id.star_iv3)
        val star4 = rateView.findViewById<ImageView>(R.id.star_iv4)
        val star5 = rateView.findViewById<ImageView>(R.id.star_iv5)

        star1.setOnClickListener {
            rating = 1
            star1.setImageResource(R.mipmap.ic_star_yellow)
            star2.setImageResource(R.mipmap.ic_star)
            star3.setImageResource(R.mipmap.ic_star)
            star4.setImageResource(R.mipmap.ic_star)
            star5.setImageResource(R.mipmap.ic_star)

            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).isClickable = true
            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 1f
        }
        star2.setOnClickListener {
            rating = 2
            star1.setImageResource(R.mipmap.ic_star_yellow)
            star2.setImageResource(R.mipmap.ic_star_yellow)
            star3.setImageResource(R.mipmap.ic_star)
            star4.setImageResource(R.mipmap.ic_star)
            star5.setImageResource(R.mipmap.ic_star)

            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).isClickable = true
            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 1f
        }
        star3.setOnClickListener {
            rating = 3
            star1.setImageResource(R.mipmap.ic_star_yellow)
            star2.setImageResource(R.mipmap.ic_star_yellow)
            star3.setImageResource(R.mipmap.ic_star_yellow)
            star4.setImageResource(R.mipmap.ic_star)
            star5.setImageResource(R.mipmap.ic_star)

            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).isClickable = true
            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 1f
        }
        star4.setOnClickListener {
            rating = 4
            star1.setImageResource(R.mipmap.ic_star_yellow)
            star2.setImageResource(R.mipmap.ic_star_yellow)
            star3.setImageResource(R.mipmap.ic_star_yellow)
            star4.setImageResource(R.mipmap.ic_star_yellow)
            star5.setImageResource(R.mipmap.ic_star)

            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).isClickable = true
            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 1f
        }
        star5.setOnClickListener {
            rating = 5
            star1.setImageResource(R.mipmap.ic_star_yellow)
            star2.setImageResource(R.mipmap.ic_star_yellow)
            star3.setImageResource(R.mipmap.ic_star_yellow)
            star4.setImageResource(R.mipmap.ic_star_yellow)
            star5.setImageResource(R.mipmap.ic_star_yellow)

            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).isClickable = true
            rateDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 1f

            // Five stars closes the dialog at once and goes straight to rateApp, so the rating-5
            // branch of the positive button is not reached through this tap.
            rateDialog?.dismiss()

            AlarmUtils.rateApp(this)
            ToastHelper.showToast(getString(R.string.thanks_five_star))
        }

        return rateView
    }
}
