package com.ixriza.sdk.user.base.model

/**
 * Answer of the identify-id (mobile) bind check, in the order the check callback reports it:
 * whether a passport exists for the mobile, whether it already exists in this project, whether it
 * may be bound directly, and whether protection is supported.
 */
class IdentifyIdBindCheckResult(
    val passportcreated: Boolean,
    val projectExisted: Boolean,
    val bindflag: Boolean,
    val supportProtection: Boolean
)
