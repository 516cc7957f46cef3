/*
 * Carries a login and password pair as an immutable value.
 */
package ru.velrefen.domoworker.dto

data class EntryData(val login: String,
                     val password: String)
