/*
 * Hosts the main screen: on creation it runs EntryHelper setup, hands the router from getMRouter a
 * decoded destination through FragmentRouter, and then injects ARouter fields. Later intents go to
 * that same router. Every getResources call resets the configuration to defaults, and closing the
 * screen plays no animation.
 */
package com.os.mquji

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.mate.push.router.FragmentRouter
import com.google.mate.push.utils.EntryHelper
import com.google.mate.push.utils.PuActivity
import stringcodec.core.core.core.StringDecoder

@Route(path = "/main/mainActivity")
class MainActivity : PuActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both EntryHelper calls run before the router is used by navigate below.
        EntryHelper.initByEntry(this)
        EntryHelper.attach(this)


        FragmentRouter.navigate(
            getMRouter(),
            StringDecoder.decode(
                "",
                "",
            ),
        )

        ARouter.getInstance().inject(this@MainActivity)
    }

    override fun finish() {
        super.finish()
        // 关闭/切换界面时不显示默认的动画
        overridePendingTransition(0, 0)
    }

    override fun getResources(): Resources {
        // 设置文字尺寸始终为系统默认的 100%
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        // This runs on each getResources call, so every resource lookup applies the default
        // configuration to the shared Resources object again.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handling of the new intent goes to the router used in onCreate. getIntent still returns
        // the original intent, because setIntent is not called.
        getMRouter().handleNewIntent(this)
    }
}
