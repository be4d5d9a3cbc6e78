package com.nornenix.BeansLib

/**
 * A menu entry known to the app: its label and the drawable resource of its icon.
 */
class MenuDetail {
    var menuName: String? = null
    var imageId: Int = 0
}
