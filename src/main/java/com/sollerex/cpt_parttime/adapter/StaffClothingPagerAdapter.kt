/*
 * Serves a fixed list of fragments to a ViewPager by index, and reports zero pages if mFragments
 * is set to null.
 */
package com.sollerex.cpt_parttime.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StaffClothingPagerAdapter(fragmentManager: FragmentManager,fragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager){

    var mFragments: List<Fragment>? = fragments
    override fun getItem(position: Int): Fragment {
        // position must be below getCount; the !! throws if mFragments has been set to null.
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return if(mFragments==null){
            0
        }else{
            mFragments!!.size
        }
    }
}
