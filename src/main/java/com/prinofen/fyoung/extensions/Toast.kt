/*
 * Shows a short-duration toast with the given text from any Context.
 */
package com.prinofen.fyoung.extensions

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
