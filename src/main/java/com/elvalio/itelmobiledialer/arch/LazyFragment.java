package com.elvalio.itelmobiledialer.arch;

import androidx.fragment.app.Fragment;

/**
 * A page that loads its data only when it is first shown to the user (in a ViewPager, pages next
 * to the visible one are created early but stay empty until swiped to). loadData runs once per
 * fragment instance.
 */
public abstract class LazyFragment extends Fragment {

    private boolean dataLoaded = false;

    /**
     * Fills the page; called once, on the main thread, when the page first becomes visible.
     */
    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        loadDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfVisible();
    }

    private void loadDataIfVisible() {
        if (!dataLoaded && isResumed() && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
    }
}
