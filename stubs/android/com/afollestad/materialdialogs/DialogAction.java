// Stand-in for material-dialogs 0.9's DialogAction, because 0.9 needs the old support library and
// later versions have another API; called members only.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
