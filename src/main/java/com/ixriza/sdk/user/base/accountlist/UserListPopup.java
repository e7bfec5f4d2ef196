/*
 * Drop-down popup that lists saved login records under an anchor view and matches its width. Taps
 * on a row go straight to the caller's item listener. Taps on a row's delete button go through the
 * adapter callback into confirmDelete. That method asks for confirmation in a TipDialog, and on
 * confirmation it removes the record from the list the popup was given, refreshes the adapter,
 * saves the remaining list through UserStorage and has AccountManager drop that user's latest
 * login.
 */
package com.ixriza.sdk.user.base.accountlist;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.account.AccountManager;

import java.util.List;

public class UserListPopup extends PopupWindow {

    /**
     * Called by the adapter with the position of the row whose delete button was pressed.
     */
    interface UserSelectListener {
        void onUserSelected(int pos);
    }

    private ListView listView;
    private UserListAdapter adapter;
    /**
     * The list passed in by the caller; confirmDelete removes entries from it in place.
     */
    private List<LoginRecord> users;

    public UserListPopup(final Activity activity, View parent, List<LoginRecord> userList, AdapterView.OnItemClickListener listener) {
        this.users = userList;
        View contentView = LayoutInflater.from(activity).inflate(SdkResources.Layouts.ixriza_user_login_email_list, null);
        adapter = new UserListAdapter(activity, userList, new UserSelectListener() {
            @Override
            public void onUserSelected(int pos) {
                confirmDelete(activity, pos);
            }
        });
        listView = (ListView) contentView.findViewById(SdkResources.Ids.lvUserList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(listener);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss a focusable
        // PopupWindow on older platform releases.
        setBackgroundDrawable(new BitmapDrawable());
        // The width is read once, at construction; an anchor that has not been laid out yet
        // reports 0.
        setWidth(parent.getWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void confirmDelete(Activity activity, final int position) {
        new TipDialog.Builder(activity)
                .setMessage(SdkResources.Strings.sdk_delete_a_post_confirmation_tooltip)
                .setPositiveButton(SdkResources.Strings.sdk_confirm_button, new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // The position was captured when the dialog opened, so the list may have
                        // shrunk since then; for example, with 2 records left and position 2, the
                        // method returns without changing anything.
                        if (users.size() <= position) {
                            return;
                        }
                        // The id is read before the removal, because remove drops the only
                        // reference to the record.
                        String userId = users.get(position).getUserid();
                        users.remove(position);
                        adapter.notifyDataSetChanged();
                        // The whole remaining list is written back, replacing what was stored
                        // before.
                        UserStorage.saveUsers(users);
                        AccountManager.getInstance().removeLatestLogin(userId);
                    }
                }).setNegativeButton(SdkResources.Strings.sdk_cancel_button, null).show();
    }
}
