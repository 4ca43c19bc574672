/*
 * Shows a KTV room's jukebox as a two-page pager: the room's song library and the user's own song
 * list. The pager is only usable once audio-recording and storage permissions are granted. Each
 * start checks them through PermissionHelper and shows a RecordingPermissionFragment overlay while
 * any are missing. Confirming the overlay requests the permissions, and cancelling it closes the
 * jukebox. Results either remove the overlay or, once the rationale can no longer be shown, send
 * the user to the app settings page and close. Every exit goes through closeSelf, which first asks
 * the JukeboxCallback found at attach time and otherwise pops a back stack.
 */
package com.lorrenia.ktvlib.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.helper.RouteHelper
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment
import com.lorrenia.quasato.general.recorder.config.PermissionHelper

class JukeboxFragment : KtvRoomFragment(), View.OnClickListener, MySongListFragment.StartSingListener,
    RecordingPermissionFragment.Callback, PermissionHelper.PermissionCallback {

    companion object {
        /**
         * Stores the room id in the arguments under the "roomid" key.
         */
        fun newInstance(roomId: Long): JukeboxFragment {
            val fragment = JukeboxFragment()
            val bundle = Bundle()
            bundle.putLong("roomid", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val imgBackward: View by bindView(R.id.img_backward)
    private val txtSearch: View by bindView(R.id.txt_search)
    private val vtbPager: SlidingTabLayout by bindView(R.id.jukebox_tabLayout)
    private val vpgPager: ViewPager by bindView(R.id.jukebox_viewPager)
    private var callback: JukeboxCallback? = null

    private var permissionFragment: RecordingPermissionFragment? = null
    /**
     * Assigned in onCreate, so onStart, onConfirm and the permission callbacks all depend on
     * onCreate having run first.
     */
    private lateinit var mPermissionsHelper: PermissionHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host activity as callback.
        callback = parentFragment as? JukeboxCallback ?: activity as? JukeboxCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A room id of -1 is treated as having no room, so the fragment asks to close itself;
        // creation still continues with the helper setup below.
        if (roomId == -1L) {
            closeSelf()
        }
        // The helper tracks both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, and every later grant
        // check in this class consults it.
        mPermissionsHelper = PermissionHelper.create(
            this,
            this,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ktv_jukebox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgBackward.setOnClickListener(this)
        txtSearch.setOnClickListener(this)
        // The titles are paired by position with listObj, so index 0 is the room library and index
        // 1 is the user's song list.
        var viewTitle = ResourceUtils.getStringArray(R.array.ktv_jukebox_mysongs_tab_title)
        var listObj = arrayListOf<Fragment>(
            RoomSongLibraryFragment.newInstance(roomId),
            MySongListFragment.Factory.create()
        )
        // Uses childFragmentManager so the tab fragments live and die with this fragment rather
        // than the activity.
        vtbPager.setViewPager(vpgPager, viewTitle, childFragmentManager, listObj)
        // In right-to-left layouts the pager opens on index 1 instead of the default index 0.
        if (ResourceUtils.isLayoutRtl()){
            vpgPager.currentItem  = 1
        }
    }

    override fun onStart() {
        super.onStart()
        // Sends host event 740006 on every start; onStop sends 740009 to match.
        sendHostEvent(740006)
        // Runs on every start, so a permission granted or revoked while the user was away is
        // picked up. showPermissionFragment adds the overlay at most once.
        if (mPermissionsHelper.isAllGranted()) {
            removePermissionFragment()
        } else {
            showPermissionFragment()
        }
    }

    override fun onStop() {
        super.onStop()
        sendHostEvent(740009)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.img_backward) {
            closeSelf()
        } else if (v.id == R.id.txt_search) {
            RouteHelper.launchSearch(activity)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result to the helper so that it can re-evaluate which permissions
        // are granted.
        mPermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfirm() {
        // The overlay's confirm button leads to the system permission request.
        mPermissionsHelper.requestPermissions()
    }

    override fun onCancel() {
        // Declining the overlay leaves the jukebox entirely.
        closeSelf()
    }

    override fun onStartSing() {
        // Only switches when the pager has more than one page; a missing adapter counts as 0
        // pages. With two pages in a left-to-right layout it moves to index 0.
        if ((vpgPager.adapter?.count ?: 0) > 1) {
            if (ResourceUtils.isLayoutRtl()){
                vpgPager.currentItem  = 1
            }else {
                vpgPager.currentItem  = 0
            }

        }
    }

    override fun onPermissionResult(deniedPermissions: Set<String>) {
        // There are three outcomes. If everything is granted, the overlay is removed. If the
        // system will no longer show a rationale, the user is sent to settings. Otherwise nothing
        // happens and the overlay stays so the user can confirm again.
        if (mPermissionsHelper.isAllGranted()) {
            removePermissionFragment()
        } else if (!mPermissionsHelper.shouldShowRationale()) {
            openAppSettings()
        }
    }

    override fun onPermissionDenied() {
        openAppSettings()
    }

    private fun removePermissionFragment() {
        // Does nothing when the overlay was never created.
        permissionFragment?.also {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    private fun showPermissionFragment() {
        // Guarding on the field keeps repeated onStart calls from stacking several overlays.
        if (permissionFragment == null) {
            val fragment = RecordingPermissionFragment.newInstance(1)
            permissionFragment = fragment
            fragment.apply {
                setCallback(this@JukeboxFragment)
                try {
                    // Adds the overlay into R.id.lyt_content with the tag "PermissionFragment". If
                    // the commit throws, the exception is only printed and the field stays set.
                    this@JukeboxFragment.childFragmentManager.beginTransaction()
                        .add(R.id.lyt_content, this, "PermissionFragment")
                        .commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun openAppSettings() {
        // Opens the system details screen for this app's package with request code 5201, then
        // closes the jukebox right away.
        startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            val uri = Uri.fromParts("package", App.INSTANCE.packageName, null)
            data = uri
        }, 5201)
        closeSelf()
    }

    // Lets the callback handle going back first, otherwise pops the back stack.
    private fun closeSelf() {
        // Returns early only when the callback explicitly returns true; a missing callback or
        // false falls through. The parent fragment's child manager is preferred over the
        // activity's, and with neither nothing is popped.
        if (callback?.onFragmentBack(this) != true) {
            val fragmentManager: FragmentManager? = when {
                parentFragment != null -> parentFragment?.childFragmentManager
                activity != null -> activity?.supportFragmentManager
                else -> null
            }
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Implemented by the parent fragment or host activity; returning true means it handled leaving
     * the jukebox itself.
     */
    interface JukeboxCallback {
        fun onFragmentBack(jukeboxFraagment: Fragment): Boolean
    }
}
