/*
 * Holds one page of results with its totals and a more-pages flag.
 */
package ru.velrefen.domoworker.dto

import java.util.ArrayList

data class PageInfo<T>(
    var page: Int = 0,
    var total: Int = 0,
    var pageTotal: Int = 0,
    var isHasMore: Boolean = false,
    var results: ArrayList<T>? = null
)
