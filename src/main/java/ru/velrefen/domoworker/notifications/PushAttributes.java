/*
 * Shared constant keys for push data and the enum of push types a notification can carry.
 */
package ru.velrefen.domoworker.notifications;

public class PushAttributes {

    public static final String PUSH_TYPE_KEY = "type";
    public static final String MESSAGE_ID_KEY = "messageId";
    public static final String ENTITY_ID_KEY = "entityId";

    public enum Type {
        UNDEFINED,
        TICKET,
        TICKET_MESSAGE
    }

}
