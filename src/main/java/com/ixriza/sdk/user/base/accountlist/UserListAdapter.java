/*
 * Renders each saved login record as a list row showing its name and a delete button. Tapping
 * delete removes nothing here: it only reports the row position to the callback supplied at
 * construction, and the popup that owns the list decides what happens next. Rows are recycled
 * through a ViewHolder stored as the view's tag, so the two child views are looked up once per
 * inflated row.
 */
package com.ixriza.sdk.user.base.accountlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.adapter.ListAdapter;
import com.ixriza.sdk.user.base.SdkResources;

import java.util.List;

public class UserListAdapter extends ListAdapter<LoginRecord> {

    /**
     * Receives the adapter position of the row whose delete button was tapped.
     */
    private UserListPopup.UserSelectListener callback;

    public UserListAdapter(Context context, List<LoginRecord> users, UserListPopup.UserSelectListener callback) {
        super(context, users);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a holder tag; a view without one is
        // inflated again so the cast below cannot fail.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(SdkResources.Layouts.ixriza_user_login_email_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the position it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onUserSelected(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageButton deleteButton;

        ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(SdkResources.Ids.tvUsername);
            deleteButton = (ImageButton) convertView.findViewById(SdkResources.Ids.ibDelete);
        }

    }
}
