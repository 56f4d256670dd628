package com.jy.baselibrary.event;

import android.content.Intent;

/**
 * A glucose meter broadcast passed on over EventBus: its action and the whole Intent with its
 * extras.
 */
public class BgmEvent {

    private String action;

    /**
     * The whole Intent is kept, so subscribers read the same extras the broadcast carried.
     */
    private Intent intent;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
