package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for Fragmentation's DefaultVerticalAnimator (me.yokeyword:fragmentation 1.3.x, not on
 * Maven Central): the vertical animator the code passes to setFragmentAnimator.
 */
public class DefaultVerticalAnimator extends FragmentAnimator {
}
