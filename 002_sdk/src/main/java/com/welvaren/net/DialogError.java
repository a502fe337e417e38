package com.welvaren.net;

/** Error reported to a WelvarenDialogListener when the login dialog itself fails. */
public class DialogError extends Exception {

    public DialogError(String message) {
        super(message);
    }
}
