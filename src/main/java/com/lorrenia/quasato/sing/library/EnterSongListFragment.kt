/*
 * Inflates a fixed layout and holds no data or logic of its own; LibrarySongListFragment appends
 * it as the trailing pager page, which that pager snaps back from when it is selected.
 */
package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.quasato.R

class EnterSongListFragment : BaseFragment2() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_enter_song_list, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
