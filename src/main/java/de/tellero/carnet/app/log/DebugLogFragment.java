/*
 * Lists stored debug log objects filtered by interface, and lets the user change the filter or
 * send, delete or refresh the log through toolbar buttons. While resumed it receives toolbar
 * next/previous click events over EventBus. Next opens a filter dialog whose checkboxes mirror
 * filterInterfaces; previous opens an options dialog. Every change reloads the list through
 * updateListView, which asks a DebugLogManager for the logs matching filterInterfaces and puts
 * them into the adapter. Tapping an item opens DebugLogEntityFragment for that item via a
 * ShowFragmentEvent.
 */
package de.tellero.carnet.app.log;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.log.adapter.DebugLogAdapter;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DebugLogFragment
        extends BaseFragment {

    public static final String TAG = "DebugLogFragment";

    ListView listView;

    DebugLogAdapter adapter;

    /**
     * Interfaces currently shown. The list starts empty, is filled by the subclass when the view
     * is created, and is rebuilt by the filter dialog's OK button.
     */
    List<LogObjectData.Interface> filterInterfaces = new ArrayList<>();

    /**
     * Registration is tied to onResume and onPause, so toolbar clicks are handled only while this
     * fragment is in the foreground, and each register is matched by one unregister.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Static so the item click listener can call it without a fragment instance. It builds the
     * detail fragment with the clicked object as its argument and asks the main screen to show it
     * by posting an event.
     */
    public static void listViewItemClicked(LogObject logObject) {
        DebugLogEntityFragment fragment = DebugLogEntityFragment_.builder().logObject(logObject).build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, DebugLogEntityFragment.TAG));
    }

    @Override
    public void updateToolbar() {
        // The previous button is labelled Options and the next button Filter; onEvent tells them
        // apart by event.showNext.
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .setDefaultTitlePrev("Options")
                .setDefaultTitleNext("Filter")
                .showNextPreviousButtons());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 5 is handled; any other code is ignored.
            case 5: {
                List<String> toHandleList = new ArrayList<>();

                // Collects the permissions whose matching grantResults entry is granted, reading
                // the two arrays in parallel by index.
                for (int i = 0; i <= permissions.length - 1; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        toHandleList.add(permissions[i]);
                    }
                }

                // L.sendLog runs only if write-external-storage was granted in this result.
                if (toHandleList.contains(WRITE_EXTERNAL_STORAGE)) {
                    String question = "Bitte teilen Sie uns mit, warum Sie uns dieses Log schicken.\nPlease tell us why you are sending the log file.";
                    L.sendLog(getActivity(), question);
                }
            }
            break;
        }
    }

    @Subscribe
    public void onEvent(ToolbarEvent.NextPrevButtonClickEvent event) {
        if (event.showNext) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.a_view_dialog_choose_debug_log_filter, null);

            adb.setView(dialogLayout);

            final CheckBox cBPhone = (CheckBox) dialogLayout.findViewById(R.id.cBPhone);
            final CheckBox cBPush = (CheckBox) dialogLayout.findViewById(R.id.cBPush);
            final CheckBox cBWatch = (CheckBox) dialogLayout.findViewById(R.id.cBWatch);

            // Pre-checks the dialog's boxes from the current filter; the Phone box stands for
            // SERVER.
            for (LogObjectData.Interface anInterface : filterInterfaces) {
                if (anInterface == LogObjectData.Interface.SERVER) {
                    cBPhone.setChecked(true);
                }

                if (anInterface == LogObjectData.Interface.PUSH) {
                    cBPush.setChecked(true);
                }

                if (anInterface == LogObjectData.Interface.WATCH) {
                    cBWatch.setChecked(true);
                }
            }

            adb.setPositiveButton(R.string.Overall_BTN_Okay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The filter is rebuilt from scratch on OK, so unticking every box leaves it
                    // empty. Cancel has no listener and keeps the old filter.
                    filterInterfaces.clear();
                    if (cBPhone.isChecked()) {
                        filterInterfaces.add(LogObjectData.Interface.SERVER);
                    }
                    if (cBPush.isChecked()) {
                        filterInterfaces.add(LogObjectData.Interface.PUSH);
                    }
                    if (cBWatch.isChecked()) {
                        filterInterfaces.add(LogObjectData.Interface.WATCH);
                    }

                    updateListView();
                }
            });

            adb.setNegativeButton(R.string.Overall_BTN_Cancel, null);

            adb.create().show();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.a_view_dialog_show_debug_log_options, null);

            adb.setView(dialogLayout);

            adb.setNegativeButton(R.string.Overall_BTN_Cancel, null);

            final AlertDialog dialog = adb.create();
            dialog.show();

            // These buttons belong to the inflated layout rather than to the dialog's own buttons,
            // so each handler has to dismiss the dialog itself.
            final Button btnSend = (Button) dialogLayout.findViewById(R.id.btnSend);

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String question = "Bitte teilen Sie uns mit, warum Sie uns dieses Log schicken.\nPlease tell us why you are sending the log file.";
                    L.sendLog(btnSend.getContext(), question);

                    dialog.dismiss();
                }
            });

            final Button btnDelete = (Button) dialogLayout.findViewById(R.id.btnDelete);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all stored log data through a fresh manager, then reloads so the list
                    // shows what remains under the current filter.
                    DebugLogManager debugLogManager = new DebugLogManager(null);
                    debugLogManager.clearAll();

                    updateListView();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Log was deleted", Toast.LENGTH_SHORT).show();
                }
            });

            final Button btnRefresh = (Button) dialogLayout.findViewById(R.id.btnRefresh);

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateListView();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Log was refreshed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each call creates a new DebugLogManager, replaces the adapter's list wholesale and then
     * notifies it. adapter must already be set, which the subclass does in onCreate.
     */
    public final void updateListView() {
        DebugLogManager manager = new DebugLogManager(null);
        List<LogObject> filteredList = manager.getFilteredLogs(filterInterfaces);
        adapter.list = filteredList;
        adapter.notifyDataSetChanged();
    }
}
