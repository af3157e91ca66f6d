/*
 * Generated AndroidAnnotations subclass that wires InvitationDetailsFragment at runtime. onCreate
 * reads the invitation and receiver flag from the arguments bundle and looks up the managers.
 * onCreateView inflates the layout when the parent returns none. onViewCreated fires the notifier,
 * which calls onViewChanged to bind the views and fill them from the invitation. The nested
 * builder writes the same argument keys that init_ reads, and onDestroyView clears view references
 * so they do not outlive the view.
 */
package de.tellero.carnet.app.account.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitationStatus;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.SublineTextView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationDetailsFragment_
    extends InvitationDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view set in onCreateView and cleared in onDestroyView; internalFindViewById searches
     * only inside it.
     */
    private View contentView_;
    /**
     * Per-instance notifier made current during onCreate so this fragment's listener registration
     * lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Cache behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier, register, inject, run the parent onCreate, then
        // restore the previous notifier; registering after the restore would attach this listener
        // to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are optional: a missing bundle or key leaves the field at its declared value
        // (null invitation, isReceiver false).
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("secondaryUserInvitation")) {
                // The key strings must match those written by FragmentBuilder_, otherwise the
                // value is skipped without error.
                this.secondaryUserInvitation = ((SecondaryUserInvitation) args_.getSerializable("secondaryUserInvitation"));
            }
            if (args_.containsKey("isReceiver")) {
                this.isReceiver = ((Boolean) args_.getSerializable("isReceiver"));
            }
        }
        // dataSyncManager and analyticsManager are declared outside this class but assigned here
        // together with the fields it adds.
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.imageManager = ImageManager_.getInstance_(getActivity());
        this.demonstrator = Demonstrator_.getInstance_(getActivity());
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which leaves any field bound at
        // that time null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the annotated layout is inflated only when it returns null, and
        // it is not attached to the container because the fragment manager does that.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_permission_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the destroyed view hierarchy be collected while the
        // fragment object itself may remain.
        super.onDestroyView();
        contentView_ = null;
        vehicleImage = null;
        detailsContainer = null;
        stvInvitationTitle = null;
        stvSecondaryUserEmail = null;
        stvVin = null;
        stvInvitationStatus = null;
        stvInvitationDate = null;
        stvInvitationAcceptedDate = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which was registered on this notifier during onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InvitationDetailsFragment_.FragmentBuilder_ builder() {
        return new InvitationDetailsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field first; content is filled only when an invitation was supplied,
        // otherwise the views keep their layout defaults.
        vehicleImage = ((ImageView) hasViews.internalFindViewById(R.id.vehicleImage));
        detailsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.detailsContainer));
        stvInvitationTitle = ((SublineTextView) hasViews.internalFindViewById(R.id.stvInvitationTitle));
        stvSecondaryUserEmail = ((SublineTextView) hasViews.internalFindViewById(R.id.stvSecondaryUserEmail));
        stvVin = ((SublineTextView) hasViews.internalFindViewById(R.id.stvVin));
        stvInvitationStatus = ((SublineTextView) hasViews.internalFindViewById(R.id.stvInvitationStatus));
        stvInvitationDate = ((SublineTextView) hasViews.internalFindViewById(R.id.stvInvitationDate));
        stvInvitationAcceptedDate = ((SublineTextView) hasViews.internalFindViewById(R.id.stvInvitationAcceptedDate));
        if (secondaryUserInvitation!= null) {
            stvInvitationTitle.setTextValueWithDashStringFallback(secondaryUserInvitation.getInvitationMessage());
            stvSecondaryUserEmail.setTextValueWithDashStringFallback(secondaryUserInvitation.getInvitedUserEmail());
            stvVin.setTextValueWithDashStringFallback(secondaryUserInvitation.getVin());
            // Chooses the status wording from the recipient's or the sender's point of view.
            if (isReceiver) {
                stvInvitationStatus.setTextValueWithDashStringFallback(secondaryUserInvitation.getStatus().getInvitationReceiverStatusText(getContext()));
            } else {
                stvInvitationStatus.setTextValueWithDashStringFallback(secondaryUserInvitation.getStatus().getInvitationSenderStatusText(getContext()));
            }
            // A timestamp of zero or less counts as absent, and the date view is left as inflated.
            if (secondaryUserInvitation.getInvitationDate()> 0) {
                stvInvitationDate.setTextValueWithDashStringFallback(DateUtils.getDateStringFromTimeMillis(secondaryUserInvitation.getInvitationDate()));
            }
            // Only accepted invitations show an accept date; a missing one (zero or less) passes
            // null to the setter, while every other status hides the row.
            if (secondaryUserInvitation.getStatus() == SecondaryUserInvitationStatus.ACCEPTED) {
                String acceptDate = null;
                if (secondaryUserInvitation.getAcceptDate()> 0) {
                    acceptDate = DateUtils.getDateStringFromTimeMillis(secondaryUserInvitation.getAcceptDate());
                }
                stvInvitationAcceptedDate.setTextValueWithDashStringFallback(acceptDate);
            } else {
                stvInvitationAcceptedDate.setVisibility(View.GONE);
            }
            // In demo mode the image comes from the demo user's vehicle found by VIN, otherwise
            // from the invitation's image URL; both use the same default drawable.
            if (demonstrator.isInDemoMode()) {
                VehicleMetadata vehicleMetadata = demonstrator.getDemoUser().getUserVehicles().findVehicleMetadataByVin(secondaryUserInvitation.getVin());
                imageManager.loadImageIntoViewWithDefault(vehicleImage, vehicleMetadata, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
            } else {
                imageManager.loadImageIntoViewWithDefault(vehicleImage, secondaryUserInvitation.getCarImageUrl(), VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
            }
            // Ensures the last visible row carries a divider. E.g. with six children, if child 5
            // is GONE the loop checks 5 (skipped), then 4; if 4 is a visible SublineTextView it
            // gets the divider and the loop stops. Index 0 is never checked because the loop runs
            // while childPos > 0. The last child also gets the divider, hidden or not.
            int lastElementIndex = (detailsContainer.getChildCount()-1);
            SublineTextView lastElement = ((SublineTextView) detailsContainer.getChildAt(lastElementIndex));
            if (lastElement.getVisibility() == View.GONE) {
                for (int childPos = lastElementIndex; (childPos> 0); childPos --) {
                    View child = detailsContainer.getChildAt(childPos);
                    if ((child instanceof SublineTextView)&&(child.getVisibility() == View.VISIBLE)) {
                        ((SublineTextView) child).showDividerWithMargin();
                        break;
                    }
                }
            }
            lastElement.showDividerWithMargin();
        }
    }

    /**
     * Each setter stores a serializable under the key init_ reads and returns the builder for
     * chaining.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<InvitationDetailsFragment_.FragmentBuilder_, InvitationDetailsFragment>
    {


        @Override
        public InvitationDetailsFragment build() {
            // Instantiates the generated subclass so the injection and view binding above take
            // effect.
            InvitationDetailsFragment_ fragment_ = new InvitationDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InvitationDetailsFragment_.FragmentBuilder_ secondaryUserInvitation(SecondaryUserInvitation secondaryUserInvitation) {
            args.putSerializable("secondaryUserInvitation", secondaryUserInvitation);
            return this;
        }

        public InvitationDetailsFragment_.FragmentBuilder_ isReceiver(Boolean isReceiver) {
            args.putSerializable("isReceiver", isReceiver);
            return this;
        }

    }

}
