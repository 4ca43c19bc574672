/*
 * Keeps the chat rows of a live room for a RecyclerView in two lists: one shown list and one
 * pending buffer. Messages either go straight into the shown list or wait in the buffer, and a
 * flush merges the buffer in at the start of appendMessageList, addMessages or
 * commitPendingMessages. The paths that notify per row or redraw the whole list cap the shown list
 * at maxVisibleCount. addMessageLocked, addMessages and flushPendingLocked cap it at
 * maxMessageCount and notify nothing, so commitPendingMessages is the one of those that redraws. A
 * row's view type is its chatActionType when chatType is 300 and its chatType otherwise, and that
 * type picks the holder layout.
 */
package com.lorrenia.livelib.room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.room.holder.GiftBoxHolder;
import com.lorrenia.livelib.room.holder.LiveChatActionGiftHolder;
import com.lorrenia.livelib.room.holder.LiveChatActionHolder;
import com.lorrenia.livelib.room.holder.LiveChatGuideHolder;
import com.lorrenia.livelib.room.holder.LiveChatNormalHolder;
import com.lorrenia.livelib.room.holder.LiveChatSystemMsgHolder;
import com.lorrenia.livelib.room.holder.RebateHolder;
import com.lorrenia.livelib.room.holder.RoomChatViewHolder;
import com.lorrenia.livelib.room.holder.RpHolder;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = ChatMessageAdapter.class.getSimpleName();
    /**
     * Passed to every action-row holder; the constructor also uses it to decide owner.
     */
    private LiveModel liveModel;

    /**
     * getItemCount, getItemViewType and onBindViewHolder read this list. The flushes replace it
     * with a new list when they halve it, so no reference to it should be kept outside.
     */
    private List<RoomChatMsgBean> messages;
    /**
     * A LinkedList keeps the remove(0) in addPendingMessage cheap when the buffer is full.
     */
    private List<RoomChatMsgBean> pendingMessages;
    /**
     * Cap used by the non-notifying paths, and by the pending buffer while paused.
     */
    private final int maxMessageCount = 500;
    /** 可见消息条数上限。 */
    private final int maxVisibleCount = 120;
    /**
     * listLock guards the shown list in the batch and Locked methods, and pendingLock guards the
     * buffer. When both are held, listLock is always taken first and pendingLock inside the flush.
     */
    private final Object listLock = new Object();
    private final Object pendingLock = new Object();
    /**
     * True when the last appended row is an action of type 301 with chatType 300, so that the next
     * such action replaces that row instead of adding one.
     */
    private boolean lastItemIsAction = false;

    /**
     * In the shown code, this only changes how many messages the pending buffer may hold.
     */
    private boolean paused = false;
    private boolean owner = false;

    public ChatMessageAdapter(LiveModel liveModel) {
        this.liveModel = liveModel;
        messages = new ArrayList<>();
        pendingMessages = new LinkedList<>();
        // Owner is set when the room creator's uid equals the current user id from UserManager; a
        // null model or creator leaves it false.
        if (liveModel != null && liveModel.creator != null && liveModel.creator.getUid().equals(UserManager.INSTANCE.getCurrentUserId())) {
            owner = true;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Empties both lists without taking either lock, then redraws everything.
     */
    public void clear() {
        pendingMessages.clear();
        messages.clear();
        notifyDataSetChanged();
    }

    public boolean getPaused() {
        return paused;
    }

    public void appendMessage(RoomChatMsgBean msgBean) {
        // At the cap the oldest row is removed first, so with 120 rows a new message still leaves
        // 120.
        if (messages.size() >= maxVisibleCount) {
            messages.remove(0);
            notifyItemRemoved(0);
        }
        // Consecutive 301 actions collapse into one row: the new one overwrites the last row and
        // only that row is redrawn. For example, three such actions in a row leave one row showing
        // the third.
        if (lastItemIsAction && messages.size() > 0) {
            if (msgBean.chatType == 300 && msgBean.chatActionType == 301) {
                messages.set(messages.size() - 1, msgBean);
                notifyItemChanged(messages.size() - 1);
            } else {
                messages.add(msgBean);
                notifyItemInserted(messages.size() - 1);
            }
        } else {
            messages.add(msgBean);
            notifyItemInserted(messages.size() - 1);
        }
        // Recomputed after every append, so only an unbroken run of 301 actions collapses.
        lastItemIsAction = msgBean.chatType == 300 && msgBean.chatActionType == 301;
    }

    /**
     * Adds one row under listLock, dropping the oldest at 500, with no notification; the pending
     * buffer is not flushed first.
     */
    public void addMessageLocked(RoomChatMsgBean chatMsg) {
        synchronized (listLock) {
            if (messages.size() >= maxMessageCount) {
                messages.remove(0);
            }
            messages.add(chatMsg);
        }
    }

    /**
     * The buffer is merged first so buffered messages stay ahead of this batch. The batch is then
     * appended under the 500 cap, and no notification is sent.
     */
    public void addMessages(List<RoomChatMsgBean> list) {
        synchronized (listLock) {
            flushPendingLocked();
            for (RoomChatMsgBean msgBean : list) {
                if (messages.size() >= maxMessageCount) {
                    messages.remove(0);
                }
                messages.add(msgBean);
            }
        }
    }

    /**
     * The flush redraws the whole list before the batch. Each message then goes through
     * appendMessage, so 301 collapsing also applies inside the batch.
     */
    public void appendMessageList(List<RoomChatMsgBean> list) {
        synchronized (listLock) {
            flushPendingToVisible();
            for (RoomChatMsgBean msgBean : list) {
                // Trimming here leaves the list below 120, so the check inside appendMessage does
                // not fire again.
                if (messages.size() >= maxVisibleCount) {
                    messages.remove(0);
                    notifyItemRemoved(0);
                }
                appendMessage(msgBean);
            }
        }
    }

    public void addPendingMessage(RoomChatMsgBean msgBean) {
        synchronized (pendingLock) {
            // While paused, the buffer keeps up to 500 messages to catch up on later; otherwise it
            // keeps up to 120. In both cases the oldest message is dropped first.
            int maxCount = paused ? maxMessageCount : maxVisibleCount;
            if (pendingMessages.size() >= maxCount) {
                pendingMessages.remove(0);
            }
            pendingMessages.add(msgBean);
        }
    }

    /**
     * pendingLock is taken once per message, not once for the whole list.
     */
    public void addPendingMessages(List<RoomChatMsgBean> list) {
        for (RoomChatMsgBean msgBean : list) {
            addPendingMessage(msgBean);
        }
    }

    /**
     * 将待展示消息并入可见列表，超过上限时只保留后半部分，并刷新列表。
     */
    private void flushPendingToVisible() {
        // An empty buffer leaves both the list and the view untouched.
        if (pendingMessages.size() > 0) {
            synchronized (pendingLock) {
                messages.addAll(pendingMessages);
                pendingMessages.clear();
            }
            // Halving keeps the newest half: 100 rows plus 50 pending make 150, and subList(75,
            // 150) keeps the last 75.
            if (messages.size() >= maxVisibleCount) {
                // The result is a new list holding a copy of the newer half, so the older rows
                // are released.
                messages  = new ArrayList<>(messages.subList(messages.size() / 2, messages.size()));
            }
            notifyDataSetChanged();
        }
    }

    private void flushPendingLocked() {
        if (pendingMessages.size() > 0) {
            synchronized (pendingLock) {
                messages.addAll(pendingMessages);
                pendingMessages.clear();
            }
            // Same halving at 500: 480 rows plus 40 pending make 520, and rows 260 to 519 remain,
            // 260 in all.
            if (messages.size() >= maxMessageCount) {
                messages  = new ArrayList<>(messages.subList(messages.size() / 2, messages.size()));
            }
        }
    }

    /**
     * Merges pending items and redraws the whole list. Both steps run while holding listLock.
     */
    public void commitPendingMessages() {
        synchronized (listLock) {
            flushPendingLocked();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RoomChatViewHolder holder;
        // The keys are the values returned by getItemViewType; 100 and any unknown type fall back
        // to the normal row.
        switch (type) {
            case 200: {
                holder = new LiveChatSystemMsgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_sys_msg, parent, false));
            } break;
            case 400: {
                holder = new LiveChatGuideHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_guide, parent, false));
            } break;
            case 304: {
                holder = new LiveChatActionGiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_action_gift, parent, false));
            } break;
            case 306: {
                holder = new GiftBoxHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_action_gift_from_box, parent, false));
            } break;
            case 307: {
                holder = new RebateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_action_gift_from_box_with_rebate, parent, false));
            } break;
            case 308:
            case 309: {
                holder = new RpHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_comment_red_packet, parent, false));
            } break;
            case 301:
            case 302:
            case 303:
            case 305: {
                // Only action holders also receive the live model.
                holder = new LiveChatActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_action, parent, false), liveModel);
            } break;
            case 100:
            default: {
                holder = new LiveChatNormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item_normal, parent, false));
            } break;
        }
        // Only holders created for the room owner get textSizeEnabled.
        holder.textSizeEnabled = owner;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RoomChatViewHolder firstViewHolder = (RoomChatViewHolder) holder;
        // The position indexes the current shown list directly.
        RoomChatMsgBean curtMessage = messages.get(i);
        firstViewHolder.bind(curtMessage);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        RoomChatMsgBean msgBean = messages.get(position);
        if (msgBean.chatType == 300) {
            return msgBean.chatActionType;
        }
        return msgBean.chatType;
    }
}
