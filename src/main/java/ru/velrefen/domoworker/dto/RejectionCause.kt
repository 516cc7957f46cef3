/*
 * Pairs a rejection reason with its localized text, picked from string resources by a numeric
 * code.
 */
package ru.velrefen.domoworker.dto

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R

data class RejectionCause(
    var cause: String? = null
) {
    /**
     * Only codes 0 to 3 set cause; any other code leaves it null.
     */
    constructor(rejectionInt: Int) : this() {
        when(rejectionInt) {
            0 -> cause = App.getContext().resources.getString(R.string.reject_serious_cause)
            1 -> cause = App.getContext().resources.getString(R.string.reject_no_competence)
            2 -> cause = App.getContext().resources.getString(R.string.reject_technological_problem)
            3 -> cause = App.getContext().resources.getString(R.string.reject_failure)
        }
    }
}
