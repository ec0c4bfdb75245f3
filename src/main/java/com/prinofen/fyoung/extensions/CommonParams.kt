/*
 * Extension that takes a sorted map of string pairs and leaves it unchanged.
 */
package com.prinofen.fyoung.extensions

import java.util.TreeMap

fun TreeMap<String, String>.addCommonPrarams() {
}
