// Stand-in for the Appboy SDK's card action (no registry serves Appboy): what a tapped card does.
package com.appboy.ui.actions;

import android.content.Context;

public interface IAction {
    void execute(Context context);
}
