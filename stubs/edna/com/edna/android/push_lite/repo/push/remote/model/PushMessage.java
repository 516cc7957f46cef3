// Stand-in for the push SDK's PushMessage: one message of a long push.
package com.edna.android.push_lite.repo.push.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {

    private final String messageId;
    private final String shortMessage;

    public PushMessage(String messageId, String shortMessage) {
        this.messageId = messageId;
        this.shortMessage = shortMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(shortMessage);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in.readString(), in.readString());
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
