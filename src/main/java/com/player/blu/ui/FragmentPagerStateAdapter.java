/*
 * Records each fragment the state adapter instantiates in a map of weak references keyed by
 * position. The entry is dropped when the pager destroys that position, so getFragment returns
 * null for positions that are not instantiated.
 */
package com.player.blu.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

/**
 * A FragmentStatePagerAdapter that can hand out the fragment currently shown at a position.
 */
public abstract class FragmentPagerStateAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references let a fragment that the manager has released be collected even while this
     * map still lists it.
     */
    private final SparseArray<WeakReference<Fragment>> fragments = new SparseArray<>();

    public FragmentPagerStateAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // The instanceof check only guards the cast before the fragment is stored under its
        // position.
        if (object instanceof Fragment) {
            fragments.put(position, new WeakReference<>((Fragment) object));
        }
        return object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the entry keeps getFragment from handing out the fragment the adapter is about
        // to save and remove.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment at the position, or null when it is not instantiated. */
    @Nullable
    public Fragment getFragment(int position) {
        WeakReference<Fragment> ref = fragments.get(position);
        return ref != null ? ref.get() : null;
    }
}
