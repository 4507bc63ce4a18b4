// Stand-in for the phone, and the start (not a test): mvn -B -q test -Dtest=Device, see README.md
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class Device {
    private val app = RuntimeEnvironment.getApplication()
    private val running = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun run() {
        val start = System.getProperty("start")
        if (start == null) {
            launch()
        } else {
            // An activity started directly finds ARouter ready, as it is once the launcher has run
            ARouter.init(app)
            val intent = Intent().setClassName(app, start)
            System.getProperty("extras")?.split(',')?.forEach {
                val (key, value) = it.split('=', limit = 2)
                intent.putExtra(key, value)
            }
            open(intent)
        }
        follow()
        for (tap in System.getProperty("taps", "").split(',').filter { it.isNotEmpty() }) {
            println("-- tap $tap")
            runCatching {
                when (tap) {
                    "launch" -> launch()
                    "back" -> frontDialog()?.onBackPressed() ?: running.last().get().onBackPressed()
                    else -> front().findViewById<View>(app.resources.getIdentifier(tap, "id", app.packageName))
                        ?.performClick() ?: println("(no view $tap)")
                }
                follow()
            }.onFailure { return println("(the app stopped: $it)") }
        }
    }

    private fun launch() = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun open(intent: Intent) {
        // Unlike Android, singleTop and singleInstance are handled as standard here, so a new
        // instance is always built. For singleTask the live instance gets the intent and moves to
        // the top, but the activities above it keep running, whereas Android finishes them.
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        val live = running.find { it.get().componentName == intent.component }
        println("start ${info.name}")
        if (live != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            running.remove(live)
            running.add(live.newIntent(intent))
        } else {
            running.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup())
        }
    }

    // Starts what the app started, ends what it finished, then prints the front window
    private fun follow() {
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        val done = running.find { it.get().isFinishing }
        if (next != null) {
            open(next)
        } else if (done != null) {
            println("finish ${done.get().javaClass.name}")
            running.remove(done.pause().stop().destroy())
        } else if (running.isEmpty()) {
            return println("(the app is closed)")
        } else {
            println("== ${running.last().get().javaClass.name} ${frontDialog()?.javaClass?.name ?: ""}")
            return print(front())
        }
        follow()
    }

    private fun frontDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun front() = (frontDialog()?.window ?: running.last().get().window).decorView

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id > 0) runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull() else null
        when (view) {
            is WebView -> println("  $name: loaded ${shadowOf(view).lastLoadedUrl}")
            is ViewGroup -> (0 until view.childCount).forEach { print(view.getChildAt(it)) }
            is TextView -> if (name != null) println("  $name: ${view.text}")
        }
    }
}
