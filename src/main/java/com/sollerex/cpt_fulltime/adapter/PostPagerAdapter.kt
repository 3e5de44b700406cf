/*
 * Serves a fixed list of fragments to a pager: page count is the list size and each page is
 * fetched by its index.
 */
package com.sollerex.cpt_fulltime.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PostPagerAdapter(fm: FragmentManager, fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm) {
    var fragments: List<Fragment> = fragments
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
