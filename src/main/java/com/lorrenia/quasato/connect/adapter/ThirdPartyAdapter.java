/*
 * Shows one row per third-party account in a RecyclerView: app name, platform icon, an optional
 * external user name and a status label. setData replaces the list and redraws it. bindHolder
 * chooses the connected or unconnected look from accountStatus and stores the row position in view
 * tags. The adapter itself handles clicks. A tap on the row sends that position to the
 * AccountClickListener. A tap on the status label maps the row back to a platform for the
 * OnStatusClickListener. Because the row click calls connectClicks without a null check,
 * setListeners has to run before rows can be tapped.
 */
package com.lorrenia.quasato.connect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.AccountClickListener;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyModel;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyAdapter extends RecyclerView.Adapter<ThirdPartyAdapter.ViewHolder> implements View.OnClickListener
{
    private Context context;
    private List<ThirdPartyModel> models = new ArrayList<>();
    private AccountClickListener connectClicks;
    private OnStatusClickListener listener;

    /**
     * Colours and labels are read once, when the adapter is built, through ResourceUtils rather
     * than through the passed Context.
     */
    private int grayColor = ResourceUtils.getColor(R.color.text_color_connect_gray);
    private int pinkColor = ResourceUtils.getColor(R.color.text_color_connect_pink);
    private String connectText = ResourceUtils.getString(R.string.connect);
    private String connectedText = ResourceUtils.getString(R.string.connected);
    private String editText = ResourceUtils.getString(R.string.edit);

    public interface OnStatusClickListener
    {
        /**
         * 点击状态监听器
         *
         * @param connect 点击的第三方应用
         */
        void onConnectClicked(ConnectUtil.ConnectPlatform connect);
    }

    public ThirdPartyAdapter(Context context)
    {
        this.context = context;
        models.clear();
    }

    /**
     * On click, the status listener is checked for null but the row listener is not.
     */
    public void setListeners(AccountClickListener connectClicks,
                             OnStatusClickListener statusClick)
    {
        this.connectClicks = connectClicks;
        this.listener = statusClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType)
    {
        return inflateHolder(parentView, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        bindHolder(holder, position);
    }

    public ViewHolder inflateHolder(ViewGroup parentView, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_connect_account, parentView, false);
        return new ViewHolder(view);
    }

    /**
     * 设置第三方应用数据
     *
     * @param datas 第三方应用
     */
    public void setData(List<ThirdPartyModel> datas)
    {
        // The adapter keeps its own list and copies the given items into it, so the caller's list
        // can change without affecting the rows. A null datas throws at addAll after the old items
        // are already gone.
        models.clear();
        models.addAll(datas);
        notifyDataSetChanged();
    }

    public void bindHolder(ViewHolder holder, int position)
    {
        ThirdPartyModel model = models.get(position);
        holder.appNameTxt.setText(model.appName);

        // Positions are stored under two separate keys so onClick can find the model for whichever
        // view was tapped. They are written on every bind because recycled holders move between
        // positions.
        holder.layout.setTag(R.id.key_third_party_layout, position);
        holder.statusTxt.setTag(R.id.key_disconnect, position);

        holder.layout.setOnClickListener(this);

        // 0: account not connected yet
        if (0 == model.accountStatus) {
            bindUnconnected(holder, model);
        } else {
            bindConnected(holder, model);
        }
    }

    /**
     * Any non-zero accountStatus comes here. The user name line is hidden when externalName is
     * null or empty.
     */
    private void bindConnected(ViewHolder holder, ThirdPartyModel model)
    {
        if (!TextUtils.isEmpty(model.externalName)) {
            holder.usernameTxt.setVisibility(View.VISIBLE);
            holder.usernameTxt.setText(model.externalName);
        } else {
            holder.usernameTxt.setVisibility(View.GONE);
        }
        holder.statusTxt.setTextColor(pinkColor);
        holder.statusTxt.setText(connectedText);
        // Setting a click listener makes the label clickable again, which undoes
        // setClickable(false) from a recycled unconnected row.
        holder.statusTxt.setOnClickListener(this);

        // When the app name maps to no platform, the icon is left as it was.
        ConnectUtil.ConnectPlatform platform = ConnectUtil.fromAppName(model.appName);
        if (null != platform) {
            holder.iconImg.setImageDrawable(ResourceUtils.getDrawable(platform.getConnectedIcon()));
        }
    }

    private void bindUnconnected(ViewHolder holder, ThirdPartyModel model)
    {
        holder.usernameTxt.setVisibility(View.GONE);
        holder.statusTxt.setTextColor(grayColor);
        // The contacts entry says "edit" instead of "connect" while it is not connected.
        if (ConnectUtil.ConnectPlatform.TYPE_CONTACTS.getAppName().equals(model.appName)) {
            holder.statusTxt.setText(editText);
        } else {
            holder.statusTxt.setText(connectText);
        }
        // Only clickability is switched off. A listener attached during an earlier connected bind
        // stays set but gets no taps.
        holder.statusTxt.setClickable(false);

        ConnectUtil.ConnectPlatform platform = ConnectUtil.fromAppName(model.appName);
        if (null != platform) {
            holder.iconImg.setImageDrawable(ResourceUtils.getDrawable(platform.getConnectIcon()));
        }
    }

    @Override
    public int getItemCount()
    {
        // models starts empty and is only cleared and refilled, so this returns its size.
        return null == models ? 0 : models.size();
    }

    @Override
    public void onClick(View v)
    {
        // Views are told apart by id, and each case reads the tag key that bindHolder set on that
        // view. For example, a status label bound at position 3 carries 3 under key_disconnect and
        // resolves to models.get(3).
        switch (v.getId()) {
            case R.id.item_txt_connect_status:
                int pos = (int) v.getTag(R.id.key_disconnect);
                ThirdPartyModel model = models.get(pos);
                ConnectUtil.ConnectPlatform platform = ConnectUtil.fromAppName(model.appName);
                // Nothing is reported if no status listener is set or the app name maps to no
                // platform.
                if (null != listener && null != platform) {
                    listener.onConnectClicked(platform);
                }
                break;

            case R.id.item_layout_connect:
                int position = (int) v.getTag(R.id.key_third_party_layout);
                connectClicks.onAccountClick(position);
                break;

            default:
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_icon_connect_app)
        ImageView iconImg;
        @BindView(R.id.item_txt_connect_app_name)
        TextView appNameTxt;
        @BindView(R.id.item_txt_connect_user_name)
        TextView usernameTxt;
        @BindView(R.id.item_txt_connect_status)
        TextView statusTxt;
        @BindView(R.id.item_layout_connect)
        RelativeLayout layout;

        public ViewHolder(View root)
        {
            super(root);
            ButterKnife.bind(this, root);
        }
    }
}
