package com.welvaren.net;

import android.os.Bundle;

/** Result of the login dialog, implemented by the game. */
public interface WelvarenDialogListener {

    void onComplete(Bundle values);

    void onCancel();

    void onError(DialogError error);

    void onWelvarenException(WelvarenException error);
}
