/*
 * Fluent builder around one Intent that can open either an activity or a fragment. The with*
 * methods put extras, flags, action, type or data on the intent. withFragment, popBackstack,
 * addToBackstack and the animation setters only configure how a fragment is shown. start and
 * startForResult first try startFragment, which puts the fragment into the current activity's
 * container with the intent's extras as its arguments. They launch an activity only when no
 * fragment class is set or the container view is absent.
 */
package com.ralvozo.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentBuilder {
	
    private final Intent mIntent;

	/**
	 * Default fade animations. Only startFragment applies them, and only on KitKat or newer; 0
	 * means no animation.
	 */
	private int mEnterAnimation = R.anim.abc_fade_in;
	private int mExitAnimation = R.anim.abc_fade_out;
	private String mFragmentTag;
	/**
	 * Stays zero until withFragment sets it, and is looked up only when a fragment class is set.
	 */
	private int mContainerId;
	private Class<? extends Fragment> mFragmentClass;
    private boolean mAddToBackstack;
    private boolean mPopBackstack;

	public IntentBuilder() {
		mIntent = new Intent();
	}

	public IntentBuilder(Context context, Class<?> activityClass) {
		mIntent = new Intent(context, activityClass);
	}

	public IntentBuilder withFragment(Class<? extends Fragment> fragmentClass, int containerLayoutId) {
		return withFragment(fragmentClass, null, containerLayoutId);
	}

	/**
	 * A zero id leaves any earlier fragment settings as they were, so without an earlier call the
	 * builder falls back to starting an activity.
	 */
	public IntentBuilder withFragment(Class<? extends Fragment> fragmentClass, String tag, int containerLayoutId) {
		//allow setting to 0, to disable using a custom container.
		if (containerLayoutId != 0) {
			mFragmentClass = fragmentClass;
			mFragmentTag = tag;
			mContainerId = containerLayoutId;
		}
		
		return this;
	}

    /**
     * Makes startFragment pop the top back stack entry before the replace and skip the onNewIntent
     * shortcut.
     */
    public IntentBuilder popBackstack() {
        mPopBackstack = true;
        return this;
    }

    /**
     * The replace is added to the back stack without a name, so back returns to the previous
     * fragment.
     */
    public IntentBuilder addToBackstack() {
        mAddToBackstack = true;
        return this;
    }

	public IntentBuilder setCustomAnimations(int enterAnimation, int exitAnimation) {
		mEnterAnimation = enterAnimation;
		mExitAnimation = exitAnimation;
		return this;
	}
    /**
     * Zero ids mean the transaction runs with no animation.
     */
    public IntentBuilder disableTransition() {
        return setCustomAnimations(0, 0);
    }

	public IntentBuilder withParcelable(String name, Parcelable data) {
		mIntent.putExtra(name, data);
		return this;
	}
	
	public IntentBuilder withParcelableList(String name, ArrayList<? extends Parcelable> data) {
		mIntent.putParcelableArrayListExtra(name, data);
		return this;
	}
	
	public IntentBuilder withLayoutId(int layout) {
	    return withInt(IntentExtra.EXTRA_LAYOUT_ID, layout);
	}
	
	public IntentBuilder withInt(String name, int data) {
		mIntent.putExtra(name, data);
		return this;
	}

	public IntentBuilder withDouble(String name, double value) {
		mIntent.putExtra(name, value);
		return this;
	}
	
	public IntentBuilder withFloat(String name, float value) {
		mIntent.putExtra(name, value);
		return this;
	}

	public IntentBuilder withString(String name, String value) {
		mIntent.putExtra(name, value);
		return this;
	}

    public IntentBuilder withBoolean(String name, boolean value) {
        mIntent.putExtra(name, value);
        return this;
    }

	public IntentBuilder withReferrer(String tagName) {
	    mIntent.putExtra(IntentExtra.EXTRA_REFERRER, tagName);	    
	    return this;
	}
	
	public IntentBuilder withSerializable(String name, Serializable data) {
		mIntent.putExtra(name, data);
		return this;
	}

	public IntentBuilder withFlag(int flags) {
		mIntent.addFlags(flags);
		return this;
	}

    public IntentBuilder withAction(String action) {
        mIntent.setAction(action);
        return this;
    }

    public IntentBuilder setType(String type) {
        mIntent.setType(type);
        return this;
    }

    public IntentBuilder setData(Uri data) {
        mIntent.setData(data);
        return this;
    }

	public void startActivity(Context context) {
		context.startActivity(mIntent);
	}
    
    public void start(FragmentActivity activity) {
        // Starts an activity only if startFragment showed nothing.
        if (!startFragment(activity)) {
            startActivity(activity);
        }
    }
    
    public void startForResult(final FragmentActivity activity, final int requestCode) {
        if (!startFragment(activity)) {
            startActivityForResult(activity, requestCode);
        }
    }    

	/**
	 * Allows nested fragments
	 */
	public void startForResult(Fragment fragment, final FragmentActivity activity, final int requestCode) {
		if (fragment == null) {
			// Without a fragment the result goes to the activity; otherwise it goes to the given
			// fragment's onActivityResult, which nested fragments need.
			startForResult(activity, requestCode);
		} else {
			if (!startFragment(activity)) {
				startActivityForResult(fragment, requestCode);
			}
		}
	}

	/**
	 * Shows the fragment in the container if the activity has one. A visible fragment with the same tag
	 * receives the intent through onNewIntent instead, unless the back stack is to be popped.
	 *
	 * @param activity
	 * @return true if the fragment was replaced or onNewIntent was called, false if there is no container available
	 */
	private boolean startFragment(FragmentActivity activity) {
		if (mFragmentClass != null) {
			View container = activity.findViewById(mContainerId);

			if (container != null) {
                FragmentManager.enableDebugLogging(false);
				FragmentManager manager = activity.getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();

				// Custom animations are set only from KitKat on; older versions keep the default
				// transition.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					transaction.setCustomAnimations(mEnterAnimation, mExitAnimation);
				}

				if (StringUtils.isNotEmpty(mFragmentTag)) {
					// The tagged fragment is cast to BaseFragment, so any fragment stored under
					// this tag must extend it.
					BaseFragment currentFragment = (BaseFragment) manager.findFragmentByTag(mFragmentTag);
                    if(currentFragment != null && currentFragment.isVisible() && !mPopBackstack) {
                        //pass intent to on new intent
                        currentFragment.onNewIntent(mIntent);

                        // Commits the still-empty transaction and reports success, so no new
                        // fragment is made and the visible one handles the new extras.
                        transaction.commit();
                        return true;
                    }
                }

                if(mPopBackstack) {
                    // The pop is queued before the replace is committed, so the new fragment
                    // replaces whatever remains after the pop.
                    manager.popBackStack();
                }

                // The intent's extras become the new fragment's arguments.
                Fragment fragment = Fragment.instantiate(activity, mFragmentClass.getName(), mIntent.getExtras());
                transaction.replace(mContainerId, fragment, mFragmentTag);
                if(mAddToBackstack) {
                    transaction.addToBackStack(null);
                }

                transaction.commit();
				return true;
			}
		}
		return false;
	}

	public void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(mIntent, requestCode);
	}

	public void startActivityForResult(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(mIntent, requestCode);
	}

	/**
	 * build and getIntent return the same Intent object, so later with* calls still change it.
	 */
	public Intent build() {
		return mIntent;
	}

	public void startChooser(Context context, int title) {
		// Wraps the intent in a system chooser titled from the given string resource.
		context.startActivity(Intent.createChooser(mIntent, context.getString(title)));
	}

	/**
	 * Add to Intent that this activity should be drawn as a Dialog
	 */
	public IntentBuilder withDialogMode() {
	    mIntent.putExtra(IntentExtra.EXTRA_DIALOG_MODE, true);
	    return this;
	}
	
	public IntentBuilder withExtras(Bundle extras) {
		mIntent.putExtras(extras);
		return this;
	}

	public Intent getIntent() {
		return mIntent;
	}
}
