package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for Fragmentation's FragmentAnimator (me.yokeyword:fragmentation 1.3.x, not on Maven
 * Central): the type SupportFragment.setFragmentAnimator takes. The stand-in runs transactions
 * without custom animations, so it carries nothing.
 */
public class FragmentAnimator {
}
