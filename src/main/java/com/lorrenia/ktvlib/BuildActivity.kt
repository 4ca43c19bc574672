/*
 * Hosts the party room create/edit screen, picking its fragment from the launching intent's
 * extras. Fragments register through FragmentRegistry, and back presses are offered to them newest
 * first before the activity handles them itself.
 */
package com.lorrenia.ktvlib

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.framework.utils.extensions.toLong
import com.lorrenia.ktvlib.fragment.BuildCreateFragment
import com.lorrenia.ktvlib.fragment.BuildModifyFragment
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import java.lang.ref.WeakReference

internal class BuildActivity : BaseActivity2(), FragmentRegistry {

    /**
     * Weak references keep registration from holding fragments alive; dead or detached entries are
     * pruned in onBackPressed.
     */
    private val fragments: MutableList<WeakReference<BaseFragment3>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ktv_build)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        val roomBean = intent.getParcelableExtra<RoomBean>("ktv_room_bean")
        val roomExtra = intent.getParcelableExtra<RoomExtraBean>("ktv_room_extra_bean")
        val roomId = intent.getStringExtra("roomId")
        // Any room bean or extra wins over roomId; with only roomBean set, a new RoomExtraBean is
        // wrapped around it.
        val fragment = when {
            roomBean != null || roomExtra != null -> {
                val build: RoomExtraBean = if (roomExtra == null) {
                    RoomExtraBean().apply {
                        room = roomBean
                    }
                } else roomExtra
                BuildModifyFragment.newInstanceFromRoom(build)
            }
            roomId != null -> BuildModifyFragment.newInstanceFromRoomId(roomId.toLong())
            else -> BuildCreateFragment.newInstance()
        }


        // The fragment is built on every call but added only to an empty container, so one
        // restored after recreation is not duplicated.
        if (supportFragmentManager.findFragmentById(R.id.stb_ktv_build) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.stb_ktv_build, fragment)
                    .commit()
        }
    }

    override fun onBackPressed() {
        // Walking backwards, removing the current entry never shifts entries still to visit; the
        // first live fragment returning true consumes the press.
        var index = fragments.size - 1

        while (index >= 0) {
            val reference = fragments[index]
            val fragment = reference.get()
            val needRemove = fragment == null || !fragment.isAdded
            if (needRemove) {
                fragments.remove(reference)
            } else if (fragment!!.onBackPressed()) {
                return
            }
            index--
        }
        super.onBackPressed()
    }

    override fun registerFragment(fragment: BaseFragment3) {
        fragments.add(WeakReference(fragment))
    }
}
