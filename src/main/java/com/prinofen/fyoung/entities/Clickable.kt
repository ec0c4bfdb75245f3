package com.prinofen.fyoung.entities

/**
 * A clickable range of a text, from [start] to [end], drawn in [color]: a "#label#" or an
 * "@name" (see util/TextLinker).
 */
class Clickable(val type: Int, val label: String, val color: Int, val start: Int, val end: Int) {

    companion object {
        /** 地点、话题 tag **/
        val TYPE_LABEL = 1
        /** 用户昵称 **/
        val TYPE_USER_NAME = 2
    }
}
