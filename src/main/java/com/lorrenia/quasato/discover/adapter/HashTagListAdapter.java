/*
 * Shows a ranked list of hashtags, each row with its rank and name, a post count and a diagonal
 * gradient background whose colors depend on the rank. Tapping a row opens the tag's url through
 * DeepLinkHandler. setItems stores the list by reference and redraws every row. onCreateViewHolder
 * and onBindViewHolder hand off to the public inflateViewHolder and bindViewHolder, which use the
 * shared context for inflating, for resources and for opening links.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.bean.HashItemBean;

import java.util.List;
import java.util.Locale;

public class HashTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setItems is called, and getItemCount treats null as an empty list, so no
     * row is bound before data arrives.
     */
    private List<HashItemBean> items;
    private Context context;

    public HashTagListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<HashItemBean> items){
        this.items = items;
        // Rebinds every visible row, since the whole list may have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // The parent supplies the layout params, but attach is false because RecyclerView adds the
        // row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_discover_hashtag_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final ViewHolder holder, final int position){
        final HashItemBean bean = items.get(position);
        // "%-4d" left-aligns the one-based rank in a four-character field, so position 0 with name
        // "music" shows "1   music", and ranks above 9999 widen the field.
        holder.name.setText(String.format(Locale.getDefault(), "%-4d%s", position+1 , bean.name));
        // The post count is passed as the format argument of the hash_tag_post_number string
        // resource.
        holder.num.setText(context.getResources().getString(R.string.hash_tag_post_number, bean.posts));
        // The listener captures bean, so a tap opens the url of the item most recently bound to
        // this holder.
        holder.rootLayout.setOnClickListener(v ->{
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, bean.url);
        });

        // the background gradient cycles through four color pairs by rank
        int startColor , endColor;
        startColor = context.getResources().getColor(R.color.hash_tag_bg_one_start);
        endColor = context.getResources().getColor(R.color.hash_tag_bg_one_end);
        // Picks the color pair by rank mod 4: rank 1 gets one, 2 gets two, 3 gets three, 4
        // (remainder 0) gets four, and rank 5 starts over with one.
        switch ((position+1) % 4){
            case 1:
                startColor = context.getResources().getColor(R.color.hash_tag_bg_one_start);
                endColor = context.getResources().getColor(R.color.hash_tag_bg_one_end);
                break;
            case 2:
                startColor = context.getResources().getColor(R.color.hash_tag_bg_two_start);
                endColor = context.getResources().getColor(R.color.hash_tag_bg_two_end);
                break;
            case 3:
                startColor = context.getResources().getColor(R.color.hash_tag_bg_three_start);
                endColor = context.getResources().getColor(R.color.hash_tag_bg_three_end);
                break;
            case 0:
                startColor = context.getResources().getColor(R.color.hash_tag_bg_four_start);
                endColor = context.getResources().getColor(R.color.hash_tag_bg_four_end);
                break;
            default:
                break;
        }

        // Copied into effectively final locals so the anonymous shader factory can capture them.
        int start = startColor;
        int end   = endColor;
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory(){
            @Override
            public Shader resize(int width, int height) {
                // The gradient runs diagonally from the row's top-left corner to its bottom-right
                // corner, using the root layout's current size. The start color is solid up to 10%
                // of that line and the end color from 90% on, and REPEAT only affects pixels
                // beyond the line's span.
                LinearGradient linearGradient = new LinearGradient(
                        0,
                        0,
                        holder.rootLayout.getWidth(),
                        holder.rootLayout.getHeight(),
                        new int[] {
                                start,
                                end,
                        },
                        new float[] {0.1f, 0.9f},
                        Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        // A PaintDrawable with a RectShape asks the shader factory for a new shader whenever its
        // bounds change, so the gradient is rebuilt as the row is resized.
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        holder.rootLayout.setBackground(paintDrawable);
    }

    @Override
    public int getItemViewType(int position) {
        // The first row reports view type 0 and every later row 1, which keeps the top row's
        // holders in their own recycling pool.
        if(position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, using the id on each field.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.hash_tag_layout)
        View rootLayout;
        @BindView(R.id.hash_tag_name)
        TextView name;
        @BindView(R.id.hash_tag_num)
        TextView num;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
