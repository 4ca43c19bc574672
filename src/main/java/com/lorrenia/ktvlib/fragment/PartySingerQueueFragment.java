package com.lorrenia.ktvlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.PartyPagerAdapter;
import com.lorrenia.ktvlib.binder.SingerQueueFirstViewBinder;
import com.lorrenia.ktvlib.binder.SingerQueueViewBinder;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The first page of the party room's header: the current singer and the singers waiting in the
 * queue, as the gateway's queue reports them.
 */
public class PartySingerQueueFragment extends KtvRoomFragment implements ActionCallback {
    TypeRecyclerView queueRecyclerView;
    TextView tvQueueNum;
    TextView tvQueueInfo;
    public RoomStateManager queueManager;

    private WeakReference<PartyPagerAdapter> adapterRef;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private Unbinder unbinder;

    public static PartySingerQueueFragment newInstance(PartyPagerAdapter adapter) {
        PartySingerQueueFragment fragment = new PartySingerQueueFragment();
        fragment.adapterRef = new WeakReference<>(adapter);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new PartySingerQueueFragmentInjector(() -> KtvRoomManager.INSTANCE.getRoomState()).injectMembers(this);
    }

    /**
     * The party page's presenter, or null once the page is detached from its pager.
     */
    public PartyPresenter getRoomController() {
        PartyPagerAdapter pagerAdapter = adapterRef != null ? adapterRef.get() : null;
        if (pagerAdapter != null && pagerAdapter.getHost() != null) {
            return (PartyPresenter) pagerAdapter.getHost().getPresenter();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_singer_queue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        SingerQueueFirstViewBinder singerRow = new SingerQueueFirstViewBinder(getActivity(), this);
        singerRow.setListener(this);
        SingerQueueViewBinder queuedRow = new SingerQueueViewBinder(getActivity(), this);
        queuedRow.setListener(this);
        adapter.register(Singer.class, singerRow);
        adapter.register(QueueItem.class, queuedRow);
        queueRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        queueRecyclerView.setAdapter(adapter);
        updateQueue(queueManager.getQueueResponse());
    }

    /**
     * Shows the singer first, then the queue in the gateway's order.
     */
    public void updateQueue(GetQueueRes res) {
        if (!isViewReady()) {
            return;
        }
        List<Object> items = new ArrayList<>();
        if (res != null && res.singer != null && Singer.isSingerActive(res.singer)) {
            items.add(res.singer);
            tvQueueInfo.setText(res.singer.song_name);
        } else {
            tvQueueInfo.setText("");
        }
        int waiting = res != null && res.queueItems != null ? res.queueItems.size() : 0;
        if (waiting > 0) {
            items.addAll(res.queueItems);
        }
        tvQueueNum.setText(String.valueOf(waiting));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A tap on a row: one's own waiting song leaves the queue (as any does for the room's owner and
     * admins), and the owner and admins may stop the singer on stage; each asks first.
     */
    @Override
    public void onItemClick(View view, Object item, Object... payloads) {
        boolean manager = queueManager.isOwnerOrAdmin();
        Observable<?> request = null;
        String name = null;
        if (item instanceof QueueItem && (((QueueItem) item).isMeInQueueItem() || manager)) {
            request = KtvRoomManager.INSTANCE.removeQueueItem((QueueItem) item);
            name = ((QueueItem) item).song_name;
        } else if (item instanceof Singer && manager) {
            request = KtvRoomManager.INSTANCE.finishSinging((Singer) item);
            name = ((Singer) item).song_name;
        }
        if (request == null) {
            return;
        }
        Observable<?> confirmed = request;
        AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(getContext(), null, name, ResourceUtils.getString(R.string.delete),
                (d, which) -> addDisposable(confirmed.subscribe(res -> refreshQueue(), e -> ToastUtils.showError(R.string.party_queue_option_remove_singer_failed))),
                ResourceUtils.getString(R.string.cancle), (d, which) -> d.dismiss());
        if (dialog != null) {
            dialog.show();
        }
    }

    private void refreshQueue() {
        PartyPresenter presenter = getRoomController();
        if (presenter != null) {
            presenter.requestSongQueue(0, 0L, true);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
