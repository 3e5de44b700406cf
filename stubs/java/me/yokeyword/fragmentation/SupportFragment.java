// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: only the members this app calls.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

/**
 * A fragment that starts the next one in its own container (hiding itself, on the back stack)
 * and is told when it becomes visible to the user.
 */
public class SupportFragment extends Fragment {

    /**
     * Shows toFragment in this fragment's container; back (or pop()) returns here.
     */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getParentFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), toFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Leaves this fragment and shows the previous one.
     */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Called when the fragment is resumed and not hidden, or shown again after being hidden.
     */
    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only this fragment's own hidden state counts here; Fragmentation also checks its parent.
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }
}
