/*
 * Turns a clicked view or dialog button into a name and path and hands both to a lazily created
 * DataCollectImpl. View paths come from PathManager, and their names from the view's class plus
 * any '#' suffix, unless a pathAliases entry matches. Dialog names and paths come from the
 * dialog's class and the button index. Both entry points share the last-reported state, so the
 * same event repeated within 50 ms is dropped.
 */
package com.cloud.autotrack.tracer.aspect

import android.content.DialogInterface
import android.view.View
import com.cloud.annotation.TrackPage
import com.cloud.autotrack.tracer.Tracer
import com.cloud.autotrack.tracer.collect.DataCollectImpl
import com.cloud.autotrack.tracer.util.Logger
import com.cloud.autotrack.tracer.util.PathManager
import kotlin.math.abs

class PathTracker
/**
 * 禁止手动实例化
 */
private constructor() {

    /**
     * lastPath 防重复计数
     */
    private var lastPath = ""
    private var lastName = ""
    private var lastTime: Long = 0

    // Keys are tried in map order; the first that equals the path or occurs in it, ignoring case,
    // replaces the name with its value.
    private var pathAliases: Map<String, String> = mapOf("PlaceHolder" to "PH")
    private val mCollectMgr: DataCollectImpl by lazy { DataCollectImpl() }

    /**
     * 替换路径中的关键字
     */
    fun onViewClick(view: View) {
        if (!Tracer.isEnabled()) return

        val path = PathManager.getPathOfView(view)
        Logger.e("Path", "path: $path")

        // For an android.widget.Button whose path ends in "#3", the name becomes "Button#3".
        var name = getPageName(view.javaClass) + if(path.contains('#')) path.substring(path.indexOf('#')) else ""
        for ((key, value) in pathAliases) {
            if (key.trim().equals(path, ignoreCase = true)) {
                name = value.trim()
                break
            }
            if (Regex(escapeRegex(key.trim()), RegexOption.IGNORE_CASE).containsMatchIn(path)) {
                name = value.trim()
                break
            }
        }

        val now = System.currentTimeMillis()
        // A repeat at 1030 ms after one at 1000 ms is dropped; one at 1060 ms is collected.
        if (path == lastPath && name == lastName && abs(now - lastTime) < 50) return
        lastPath = path
        lastName = name
        lastTime = now
        Logger.e("Path", "name: $name")
        mCollectMgr.collect(name, path)

    }

    fun onDialogClick(dialog: DialogInterface, which: Int) {
        if (!Tracer.isEnabled()) return

        val name = getPageName(dialog.javaClass)
        // With which = 2, the path is the dialog's class name followed by "_2".
        val path = getPageName(dialog.javaClass) + "_" + which

        val now = System.currentTimeMillis()
        if (path == lastPath && name == lastName && abs(now - lastTime) < 50) return
        lastPath = path
        lastName = name
        lastTime = now
        mCollectMgr.collect(name, path)

    }

    fun getPageName(clazz: Class<*>): String {
        var name: String?
        if (clazz.isAnnotationPresent(TrackPage::class.java)) {
            name = clazz.getAnnotation(TrackPage::class.java).name
        } else {
            // Anonymous and local classes have no canonical name; their binary name is used.
            name = clazz.canonicalName ?: clazz.name
            val parts = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For "android.widget.Button" the parts are android, widget and Button, giving
            // "Button"; a single-part name falls back to canonicalName.
            name = if (parts.size <= 1) clazz.canonicalName else parts[parts.size - 1]
        }

        return name
    }

    /**
     * 转义路径中的 [ ] / 以及 \d，用作正则
     */
    fun escapeRegex(text: String): String {
        return text.replace("[", "\\[").replace("]","\\]").replace("/", "\\/").replace("\\d", "\\\\d")
    }

    companion object {

        @Volatile
        private var instance: PathTracker? = null

        /**
         * Double-checked locking: the volatile field makes the unlocked first check see a fully
         * built instance.
         */
        fun getInstance(): PathTracker {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PathTracker()
                    }
                }
            }
            return instance!!
        }
    }

}
