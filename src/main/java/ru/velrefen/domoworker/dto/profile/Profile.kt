package ru.velrefen.domoworker.dto.profile

/**
 * The signed-in worker as api/auth/user returns it, only the fields the profile screen shows.
 */
data class Profile(
    var name: String? = null,
    var login: String? = null,
    var phone: String? = null
)
