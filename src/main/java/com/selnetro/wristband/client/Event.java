/*
 * Groups the event payload classes as nested static types. The empty classes carry no data, so
 * their type alone tells a receiver what happened. The others hold public fields that their
 * constructors set exactly as given.
 */
package com.selnetro.wristband.client;

public class Event {

    public static class ChatNewEvent {
    }

    public static class ChatConnection {
        public int error;

        public ChatConnection (int error) {
            this.error = error;
        }
    }

    /**
     * All four values are stored as passed, with no null check or copy.
     */
    public static class Chat {
        public String userId;
        public String userPhoto;
        public String account;
        public boolean permit;

        public Chat (String userId, String userPhoto, String account, boolean permit) {
            this.userId = userId;
            this.userPhoto = userPhoto;
            this.account = account;
            this.permit = permit;
        }
    }

    public static class ChatLogin {

    }

    public static class ChatLogout {

    }

    public static class Login {
        public String caller;

        public Login (String caller) {
            this.caller = caller;
        }
    }

    public static class UserChange {

    }

    public static class ChatClear {

    }
}
