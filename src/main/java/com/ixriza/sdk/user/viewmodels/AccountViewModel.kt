/*
 * getAccountInfo reads the logged-in account from AccountManager on every call. It pushes the
 * account into the live data only when it is a different object, so observers are not told again
 * about the same account.
 */
package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.account.AccountInfo

/**
 * The signed-in account for the account-center screens, read when asked.
 */
class AccountViewModel : ViewModel() {

    private val accountInfoLiveData = MutableLiveData<AccountInfo?>()

    fun getAccountInfo(): AccountInfo? {
        val account = AccountManager.getInstance().loginedAccount
        if (accountInfoLiveData.value !== account) {
            accountInfoLiveData.value = account
        }
        return account
    }

    fun getAccountInfoLiveData(): LiveData<AccountInfo?> = accountInfoLiveData
}
