/*
 * Switches the screen in the main activity's container by replacing its fragment, with one public
 * method per screen. Callers get the one shared instance through obtain, which rebinds it to the
 * given activity on every call. The fragment manager and the Global application object therefore
 * come from the activity most recently passed in. Each show method first writes the three scan
 * flags on Global, setting at most one of them true, then hands a new fragment to showFragment.
 * showFragment replaces the container content, optionally pushes the change on the back stack,
 * runs it at once, and records the fragment for getFragment.
 */
package com.fensaria.logistic360collector.navigation;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.AuditListFragment;
import com.fensaria.logistic360collector.fragment.AuditScanFragment;
import com.fensaria.logistic360collector.fragment.DeliverCompleteFragment;
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
import com.fensaria.logistic360collector.fragment.DeliveryScanFragment;
import com.fensaria.logistic360collector.fragment.ErrorFragment;
import com.fensaria.logistic360collector.fragment.ExpenseFragment;
import com.fensaria.logistic360collector.fragment.ExpenseListFragment;
import com.fensaria.logistic360collector.fragment.MExpressFragment;
import com.fensaria.logistic360collector.fragment.MainToMiniFragment;
import com.fensaria.logistic360collector.fragment.MiniToSemiFragment;
import com.fensaria.logistic360collector.fragment.NextdayDeliverFragment;
import com.fensaria.logistic360collector.fragment.NextdayPickupFragment;
import com.fensaria.logistic360collector.fragment.ParcelInfoListFragment;
import com.fensaria.logistic360collector.fragment.PickupCompleteFragment;
import com.fensaria.logistic360collector.fragment.PickupScanFragment;
import com.fensaria.logistic360collector.fragment.PickupTransFragment;
import com.fensaria.logistic360collector.fragment.PickupUpdateFragment;
import com.fensaria.logistic360collector.fragment.ReturnFragment;
import com.fensaria.logistic360collector.fragment.ReturnedFragment;
import com.fensaria.logistic360collector.fragment.ReturningFragment;
import com.fensaria.logistic360collector.fragment.RouteFragment;
import com.fensaria.logistic360collector.fragment.ToDeliverFragment;
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.fragment.ToReturnFragment;
import com.fensaria.logistic360collector.fragment.TodayCompleteFragment;
import com.fensaria.logistic360collector.fragment.TodayCustomerFragment;
import com.fensaria.logistic360collector.fragment.TodayExpressSendingFragment;
import com.fensaria.logistic360collector.fragment.TodayMainSendingFragment;
import com.fensaria.logistic360collector.fragment.TodayMiniSendingFragment;
import com.fensaria.logistic360collector.fragment.TodayPhotoFragment;
import com.fensaria.logistic360collector.fragment.TodaySendingFragment;
import com.fensaria.logistic360collector.fragment.VoucherFragment;
import com.fensaria.logistic360collector.fragment.WarehouseScanFragment;

public class FragmentNavigationManager implements NavigationManager
{
	/**
	 * The activity last passed to obtain. Its application object and support fragment manager are
	 * cached in app and mFragmentManager.
	 */
	private MainActivity mActivity;

	private FragmentManager mFragmentManager;

	/**
	 * Static, so the one instance outlives any single activity and keeps a reference to the last
	 * one configured.
	 */
	private static FragmentNavigationManager sInstance;
	/**
	 * The application object whose dscan_flag, wscan_flag and pscan_flag every show method
	 * rewrites before switching screens.
	 */
	Global app;
	/**
	 * The fragment most recently passed to showFragment, returned by getFragment. It is null until
	 * the first show call.
	 */
	Fragment lFragment;

	/**
	 * Creates the instance on first use, then reconfigures it on every call, not only the first. A
	 * call from a new activity instance sends all later navigation to that activity's fragment
	 * manager. It must run before any show method, because app and mFragmentManager stay null
	 * until configure runs.
	 */
	public static FragmentNavigationManager obtain(MainActivity activity)
	{
		if (sInstance == null)
		{
			sInstance = new FragmentNavigationManager();
		}

		sInstance.configure(activity);

		return sInstance;
	}

	/**
	 * The cast requires the activity's application object to be Global or a subclass; otherwise it
	 * throws ClassCastException.
	 */
	private void configure(MainActivity activity)
	{
		mActivity = activity;
		app = (Global) mActivity.getApplication();
		mFragmentManager = mActivity.getSupportFragmentManager();
	}

	@Override
	public FragmentManager getFragmentManager()
	{
		return mFragmentManager;
	}

	/**
	 * Returns the value recorded by showFragment rather than asking the fragment manager. A Back
	 * press that pops the stack does not change it, so it can differ from what is on screen.
	 */
	@Override
	public Fragment getFragment()
	{
		return lFragment;
	}


	/**
	 * Each show method follows this pattern. It sets the three scan flags, then calls showFragment
	 * with isFirstFragment as the back-stack argument. Passing true records the replacement, so
	 * Back returns to the previous screen; false replaces the screen with no history entry.
	 */
	@Override
	public void showToPickupFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ToPickupFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showPickupCompleteFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(PickupCompleteFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showToDeliverFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ToDeliverFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showDeliveringFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(DeliveringFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showDeliverCompleteFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(DeliverCompleteFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * Delivery scan is the only screen that sets dscan_flag, and the other two flags are cleared
	 * here.
	 */
	@Override
	public void showDeliverScanFragment(boolean isFirstFragment)
	{
		app.dscan_flag = true;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(DeliveryScanFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showPickupUpdateFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(PickupUpdateFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * Warehouse scan is the only screen that sets wscan_flag.
	 */
	@Override
	public void showWarehouseScanFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = true;
		app.pscan_flag = false;
		showFragment(WarehouseScanFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * pscan_flag is set here and by the voucher and parcel-info screens; every other show method
	 * clears it.
	 */
	@Override
	public void showPickupScanFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = true;
		showFragment(PickupScanFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * This screen sets pscan_flag to true, as the pickup scan screen does, so that flag alone
	 * cannot tell these screens apart.
	 */
	@Override
	public void showVoucherFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = true;
		showFragment(VoucherFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * Sets pscan_flag as well, and shows ParcelInfoListFragment.
	 */
	@Override
	public void showParcelInfoFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = true;
		showFragment(ParcelInfoListFragment.newInstance(), false, isFirstFragment);
	}


	@Override
	public void showToReturnFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ToReturnFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showReturningFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ReturningFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showReturnedFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ReturnedFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showRouteFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(RouteFragment.newInstance(), false, isFirstFragment);
	}


	@Override
	public void showTodaySendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodaySendingFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showTodayCompleteFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodayCompleteFragment.newInstance(), false, isFirstFragment);
	}

	
	@Override
	public void showExpenseTransactionFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ExpenseFragment.newInstance(), false, isFirstFragment);
	}


	@Override
	public void showExpenseListFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ExpenseListFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showErrorListFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ErrorFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * Shows ReturnFragment, a different class from the ToReturnFragment, ReturningFragment and
	 * ReturnedFragment used above.
	 */
	@Override
	public void showReturnListFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(ReturnFragment.newInstance(), false, isFirstFragment);
	}


	@Override
	public void showNextdayPickupFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(NextdayPickupFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showNextdayDeliverFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(NextdayDeliverFragment.newInstance(), false, isFirstFragment);
	}


	@Override
	public void showPickupTransactionFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(PickupTransFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * Despite the method name, the fragment shown is TodayPhotoFragment.
	 */
	@Override
	public void showPickupPhotoFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodayPhotoFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showTodayCustomerFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodayCustomerFragment.newInstance(), false, isFirstFragment);
	}


	/**
	 * Shows MExpressFragment. The main and mini sending methods below map to MainToMiniFragment
	 * and MiniToSemiFragment in the same way.
	 */
	@Override
	public void showExpressSendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(MExpressFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showTodayExpressSendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodayExpressSendingFragment.newInstance(), false, isFirstFragment);
	}
	
	@Override
	public void showMainSendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(MainToMiniFragment.newInstance(), false, isFirstFragment);
	}
	
	@Override
	public void showTodayMainSendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodayMainSendingFragment.newInstance(), false, isFirstFragment);
	}
	
	@Override
	public void showMiniSendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(MiniToSemiFragment.newInstance(), false, isFirstFragment);
	}
	
	@Override
	public void showTodayMiniSendingFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(TodayMiniSendingFragment.newInstance(), false, isFirstFragment);
	}

	/**
	 * Audit scan clears all three scan flags, unlike the delivery, warehouse and pickup scan
	 * screens.
	 */
	@Override
	public void showAuditScanFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(AuditScanFragment.newInstance(), false, isFirstFragment);
	}

	@Override
	public void showAuditListFragment(boolean isFirstFragment)
	{
		app.dscan_flag = false;
		app.wscan_flag = false;
		app.pscan_flag = false;
		showFragment(AuditListFragment.newInstance(), false, isFirstFragment);
	}



	// The second flag is not used; the third decides whether the replacement goes on the back stack.
	private void showFragment (Fragment fragment, boolean flag,
							   boolean addToBackStack)
	{

		// Uses the cached manager, so the transaction targets whichever activity obtain configured
		// last.
		FragmentManager fm = mFragmentManager;
		// Recorded before the transaction is built, so getFragment returns this fragment once
		// showFragment returns.
		lFragment = fragment;
		// replace removes whatever fragments R.id.container holds and adds this one in their
		// place.
		FragmentTransaction ft = fm.beginTransaction().replace(R.id.container, fragment);

		if (addToBackStack)
		{
			// A null name means the entry cannot be popped by name, only by position or by Back.
			ft.addToBackStack(null);
		}

		// Commits even after the activity has saved its state, where commit would throw
		// IllegalStateException. The change may then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		// The count is read before executePendingTransactions runs, so the logged value may not
		// yet include the entry added by this call.
		int bcount = fm.getBackStackEntryCount();
		Log.i("bcount","bcount:"+ bcount);
		// Runs the committed transaction synchronously, so the new fragment is attached before the
		// caller continues. Like all FragmentManager work, it must run on the main thread.
		fm.executePendingTransactions();

	}
}
