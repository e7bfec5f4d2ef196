package com.ixriza.sdk.user.base.model

/**
 * Whether the system's "save password" dialog should be committed (true) or cancelled.
 */
class SaveAutofillDialogToggle(val isCommit: Boolean)
