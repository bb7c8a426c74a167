/*
 * What a chat screen adds for one kind of session: buttons shown in its options menu (icon
 * iconId), each told the session id when tapped. Serializable, so it travels to the chat screen
 * in the intent.
 */
package com.quaritor.android.im.session;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    public ArrayList<OptionsButton> buttons;

    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
