/*
 * Wires SwitchAccountFragment to its managers and views. In onCreate, init_ assigns the managers
 * and registers this fragment as a view-change listener on a notifier that is swapped in only for
 * that call. After onCreateView has stored the root view, onViewCreated makes the notifier call
 * onViewChanged, which looks up the views, attaches the add-account click handler, formats the
 * headline and runs the first updateUI. onDestroyView sets every view reference back to null, and
 * FragmentBuilder_ creates new instances with their arguments.
 */
package de.tellero.carnet.app.account.garage;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.ui.ConnectedAccountView;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.HeadlineViewContainer;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchAccountFragment_ extends SwitchAccountFragment implements BeanHolder, HasViews, OnViewChangedListener
{

	/**
	 * Root view stored by onCreateView; internalFindViewById searches it, and it is null before
	 * creation and after onDestroyView.
	 */
	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Swapping in this instance's notifier makes the registerOnViewChangedListener call inside
		// init_ attach to it; the previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the managers are already assigned when the base class's
		// onCreate executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated here only when the superclass returned no view.
		if (contentView_ == null)
		{
			contentView_ = inflater.inflate(R.layout.fragment_login_switch_account, container, false);
		}
		return contentView_;
	}

	@Override public void onDestroyView()
	{
		super.onDestroyView();
		// After this, any view field read before the next onViewCreated is null.
		contentView_ = null;
		svAccountList = null;
		connectedAccount = null;
		activeAccounts = null;
		recentAccounts = null;
		btnNewAccount = null;
		accountHeadLine = null;
		loginSplashScreen = null;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Must follow onCreateView, because onViewChanged finds its views through contentView_.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@SuppressWarnings ("unchecked") @Override public <T extends View> T internalFindViewById(int id)
	{
		// Returns null for every id while no root view is stored.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder()
	{
		return new FragmentBuilder_();
	}

	/**
	 * Bean store keyed by class; getBean returns null for a class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override public <T> T getBean(Class<T> beanClass)
	{
		return (T) beans_.get(beanClass);
	}

	@Override public <T> void putBean(Class<T> beanClass, T bean)
	{
		beans_.put(beanClass, bean);
	}

	private void init_(Bundle savedInstanceState)
	{
		// Every manager is created from getActivity(), so the fragment must already be attached
		// when onCreate runs.
		debugPreferences = new DebugPreferences_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		dataSyncManager = DataSyncManager_.getInstance_(getActivity());
		analyticsManager = AnalyticsManager_.getInstance_(getActivity());
		loginManager = LoginManager_.getInstance_(getActivity());
		accountManager = AccountManagerFactory.getAccountManager(getActivity());
		cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(getActivity(), this);
		stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
		analyticsManager = AnalyticsManager_.getInstance_(getActivity());
	}

	@Override public void onViewChanged(HasViews hasViews)
	{
		svAccountList = (ScrollView) hasViews.internalFindViewById(R.id.svAccountList);
		connectedAccount = (ConnectedAccountView) hasViews.internalFindViewById(R.id.connectedAccount);
		activeAccounts = (HeadlineViewContainer) hasViews.internalFindViewById(R.id.llActiveAccounts);
		recentAccounts = (HeadlineViewContainer) hasViews.internalFindViewById(R.id.llRecentAccounts);
		btnNewAccount = (RoundAddButtonView) hasViews.internalFindViewById(R.id.btnNewAccount);
		accountHeadLine = (TextView) hasViews.internalFindViewById(R.id.tvAccountSwitchHeadline);
		loginSplashScreen = (LoginSplashScreen) hasViews.internalFindViewById(R.id.loginSplashScreen);
		// The click opens the login screen through getLoginGarageContainerFragment, which resolves
		// the parent or grandparent container.
		if (btnNewAccount != null)
		{
			btnNewAccount.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					SwitchAccountFragment_.this.getLoginGarageContainerFragment().showLoginFragment();
				}
			});
		}
		// Builds the headline by inserting the bold account label into the select-account text.
		// Unlike btnNewAccount, accountHeadLine is not null-checked, so the layout must contain
		// that view.
		final Spanned spanned = stringFormatter.replacePlace(R.string.Account_Label_SelectAccount, stringFormatter.boldStringFromResource(R.string.Account_Label_Account));
		accountHeadLine.setText(spanned, TextView.BufferType.SPANNABLE);
		// First fill of the account lists; later refreshes come from PersistentUserChangedEvent.
		updateUI();
	}

	public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SwitchAccountFragment>
	{

		@Override public SwitchAccountFragment build()
		{
			// Creates the wiring subclass but returns it as SwitchAccountFragment, carrying the
			// arguments collected by the builder.
			SwitchAccountFragment_ fragment_ = new SwitchAccountFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
