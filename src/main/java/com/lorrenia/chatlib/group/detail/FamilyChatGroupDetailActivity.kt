/*
 * Hosts the family chat group detail screen, which is opened through Launcher.start with the
 * family and target ids as extras. Fragments add themselves through registerFragment, which stores
 * them as weak references. Back presses are offered to the most recently registered live fragment
 * first, and default back handling runs only if none of them consumes the press. Activity results
 * are forwarded to the fragment with id fm_family_modify when it is a
 * FamilyChatGroupDetailFragment.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.chatlib.R
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import java.lang.ref.WeakReference

class FamilyChatGroupDetailActivity : BaseActivity2(), FragmentRegistry {

    companion object Launcher {
        fun start(context: Context, familyId: String?, targetId: String?) {
            // A null or empty familyId launches nothing; targetId may be null.
            if (familyId.isNullOrEmpty()) return
            val intent = Intent(context, FamilyChatGroupDetailActivity::class.java)
            intent.putExtra("family_id", familyId)
            intent.putExtra("targetId", targetId)
            context.startActivity(intent)
        }
    }

    /**
     * Weak references keep this list from holding fragments alive, and cleared or detached entries
     * are pruned during back presses.
     */
    private val fragments = ArrayList<WeakReference<BaseFragment3>>()

    override fun pageName(): String {
        return "family_chat_group_detail"
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_family_chat_group)
    }

    override fun onBackPressed() {
        // 倒序遍历Fragment栈,如果返回了true说明已经处理
        for (index in fragments.size - 1 downTo 0) {
            val reference = fragments[index]
            val fragment = reference.get()
            if (fragment != null && fragment.isAdded) {
                if (fragment.onBackPressed()) return
            } else {
                fragments.remove(reference)
            }
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The safe cast gives null if the fragment is missing or of another type, and then the
        // result is not forwarded.
        val fmFamilyModify =
            supportFragmentManager.findFragmentById(R.id.fm_family_modify) as? FamilyChatGroupDetailFragment
        fmFamilyModify?.onActivityResult(requestCode, resultCode, data)
    }

    override fun registerFragment(fragment: BaseFragment3) {
        fragments.add(WeakReference(fragment))
    }
}
