/*
 * Base fragment that reports when it becomes visible or invisible, whether the host uses the user
 * visible hint or hide and show. It runs onLazyLoad once per view lifetime, the first time it is
 * visible with a view. resetState in onCreate and onDestroyView re-arms that load and forgets the
 * kept view. onInvisible hides the soft keyboard. It takes its router from a host PuActivity. That
 * activity asks handleBackPressed and handleKeyDown before its own handling.
 */
package com.google.mate.push.utils

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.mate.push.router.FragmentRouter
import stringcodec.core.core.core.StringDecoder

abstract class PuFragment : Fragment() {
    /**
     * Set only when the host context is a PuActivity; reading it under any other host throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var router: FragmentRouter
    private var isShown = false
    private var needsLazyLoad = false
    private var rootView: View? = null
    private var useCachedView = false
    /**
     * Re-arms lazy loading and drops the kept view so the next onViewCreated treats its view as
     * new.
     */
    private fun resetState() {
        needsLazyLoad = true
        isShown = false
        rootView = null
        useCachedView = true
    }

    open fun onLeave() {}
    open fun onVisible() {}
    open fun onShown() {}
    open fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    protected open fun onInvisible() {
        hideKeyboard()
    }

    /**
     * A null message shows nothing, and a detached fragment passes a null context to Toast.
     */
    fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (null != message) Toast.makeText(activity, message, duration).show()
    }

    fun showToastResource(resId: Int) {
        showToast(resources.getString(resId))
    }

    protected open fun hideKeyboard() {
        // Does nothing when the fragment is not attached to an activity.
        val fragmentActivity = activity ?: return
        val imm =
            ContextCompat.getSystemService(
                fragmentActivity,
                InputMethodManager::class.java
            )
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    // Gives a view looked up by resource name a top padding of the status bar height
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val id =
            resources.getIdentifier(StringDecoder.decode(
                "",
                ""
            ), StringDecoder.decode("", ""), context?.packageName)
        val fragmentRootView = view
        if (fragmentRootView != null) {
            val root =
                fragmentRootView.findViewById<View>(id)
            if (root != null) {
                val height =
                    StatusBar.getStatusBarHeight()
                // A height of zero or less leaves the existing padding untouched.
                if (height > 0) {
                    root.setPadding(
                        root.paddingLeft,
                        height,
                        root.paddingRight,
                        root.paddingBottom
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (context is PuActivity) {
            router = (context as PuActivity).getMRouter()
        }
        // Lets ARouter fill this fragment's annotated fields.
        ARouter.getInstance().inject(this)
        resetState()
    }

    override fun onDestroyView() {
        // resetState runs after super so the next created view starts with lazy loading armed
        // again.
        hideKeyboard()
        super.onDestroyView()
        resetState()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onInvisible()
        } else {
            // Hide and show leave isShown as it is; showing calls onVisible and then onShown.
            onVisible()
            onShown()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setUserVisibleHint returns early while there is no view, so a hint that is already true
        // is acted on here, once for the first view after a reset.
        if (rootView == null) {
            rootView = view
            if (userVisibleHint) {
                if (needsLazyLoad) {
                    onLazyLoad()
                    needsLazyLoad = false
                }
                onVisibilityChanged(true)
                isShown = true
            }
        }
        // The first view seen is kept and handed on while the cached view is in use
        val v =
            if (useCachedView) rootView else view
        super.onViewCreated(v ?: view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before a view exists the hint is only recorded by super and applied later in
        // onViewCreated.
        if (rootView == null) {
            return
        }
        if (needsLazyLoad && isVisibleToUser) {
            onLazyLoad()
            needsLazyLoad = false
        }
        if (isVisibleToUser) {
            onVisibilityChanged(true)
            isShown = true
        } else if (isShown) {
            isShown = false
            onVisibilityChanged(false)
        }
    }

    open fun onLazyLoad() {}
    /**
     * Returning true makes PuActivity skip the default back handling.
     */
    open fun handleBackPressed(): Boolean {
        return false
    }

    /**
     * Returning true makes PuActivity reset the router and consume the key.
     */
    open fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
