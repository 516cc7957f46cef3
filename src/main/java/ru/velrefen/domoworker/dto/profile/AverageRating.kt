/*
 * The worker's average rating, which ProfileFragment.showRate formats for display.
 */
package ru.velrefen.domoworker.dto.profile

data class AverageRating(
    var value: Double? = null
)
