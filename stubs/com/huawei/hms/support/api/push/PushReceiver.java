// Stand-in for Huawei HMS push (a push host, so a plain stand-in): a broadcast receiver that turns the push
// service's broadcasts into onToken / onPushMsg / onPushState / onEvent. A test (or a run) plays the push
// service by broadcasting the intents built by tokenIntent, messageIntent, stateIntent and clickIntent.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";

    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_STATE = "push_state";
    public static final String EXTRA_EVENT = "event_type";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    public static class BOUND_KEY {
        public static final String pushMsgKey = "pushMsg";
        public static final String pushNotifyId = "pushNotifyId";
        public static final String receiveTypeKey = "receiveType";
    }

    public static Intent tokenIntent(String token, String belongId) {
        Intent intent = new Intent(ACTION_TOKEN);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra("belongId", belongId);
        return intent;
    }

    public static Intent messageIntent(byte[] message) {
        return new Intent(ACTION_MESSAGE).putExtra(EXTRA_MESSAGE, message);
    }

    public static Intent stateIntent(boolean connected) {
        return new Intent(ACTION_STATE).putExtra(EXTRA_STATE, connected);
    }

    /** A tap on a push notification: pushMsg is the notification's payload, notifyId its id. */
    public static Intent clickIntent(Event event, String pushMsg, int notifyId) {
        Intent intent = new Intent(ACTION_CLICK);
        intent.putExtra(EXTRA_EVENT, event.name());
        intent.putExtra(BOUND_KEY.pushMsgKey, pushMsg);
        intent.putExtra(BOUND_KEY.pushNotifyId, notifyId);
        return intent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        } else if (ACTION_CLICK.equals(action)) {
            String name = extras.getString(EXTRA_EVENT);
            onEvent(context, name == null ? Event.NOTIFICATION_OPENED : Event.valueOf(name), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle == null ? null : bundle.getString("belongId"));
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
