/*
 * Subclass of InvitationFinishedFragment that supplies its dependencies and views through the
 * AndroidAnnotations API. onCreate copies the two string arguments into fields and fetches three
 * singleton instances before calling super. onCreateView inflates the layout when super supplies
 * none. onViewCreated then fires onViewChangedNotifier_, which calls onViewChanged to look up the
 * views, attach the mail and share click handlers and show the invitee address. FragmentBuilder_
 * builds instances whose argument keys match the ones onCreate reads.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationFinishedFragment_
  extends InvitationFinishedFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean, keyed by class. Looking up a key that was never put returns null.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the current one until the restore at the end of onCreate.
    // Listeners registered in between, including this fragment itself, attach to
    // onViewChangedNotifier_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle arguments = getArguments();
    // Keys that are absent leave the fields unchanged, which is null for a new instance.
    if (arguments != null) {
      if (arguments.containsKey("inviteeEmailAddress")) {
        inviteeEmailAddress = arguments.getString("inviteeEmailAddress");
      }
      if (arguments.containsKey("invitationTitle")) {
        invitationTitle = arguments.getString("invitationTitle");
      }
    }
    // The inherited managers are assigned before super.onCreate so they are already set while it
    // runs.
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = this.contentView_;
    // Before onCreateView or after onDestroyView there is no content view, so every lookup returns
    // null.
    if (view == null) {
      return null;
    } else {
      return ((T) view.findViewById(id));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      // attachToRoot is false because the fragment manager attaches the returned view to the
      // container itself.
      this.contentView_ = inflater.inflate(R.layout.fragment_vehicle_permission_invitation_finish, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops every view reference so the fragment does not keep a destroyed view tree alive, for
    // example while it sits on the back stack.
    contentView_ = null;
    accountCircleTextView = null;
    btnMail = null;
    btnShare = null;
    tvEmailAddress = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this fragment now that internalFindViewById can reach the inflated
    // layout.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static InvitationFinishedFragment_.FragmentBuilder_ builder() {
    return new InvitationFinishedFragment_.FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return ((T) beans_.get(key));
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    accountCircleTextView = ((AccountCircleTextView) hasViews.internalFindViewById(R.id.tvAccountImage));
    btnMail = ((ImageButton) hasViews.internalFindViewById(R.id.btnMail));
    btnShare = ((ImageButton) hasViews.internalFindViewById(R.id.btnShare));
    tvEmailAddress = ((TextView) hasViews.internalFindViewById(R.id.tvEmailAddress));
    // The handler is attached only when the layout contains the button.
    if (btnMail!= null) {
      btnMail.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          InvitationFinishedFragment fragment = InvitationFinishedFragment_.this;
          // Opens a mail to the invitee, with the subject filled from SU_Email_Subject and the
          // title. The body is four blocks separated by blank lines: part 1, the title, part 2
          // filled with the portal home URL and the invitee address, then part 3.
          AndroidUtils.openEmailApp(fragment.getContext(), fragment.inviteeEmailAddress,
              StringFormatter.format(fragment.getString(R.string.SU_Email_Subject), fragment.invitationTitle),
              String.format("%s\n\n%s\n\n%s\n\n%s", fragment.getString(R.string.SU_Email_Text_Part1),
                  fragment.invitationTitle, StringFormatter.format(fragment.getString(R.string.SU_Email_Text_Part2),
                      fragment.customerWebPortalURLAssembler.assembleHome(), fragment.inviteeEmailAddress),
                  fragment.getString(R.string.SU_Email_Text_Part3)));
        }

      }
      );
    }
    if (btnShare!= null) {
      btnShare.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          InvitationFinishedFragment fragment = InvitationFinishedFragment_.this;
          // Shares one text built from SU_ShortMessage_Text with the portal home URL, the invitee
          // address and the title, in that order.
          AndroidUtils.shareSimpleTextMessage(fragment.getContext(),
              StringFormatter.format(fragment.getString(R.string.SU_ShortMessage_Text),
                  fragment.customerWebPortalURLAssembler.assembleHome(), fragment.inviteeEmailAddress,
                  fragment.invitationTitle));
        }

      }
      );
    }
    // Without an address argument, both views keep whatever text the layout gives them.
    if (inviteeEmailAddress != null) {
      accountCircleTextView.setText(inviteeEmailAddress);
      tvEmailAddress.setText(inviteeEmailAddress);
    }
  }

  /**
   * Chained setters put strings into the builder's args Bundle. build then attaches that Bundle to
   * a new fragment.
   */
  public static final class FragmentBuilder_
      extends FragmentBuilder<InvitationFinishedFragment_.FragmentBuilder_, InvitationFinishedFragment>
  {


    @Override
    public InvitationFinishedFragment build() {
      // Creates the subclass and not the base class, so the argument, bean and view wiring above
      // takes effect.
      InvitationFinishedFragment_ fragment_ = new InvitationFinishedFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public InvitationFinishedFragment_.FragmentBuilder_ inviteeEmailAddress(String inviteeEmailAddress) {
      args.putString("inviteeEmailAddress", inviteeEmailAddress);
      return this;
    }

    public InvitationFinishedFragment_.FragmentBuilder_ invitationTitle(String invitationTitle) {
      args.putString("invitationTitle", invitationTitle);
      return this;
    }

  }

}
