/*
 * Holds a guest entry of HUMAN or CAR type and converts it into a Transport or a Visitor, copying
 * name, email and pass into either.
 */
package ru.velrefen.domoworker.dto.ticket

data class KppGuestsData(
    var type: Type,
    var name: String = "",
    var email: String = "",
    var car: CarData? = null,
    val pass: PassData? = null
) {
    /**
     * Car fields are copied only when car is set, otherwise Transport keeps its own values; type
     * is not consulted.
     */
    fun convertToTransport(): Transport {
        val transport = Transport()
        if (car != null) {
            transport.id = car!!.id
            transport.number = car!!.number
            transport.color = car!!.color
            transport.firm = car!!.model
            // isBlocked must be non-null here or !! throws; isInternational is the opposite of
            // isRegularNumber.
            transport.isInBlackList = car!!.isBlocked!!
            transport.isInternational = !car!!.isRegularNumber
        }
        transport.email = email
        transport.driverName = name
        transport.pass = pass
        return transport
    }

    fun convertToVisitor(): Visitor {
        val visitor = Visitor()
        visitor.email = email
        visitor.name = name
        visitor.pass = pass
        return visitor
    }

    enum class Type {
        HUMAN, CAR
    }

}
