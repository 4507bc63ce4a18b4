/*
 * Keeps a weak hold on one PuActivity and runs a stack of PuFragment pages in its support
 * FragmentManager, the last one being the top. Until bindActivity runs, or once the activity is
 * collected, every call does nothing or gives null.
 */
package com.google.mate.push.router

import androidx.fragment.app.FragmentManager
import com.google.helper.R
import com.google.mate.push.utils.PuActivity
import com.google.mate.push.utils.PuFragment
import com.google.mate.push.utils.WeakRef

object FragmentRouter {
    private var activity: PuActivity? by WeakRef()

    fun bindActivity(activity: PuActivity) {
        this.activity = activity
    }

    private fun pages(): List<PuFragment> =
        activity?.supportFragmentManager?.fragments.orEmpty().filterIsInstance<PuFragment>()

    // path is the page's class name; it is added over the current page, which is hidden
    fun navigate(router: FragmentRouter, path: String) {
        val activity = router.activity ?: return
        val manager = activity.supportFragmentManager
        val page = try {
            manager.fragmentFactory.instantiate(activity.classLoader, path)
        } catch (e: RuntimeException) { // no such class, or no Fragment
            return
        } as? PuFragment ?: return
        val transaction = manager.beginTransaction()
        // Only a page pushed over another gets a back-stack entry, so the pop in reset leaves the
        // first page in place.
        currentFragment()?.let {
            transaction.hide(it).addToBackStack(path)
        }
        transaction.add(R.id.container, page).commit()
        // Runs the commit at once, so currentFragment returns the new page right after navigate.
        manager.executePendingTransactions()
    }

    fun currentFragment(): PuFragment? = pages().lastOrNull()

    /**
     * With pages [A, B, C], C has index 2, which gives B; the bottom page, or one not in the list,
     * gives null.
     */
    fun fragmentBelow(fragment: PuFragment?): PuFragment? = pages().let { it.getOrNull(it.indexOf(fragment) - 1) }

    fun reset() {
        activity?.supportFragmentManager?.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun handleNewIntent(activity: PuActivity) {
        bindActivity(activity)
        reset()
    }

    fun resumeFragments() {
        currentFragment()?.onShown()
    }
}
