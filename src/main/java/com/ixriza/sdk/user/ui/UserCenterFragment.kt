package com.ixriza.sdk.user.ui

import com.ixriza.sdk.launch.base.HostFragment

/**
 * The account center's own host: pages shown inside it slide with it rather than on their own.
 */
class UserCenterFragment : HostFragment()
