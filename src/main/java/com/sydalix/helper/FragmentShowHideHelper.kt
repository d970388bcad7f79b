/*
 * Extension helpers that add, show and hide fragments in one container, for activities through
 * their support manager and for fragments through their child manager. Each receiver's load and
 * show-hide calls forward to two private transaction builders. The fragment shown gets a max
 * lifecycle of RESUMED and hidden ones are capped at STARTED, so only the visible one reaches the
 * resumed state.
 */
package com.sydalix.helper

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

fun Fragment.loadRootFragment(containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId, 0, childFragmentManager, rootFragment)
}

fun Fragment.loadFragments(
    containerViewId: Int,
    showPosition: Int = 0,
    vararg fragments: Fragment
) {
    loadFragmentsTransaction(containerViewId, showPosition, childFragmentManager, *fragments)
}

fun Fragment.showHideFragment(showFragment: Fragment) {
    showHideFragmentTransaction(childFragmentManager, showFragment)
}

/**
 * 加载根Fragment并显示
 *
 * @param containerViewId containerViewId
 * @param rootFragment    根Fragment
 */
fun FragmentActivity.loadRootFragment(containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId, 0, supportFragmentManager, rootFragment)
}

/**
 * 加载指定下标根Fragment为显示状态,其他隐藏
 *
 * @param containerViewId containerViewId
 * @param showPosition    指定索引
 * @param fragments       添加的Fragment集合
 */
fun FragmentActivity.loadFragments(
    containerViewId: Int,
    showPosition: Int = 0,
    vararg fragments: Fragment
) {
    loadFragmentsTransaction(containerViewId, showPosition, supportFragmentManager, *fragments)
}

/**
 * 切换显示fragment,隐藏其他
 *
 * @param showFragment fragment对象
 */
fun FragmentActivity.showHideFragment(showFragment: Fragment) {
    showHideFragmentTransaction(supportFragmentManager, showFragment)
}

private fun loadFragmentsTransaction(
    containerViewId: Int,
    showPosition: Int,
    fragmentManager: FragmentManager,
    vararg fragments: Fragment
) {

    // An empty set is rejected with IllegalStateException before any transaction begins.
    if (fragments.isEmpty()) {
        throw IllegalStateException("fragments must not empty")
    }

    val transaction = fragmentManager.beginTransaction()
    for (i in fragments.indices) {
        val fragment = fragments[i]
        // The tag is the class name, so two fragments of one class get the same tag.
        transaction.add(containerViewId, fragment, fragment.javaClass.name)
        // A showPosition outside the indices, such as 3 with three fragments, leaves every
        // fragment hidden and capped at STARTED.
        if (showPosition == i) {
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            transaction.hide(fragment)
            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    // commit schedules the transaction, so the fragments are not yet added when this returns.
    transaction.commit()
}


private fun showHideFragmentTransaction(fragmentManager: FragmentManager, showFragment: Fragment) {
    val transaction = fragmentManager.beginTransaction()
    transaction.show(showFragment)
    transaction.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
    // Every fragment the manager holds is hidden and capped, not only those added by
    // loadFragments.
    for (fragment in fragmentManager.fragments) {
        if (fragment != showFragment) {
            transaction.hide(fragment)
            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    transaction.commit()
}

/**
 * Hides every fragment in the passed manager and leaves their lifecycle caps unchanged.
 */
fun Fragment.hideAllFragment(fragmentManager: FragmentManager){
    val fragmentList = fragmentManager.fragments
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentList.forEach { fragment ->
        if(fragment!=null){
            fragmentTransaction.hide(fragment)
        }
    }
    fragmentTransaction.commit()
}

fun Fragment.showFragment(containerViewId: Int, showFragment: Fragment) {
    val transaction = childFragmentManager.beginTransaction()
    Log.d("devlog", "showFragment:  $showFragment")
    // The first call adds the fragment and later calls only show it; other fragments in the
    // container are not hidden here.
    if (!showFragment.isAdded) {
        transaction.add(containerViewId, showFragment)
    } else {
        transaction.show(showFragment)
    }
    transaction.commit()
}
