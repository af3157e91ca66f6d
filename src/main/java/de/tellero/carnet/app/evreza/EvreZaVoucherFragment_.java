/*
 * Adds injection of managers and views to EvreZaVoucherFragment and renders the current vehicle's
 * key voucher list. onCreate fills dataSyncManager, analyticsManager, stringFormatter and
 * uiManager before the parent's onCreate runs. onCreateView falls back to
 * fragment_dky_key_voucher. onViewCreated triggers onViewChanged, which binds the four view fields
 * and shows one of three states: error, empty, or the list of free vouchers. onDestroyView clears
 * the view fields again.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucher;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.evreza.ui.BadgeListItem;
import de.tellero.carnet.app.evreza.ui.BadgeListItem_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaVoucherFragment_ extends EvreZaVoucherFragment implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  private final Map<Class<?>, Object> beans_ = new HashMap();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
    uiManager = EvreZaManager.getInstance(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public final <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_dky_key_voucher, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    emptyOrInvalidStateView = null;
    svContentContainer = null;
    freeVoucherCount = null;
    listContainer = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static EvreZaVoucherFragment_.FragmentBuilder_ builder() {
    return new EvreZaVoucherFragment_.FragmentBuilder_();
  }

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public final <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    emptyOrInvalidStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.emptyOrInvalidStateView));
    svContentContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.svContentContainer));
    freeVoucherCount = ((TextView) hasViews.internalFindViewById(R.id.freeVoucherCount));
    listContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.listContainer));
    // Both containers start hidden, and each branch below makes exactly one of them visible.
    emptyOrInvalidStateView.setVisibility(View.GONE);
    svContentContainer.setVisibility(View.GONE);
    // The list is read once from the current vehicle. The error check comes first, so a list with
    // an error shows the error state even if it reports free vouchers.
    KeyVoucherList evreZaVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();
    if (evreZaVoucherList.hasError()) {
      emptyOrInvalidStateView.setHeadlineTextView(R.string.DKY_AvailableKeys_Title_ErrorState);
      emptyOrInvalidStateView.setContentClickableTextView(R.string.DKY_AvailableKeys_Text_ErrorState);
      emptyOrInvalidStateView.setImageViewResource(R.drawable.icn_empty_state_dky_voucher_c02);
      emptyOrInvalidStateView.setVisibility(View.VISIBLE);
    } else {
      // A free count of zero or less shows the empty state, with the same image as the error state
      // but different texts.
      if (evreZaVoucherList.getVoucherFreeCount() <= 0) {
        emptyOrInvalidStateView.setHeadlineTextView(R.string.DKY_AvailableKeys_Title_EmptyState);
        emptyOrInvalidStateView.setContentClickableTextView(R.string.DKY_AvailableKeys_Text_EmptyState);
        emptyOrInvalidStateView.setImageViewResource(R.drawable.icn_empty_state_dky_voucher_c02);
        emptyOrInvalidStateView.setVisibility(View.VISIBLE);
      } else {
        // The header text and the divider rule both use this reported count, not the number of
        // FREE entries the loop actually finds.
        int freeVoucherCount = evreZaVoucherList.getVoucherFreeCount();
        this.freeVoucherCount.setText(stringFormatter.getString(R.string.DKY_ActiveKeys_Count, Integer.valueOf(freeVoucherCount)));
        // Clearing first means that binding the views again does not append a second copy of the
        // items.
        listContainer.removeAllViews();
        // every free voucher but the last one gets an indented divider
        int i = 1;
        // With freeVoucherCount 3, the counter becomes 2, 3 and 4 for the three FREE vouchers, so
        // the indent flags are true, true, false. Vouchers in other states are skipped and do not
        // advance the counter.
        for (KeyVoucher voucher: evreZaVoucherList.getKeyVoucherList()) {
          if (voucher.getState() == KeyVoucher.State.FREE) {
            i += 1;
            BadgeListItem item = BadgeListItem_.build(getContext());
            item.setIndentDivider((i <= freeVoucherCount));
            // The second argument is uiManager's verdict on whether the voucher's expiration
            // timestamp still lies within validity.
            item.bind(voucher, uiManager.isWithinValidity(voucher.getExpirationTimestamp()));
            listContainer.addView(item);
          }
        }
        svContentContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  public static final class FragmentBuilder_ extends FragmentBuilder<EvreZaVoucherFragment_.FragmentBuilder_, EvreZaVoucherFragment> {


    @Override
    public final EvreZaVoucherFragment build() {
      // Arguments collected by the builder are attached before the fragment is returned.
      EvreZaVoucherFragment_ fragment_ = new EvreZaVoucherFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
