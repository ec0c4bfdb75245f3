/*
 * Debug logging wrapper in which d, i and e forward to android Log only when isDebug is true.
 * isDebug is false here, so they write nothing.
 */
package com.prinofen.fyoung.util

import android.util.Log

object LogUtil {
    val isDebug = false

    fun d(tag: String, msg: String) {
        if (isDebug) {
            Log.d(tag, msg)
        }
    }

    fun i(tag: String, msg: String) {
        if (isDebug) {
            Log.i(tag, msg)
        }
    }

    fun e(tag: String, msg: String) {
        if (isDebug) {
            Log.e(tag, msg)
        }
    }

    @JvmStatic
    fun d(msg: String) {
        d("LogUtil", msg)
    }

    /**
     * Writes under "hh", the tag of test, but like d only when isDebug.
     */
    @JvmStatic
    fun logTest(msg: String) {
        d("hh", msg)
    }


    fun test(
            test: String? = "dddd", test1: String? = "2"

    ) {

        // Logs directly without checking isDebug, so test2 prints "test:dddd test1:ddddd".
        Log.d("hh", "test:$test test1:$test1")
    }

    fun test2() {
        test(test1 = "ddddd")
    }
}
