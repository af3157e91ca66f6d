/*
 * ListView adapter that shows a list of Violation objects, with one ViolationView per row.
 * setViolationList swaps in a whole new list and asks the list view to redraw. getView reuses a
 * recycled row when one is passed in, or otherwise builds one from context. It then sets the icon,
 * the text styles, the texts, the unread indicator and the divider from the violation at that
 * position.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.model.Violation;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.alerts.messagecenter.ui.ViolationView;
import de.tellero.carnet.app.alerts.messagecenter.ui.ViolationView_;
import de.tellero.carnet.app.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before setViolationList runs; afterwards it is the very list
     * that was passed in.
     */
    private List<Violation> violationList = new ArrayList<>();

    /**
     * Used only to build new rows; the subclass assigns it.
     */
    Context context;

    @Override
    public int getCount() {
        return violationList.size();
    }

    @Override
    public Object getItem(int i) {
        return violationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so the third row has id 2.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViolationView vv;

        // A non-null recycled view is cast to ViolationView, so only rows built by this adapter
        // may be passed back in.
        if (view == null)
            vv = ViolationView_.build(context);
        else
            vv = (ViolationView) view;

        Violation violation = (Violation) getItem(i);

        // indent the divider of every element except the last one
        boolean showDivider = i != (getCount() - 1);

        // getIconByType gives -1 for types without an icon. The icon is then made INVISIBLE rather
        // than GONE, so it keeps its space in the row.
        int resource = ViolationView.getIconByType(violation.getViolationType());

        if (resource < 0) {
            vv.ivViolationType.setVisibility(View.INVISIBLE);
        }
        else {
            vv.ivViolationType.setVisibility(View.VISIBLE);
            vv.ivViolationType.setImageResource(resource);
        }

        // This local variable shadows the field and takes the row's own context for the text
        // lookups below.
        Context context = vv.getContext();

        // Both styles are set on every call because a recycled row may still carry the other
        // type's style.
        if (violation.getViolationType() == ViolationType.DWA_ALERT) {
            AndroidUtils.setTextAppearance(vv.tvViolationName, R.style.violations_message_list_item_dwa_alert);
            AndroidUtils.setTextAppearance(vv.tvViolationInfo, R.style.violations_message_list_item_info_dwa_alert);
        }
        else {
            AndroidUtils.setTextAppearance(vv.tvViolationName, R.style.violations_message_list_item);
            AndroidUtils.setTextAppearance(vv.tvViolationInfo, R.style.violations_message_list_item_info);
        }

        vv.tvViolationName.setText(violation.getDefinitionName(context));

        vv.tvViolationInfo.setText(violation.getAdditionalInfo(context));

        vv.tvViolationTimestamp.setText(violation.getTimestamp(context));
        // Unviewed violations show the indicator, and viewed ones remove it from the layout.
        vv.violationIndicator.setVisibility(violation.isViewed() ? View.GONE : View.VISIBLE);
        vv.divider.setIndentDivider(showDivider);
        // With 5 rows, rows 0 to 3 get an indented divider at 20 dp, and row 4, the last, gets -10
        // dp.
        if (showDivider) {
            vv.setDividerLeftMarginInDp(20);
        }
        else {
            vv.setDividerLeftMarginInDp(-10);
        }

        return vv;
    }

    /**
     * notifyDataSetChanged makes the ListView call getCount and getView again for the new list.
     */
    public final void setViolationList(List<Violation> theViolationList) {
        violationList = theViolationList;
        notifyDataSetChanged();
    }

}
