package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation 1.3.x, not on Maven
 * Central): an AppCompatActivity that loads SupportFragments into a container with support
 * fragment transactions. Each fragment is tagged with its class name, so findFragment can find it.
 * A root load is one back stack entry, and back pops while more than one entry is left.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Pops the top entry while the back stack holds more than one, else finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        loadMultipleRootFragment(containerId, 0, fragment);
    }

    /** Adds all fragments to the container in one back stack entry; only showPosition stays shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragments[i]);
            }
        }
        commit(transaction.addToBackStack(null));
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        if (show == hide) {
            return;
        }
        commit(getSupportFragmentManager().beginTransaction().show(show).hide(hide));
    }

    public void pop() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Commits and runs the transaction at once, so callers can look the fragments up right after. */
    private void commit(FragmentTransaction transaction) {
        FragmentManager manager = getSupportFragmentManager();
        transaction.commit();
        manager.executePendingTransactions();
    }
}
