/*
 * Builds one page of profile entry items and turns their clicks into navigation plus click
 * logging. Each click first goes to the caller's listener. An entry with sub-tabs then opens
 * ProfileEntryDetailActivity; any other entry opens its deep link in the current activity. Last,
 * the click is logged with a position that counts across pages.
 */
package com.lorrenia.quasato.profile.newentrance.pager

import android.content.Context
import android.net.Uri
import com.quavarex.lego.d
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.profile.newentrance.activity.ProfileEntryDetailActivity
import com.lorrenia.quasato.user.UserManager

class ProfileEntryComponent constructor(context:Context,pageName : String,sourceName : String,pageIndex : Int,listener: ProfileEntryItem.OnEntryClickListener) : d() {

    init {
        f(true)
        c(false)
        var profileEntryItem = ProfileEntryItem()
        profileEntryItem.listener = object : ProfileEntryItem.OnEntryClickListener{
            override fun onEntryClick(profileEntryBean: ProfileEntryBean, i: Int) {
                listener.onEntryClick(profileEntryBean,i)
                //多一级
                if(!CollectionUtils2.isNullOrEmpty(profileEntryBean.tabs)){
                    var uri : Uri? = Uri.parse(profileEntryBean.deepLinkUrl);
                    var tabName = uri?.getQueryParameter("title");
                    var tabKeepList : ArrayList<TabBean>? = ArrayList(profileEntryBean.tabs as ArrayList<TabBean>);
                    if (ResourceUtils.isLayoutRtl()) {
                        tabKeepList?.reverse()
                    }
                    ProfileEntryDetailActivity.start(context,tabKeepList,tabName,profileEntryBean.key);
                }else{
                    // If there is no current activity, nothing is opened, but the click below is
                    // still logged.
                    var activity = StateManager.getInstance().getCurrentActivity();
                    if(activity != null){
                        // Before a drafts link opens, stale recordings for the current user are
                        // deleted.
                        if(profileEntryBean.deepLinkUrl!!.contains("draftsactivity")){
                            RecordingRepository.getInstance().deleteStaleRecordings(UserManager.currentUserId);
                        }
                        DeepLinkHandler.openUrl(activity, profileEntryBean.deepLinkUrl)
                    }
                }
                // The position is 1-based and assumes eight items per page: i=2 on pageIndex 1
                // gives 2+1+8 = 11.
                val itemNum = i + 1 + (pageIndex * 8)
                EventLogger.getInstance().logClick(pageName,itemNum.toString(),sourceName,null);
            }
        }
        f(profileEntryItem)
    }
}
