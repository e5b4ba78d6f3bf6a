/*
 * Declares the navigation contract for switching between the app's screens: one method per screen,
 * plus access to the fragment manager and the fragment last shown. Each show method takes one
 * boolean. In FragmentNavigationManager, the implementation in this package, that value decides
 * whether the switch goes on the back stack, and true lets Back return to the previous screen.
 */
package com.fensaria.logistic360collector.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface NavigationManager
{
	FragmentManager getFragmentManager();

	/**
	 * In FragmentNavigationManager this is the last fragment passed to showFragment, or null
	 * before the first show call.
	 */
	Fragment getFragment();
	
	/**
	 * None of these methods has a default body, so adding a screen means adding a method here and
	 * in every implementation.
	 */
	void showToPickupFragment(boolean isFirstFragment);
	void showToDeliverFragment(boolean isFirstFragment);
	void showPickupCompleteFragment(boolean isFirstFragment);
	void showDeliveringFragment(boolean isFirstFragment);
	void showDeliverCompleteFragment(boolean isFirstFragment);
	void showDeliverScanFragment(boolean isFirstFragment);
	void showPickupUpdateFragment(boolean isFirstFragment);
	void showPickupScanFragment(boolean isFirstFragment);


	void showWarehouseScanFragment(boolean isFirstFragment);
	void showVoucherFragment(boolean isFirstFragment);
	void showParcelInfoFragment(boolean isFirstFragment);

	void showToReturnFragment(boolean isFirstFragment);
	void showReturningFragment(boolean isFirstFragment);
	void showReturnedFragment(boolean isFirstFragment);

	void showRouteFragment(boolean isFirstFragment);

	void showTodaySendingFragment(boolean isFirstFragment);
	void showTodayCompleteFragment(boolean isFirstFragment);
	void showExpenseTransactionFragment(boolean isFirstFragment);

	void showExpenseListFragment(boolean isFirstFragment);

	void showErrorListFragment(boolean isFirstFragment);

	void showReturnListFragment(boolean isFirstFragment);

	void showNextdayPickupFragment(boolean isFirstFragment);
	void showNextdayDeliverFragment(boolean isFirstFragment);

	void showPickupTransactionFragment(boolean isFirstFragment);
	void showPickupPhotoFragment(boolean isFirstFragment);

	void showTodayCustomerFragment(boolean isFirstFragment);

	void showExpressSendingFragment(boolean isFirstFragment);
	void showTodayExpressSendingFragment(boolean isFirstFragment);

	void showMainSendingFragment(boolean isFirstFragment);
	void showTodayMainSendingFragment(boolean isFirstFragment);

	void showMiniSendingFragment(boolean isFirstFragment);
	void showTodayMiniSendingFragment(boolean isFirstFragment);

	void showAuditScanFragment(boolean isFirstFragment);
	void showAuditListFragment(boolean isFirstFragment);
}
