package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentation 1.3.x, not on Maven
 * Central): a support Fragment that calls onSupportVisible/onSupportInvisible when it starts or
 * stops being seen, that is when it is resumed, not hidden, user-visible in a pager and its parent
 * SupportFragment (if any) is visible too. Changes are passed on to its child SupportFragments.
 */
public class SupportFragment extends Fragment {
    private boolean supportVisible;
    private FragmentAnimator fragmentAnimator;

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Kept only: transactions here run without custom animations. */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        setSupportVisible(isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible));
    }

    private void setSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisible();
                }
            }
        }
    }
}
