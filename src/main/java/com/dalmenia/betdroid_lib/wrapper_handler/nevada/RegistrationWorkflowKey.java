package com.dalmenia.betdroid_lib.wrapper_handler.nevada;

/**
 * Values of the registration workflow setting; None means the app offers no registration.
 */
public enum RegistrationWorkflowKey {
    None
}
