/*
 * Turns a list of ContactDetail entries into rows for an Android list widget. addContactDetails
 * replaces the whole list and clearList empties it, and both call notifyDataSetChanged so the
 * widget redraws. getView recycles or builds a ContactItemView_ and fills it from the contact at
 * that position. The package-visible enabled flag is applied to every row as it is bound.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.ui.ContactItemView;
import de.tellero.carnet.app.account.permissions.invitation.ui.ContactItemView_;
import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ContactDetailAdapter extends BaseAdapter {
    private List<ContactDetail> deviceContacts = new ArrayList<>();
    /**
     * Read in getView for each row. A change affects only rows bound after it, because nothing
     * here calls notifyDataSetChanged when it changes.
     */
    boolean enabled = true;

    @Override
    public Object getItem(int position) {
        return getContactDetail(position);
    }

    /**
     * Replaces the contents instead of appending: old entries are cleared first. A null argument
     * makes ArrayList.addAll throw after the list has already been cleared.
     */
    public void addContactDetails(final List<? extends ContactDetail> contactDetails) {
        if (deviceContacts != null)
            deviceContacts.clear();
        deviceContacts.addAll(contactDetails);
        notifyDataSetChanged();
    }

    public void clearList() {
        if (deviceContacts != null)
            deviceContacts.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int index, final View convertView, final ViewGroup viewGroup) {
        ContactItemView view;
        // A non-null convertView is a row this method returned earlier, so it was built by
        // ContactItemView_.build and the cast holds.
        if (convertView == null) {
            view = ContactItemView_.build(viewGroup.getContext());
        } else {
            view = (ContactItemView_) convertView;
        }

        final ContactDetail contact = getContactDetail(index);
        final String initialLabel = StringUtils.nullOrEmpty(contact.getTitle()) ? contact.getEmailAddress() : contact.getTitle();
        view.accountCircleTextView.setText(initialLabel);

        if (StringUtils.notEmpty(contact.getTitle()) && !StringUtils.isValidEmail(contact.getTitle())) {
            view.tvLabel.setText(contact.getTitle());
            view.tvLabel.setVisibility(View.VISIBLE);
        } else {
            view.tvLabel.setVisibility(View.GONE);
        }

        // TextUtils.equals also treats two nulls as equal. When the contact is the signed-in user,
        // the sub-label shows the DKY_Label_OnOtherDevice text instead of the address.
        if (TextUtils.equals(view.accountManager.getCurrentUser().getEmail(), contact.getEmailAddress())) {
            view.tvSubLabel.setText(view.getContext().getString(R.string.DKY_Label_OnOtherDevice));
        } else {
            view.tvSubLabel.setText(contact.getEmailAddress());
        }

        view.setEnabled(enabled);
        return view;
    }

    @Override
    public int getCount() {
        return deviceContacts.size();
    }

    private ContactDetail getContactDetail(int position) {
        return deviceContacts.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever the list is replaced.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }
}
