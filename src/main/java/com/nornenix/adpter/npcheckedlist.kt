package com.nornenix.adpter

/**
 * Told by NPBillavenueCheckAdapter of the amounts of every ticked option, each time a tick
 * changes.
 */
interface npcheckedlist {
    fun run(positin: ArrayList<String>)
}
