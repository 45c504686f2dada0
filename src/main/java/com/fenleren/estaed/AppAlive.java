/*
 * Synchronous probe for whether any receiver is registered for ACTION_APP_ALIVE. isALIVE clears
 * the static flag and sends the action with sendBroadcastSync, which runs the registered receivers
 * before returning. It then returns whatever those receivers set.
 */
package com.fenleren.estaed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class AppAlive {
    /**
     * Shared static flag; it only means something right after isALIVE returns.
     */
    public static boolean ALIVE = false;
    public static final String ACTION_APP_ALIVE = "com.fenleren.estaed.APP_ALIVE";

    public static boolean isALIVE(Context context) {
        Intent intent = new Intent(ACTION_APP_ALIVE);
        ALIVE = false;
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        return ALIVE;
    }
}
