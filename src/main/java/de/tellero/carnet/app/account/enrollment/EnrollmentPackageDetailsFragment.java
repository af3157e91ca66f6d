/*
 * Shows the services included in one enrollment package. The description text names the package,
 * and each feature mapped to the package id becomes one row in the overview's services container.
 * bundleName and bundleId come from fragment arguments, and EnrollmentPackageDetailsFragment_ sets
 * bundleMappingManager before showPackageDetails runs.
 */
package de.tellero.carnet.app.account.enrollment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.support.BundleMappingManager;
import de.tellero.carnet.app.account.enrollment.ui.EnrollmentArticleFeature;
import de.tellero.carnet.app.account.enrollment.ui.PackageDetailsItemView;
import de.tellero.carnet.app.account.enrollment.ui.PackageDetailsItemView_;
import de.tellero.carnet.app.account.enrollment.ui.PackageDetailsOverview;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentPackageDetailsFragment extends BaseFragment {

  public static final String TAG = EnrollmentPackageDetailsFragment.class.getSimpleName();

  String bundleName;

  String bundleId;

  TextView packageDescriptionText;

  PackageDetailsOverview packageDetailsOverview;

  ViewGroup btnMoreInformation;

  BundleMappingManager bundleMappingManager;

  void showPackageDetails() {
    // bundleName is passed for both format arguments of the template.
    packageDescriptionText.setText(StringFormatter.format(getString(R.string.EM_Package_Desc_Text1), bundleName, bundleName));

    // An id with no mapping gives an empty list, so no rows are added and only the description
    // shows.
    List<EnrollmentArticleFeature> features = bundleMappingManager.articleFeatureMap.containsKey(bundleId)
      ? bundleMappingManager.articleFeatureMap.get(bundleId) : new ArrayList<>();

    // the more-information link is looked up but not used; the button stays hidden
    bundleMappingManager.articleMoreInformationLinkMap.get(bundleId);

    bindFeatures(features);
  }

  @Override
  public void updateToolbar() {
    ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();

    // A back arrow here, whereas the confirmation and transfer screens use a cancel button.
    toolbarElementsEvent.showTitle(bundleName)
      .showArrowBackButton();

    EventBus.getDefault().post(toolbarElementsEvent);
  }

  /**
   * Builds a new item view for each feature and appends it in list order; for example, three
   * features add three rows after any existing children. The more-information button is hidden
   * whether or not the list is empty.
   */
  final void bindFeatures(List<EnrollmentArticleFeature> features) {

    for (EnrollmentArticleFeature feature : features) {
      PackageDetailsItemView packageDetailsItemView = PackageDetailsItemView_.build(getContext());

      String serviceName = feature.serviceName;
      String serviceDescription = feature.serviceDescription;

      packageDetailsItemView.tvServiceName.setText(serviceName);
      packageDetailsItemView.tvServiceDescription.setText(serviceDescription);
      packageDetailsOverview.servicesContainer.addView(packageDetailsItemView);
    }

    btnMoreInformation.setVisibility(View.GONE);
  }
}
