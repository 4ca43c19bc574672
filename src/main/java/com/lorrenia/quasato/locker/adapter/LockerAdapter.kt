/*
 * Assembles the locker screen's list from a fixed set of card components and routes every
 * component's click callbacks into one outward Listener. The init block first calls the inherited
 * f with false. It then passes the player, message, ktv, live, suggest, lock-suggest, song and
 * song-head components to f in that order. Each component gets an anonymous listener that hands
 * its URL to onUrlClick or onMoreClick on this adapter's listener, so the host implements a single
 * interface.
 */
package com.lorrenia.quasato.locker.adapter

import android.content.Context
import com.quavarex.lego.d
import com.lorrenia.quasato.locker.component.LockSuggestAdapter
import com.lorrenia.quasato.locker.component.LockerKtvAdapter
import com.lorrenia.quasato.locker.component.LockerLiveAdapter
import com.lorrenia.quasato.locker.component.LockerMessageAdapter
import com.lorrenia.quasato.locker.component.PlayControlComponent
import com.lorrenia.quasato.locker.component.SongAdapter
import com.lorrenia.quasato.locker.component.SongHeadComponent
import com.lorrenia.quasato.locker.component.SuggestAdapter

class LockerAdapter(
    context: Context,
    private val pageName: String,
    private val sourceName: String
) : d() {

    /**
     * Callback the host implements; every URL from the nested components ends up here, and the
     * nullable parameters let a component pass null when its item has no URL.
     */
    interface Listener {
        fun onUrlClick(url: String?)
        fun onMoreClick(url: String?)
    }

    /**
     * Each forwarding lambda reads this at click time rather than capturing it at construction, so
     * it can be assigned after the adapter is built; while it is null, the safe calls drop the
     * clicks.
     */
    var listener: Listener? = null

    init {
        f(false)
        // 播放器
        f(PlayControlComponent(context).apply {
            // The player uses a setter and a non-null url, unlike the other components, which
            // expose a listener property with nullable URLs.
            setListener(object : PlayControlComponent.OnSongClickListener {
                override fun onSongClick(url: String) {
                    this@LockerAdapter.listener?.onUrlClick(url)
                }
            })
        })
        // 消息
        f(LockerMessageAdapter(context).apply {
            listener = object : LockerMessageAdapter.LockerMessageListener {
                override fun onItemClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onUrlClick(actionUrl)
                }
            }
        })
        // ktv
        f(LockerKtvAdapter(context).apply {
            listener = object : LockerKtvAdapter.LockerKtvListener {
                override fun onItemClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onUrlClick(actionUrl)
                }
            }
        })
        // live
        f(LockerLiveAdapter(context).apply {
            listener = object : LockerLiveAdapter.LockerLiveListener {
                override fun onItemClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onUrlClick(actionUrl)
                }
            }
        })

        // This component and LockSuggestAdapter send item clicks to onUrlClick and more clicks to
        // onMoreClick.
        f(SuggestAdapter(context).apply {
            listener = object : SuggestAdapter.SuggestActionListener {
                override fun onItemClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onUrlClick(actionUrl)
                }

                override fun onMoreClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onMoreClick(actionUrl)
                }

            }
        })
        //推荐
        f(LockSuggestAdapter(context).apply {
            listener = object : LockSuggestAdapter.SuggestListener {
                override fun onItemClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onUrlClick(actionUrl)
                }

                override fun onMoreClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onMoreClick(actionUrl)
                }

            }
        })
        f(SongAdapter(context).apply {
            listener = object : SongAdapter.SongActionListener {
                override fun onActionClicked(actionUrl: String?) {
                    this@LockerAdapter.listener?.onUrlClick(actionUrl)
                }
            }
        })
        //song head
        f(SongHeadComponent(context, pageName, sourceName).apply {
            listener = object : SongHeadComponent.ActionListener {
                override fun onUrlClick(url: String?) {
                    this@LockerAdapter.listener?.onUrlClick(url)
                }

                override fun onMoreClick(url: String?) {
                    this@LockerAdapter.listener?.onUrlClick(url)
                }
            }
        })
    }
}
