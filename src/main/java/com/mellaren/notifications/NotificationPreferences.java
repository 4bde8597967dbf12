/*
 * Holds string constants that name stored values for the push notification token and its
 * registration state.
 */
package com.mellaren.notifications;

public class NotificationPreferences {

    public static final String NOTIFICATION_TOKEN = "notificationToken";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
