/*
 * Shows three artist sections fed by a RecommendArtistPresenter: a horizontal row of recommended
 * artists, a top-three row of popular artists with a link to more, and a divided list of artist
 * labels. The presenter is handed in through setPresenter or attachPresenter and pushes data back
 * through the RecommendArtistView methods. Clicks go either to the presenter or straight to
 * ActivityJumpUtil. State shared between those callbacks and the clicks lives in view tags: tvMore
 * holds the url given to updateFollowState, and each rank image holds the Artist last shown in it.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.ArtistLabelAdapter;
import com.lorrenia.quasato.adapter.ArtistRecommendAdapter;
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;
import com.lorrenia.quasato.presenter.RecommendArtistPresenter;
import com.lorrenia.quasato.presenter.RecommendArtistView;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.decoration.LineItemDecoration;

import java.util.List;

@Deprecated
public class SingArtistFragment extends PresenterFragment implements RecommendArtistView {

    /**
     * Assigned by SingArtistFragment_ViewBinding when ButterKnife.bind runs and set back to null
     * by its unbind, so these fields are package-private and hold views only between onViewCreated
     * and onDestroyView.
     */
    @BindView(R.id.tv_recommend)
    TextView          tvRecommend;
    @BindView(R.id.rv_recommend)
    RecyclerView      rvRecommend;
    @BindView(R.id.tv_hot)
    TextView          tvHot;
    @BindView(R.id.tv_more)
    TextView          tvMore;
    @BindView(R.id.iv_rank_2)
    CircleImageView   ivRank2;
    @BindView(R.id.tv_rank_2)
    TextView          tvRank2;
    @BindView(R.id.iv_rank_1)
    CircleImageView   ivRank1;
    @BindView(R.id.tv_rank_1)
    TextView          tvRank1;
    @BindView(R.id.iv_rank_3)
    CircleImageView   ivRank3;
    @BindView(R.id.tv_rank_3)
    TextView          tvRank3;
    @BindView(R.id.rv_artist_label_list)
    RecyclerView      rvArtistLabelList;
    @BindView(R.id.container)
    ContentContainer  mContainer;

    private ArtistRecommendAdapter recommendAdapter;
    private ArtistLabelAdapter     labelAdapter;
    /**
     * Index i pairs rankImages[i] with rankTexts[i] for the artist at position i of the list given
     * to showFollowedArtists; setupViews fills both in rank order, so index 0 is the rank-1 slot.
     */
    private ImageView[]            rankImages;
    private TextView[]             rankTexts;

    /**
     * Null until attachPresenter runs; the label and warning click handlers call it directly, so
     * it has to be attached before those views can be clicked.
     */
    private RecommendArtistPresenter presenter;
    private Unbinder                 unbinder;

    @Override
    public void setPresenter(RecommendArtistPresenter presenter) {
        attachPresenter((RecommendArtistPresenter) presenter);
    }

    public static SingArtistFragment newInstance() {
        SingArtistFragment artistFragment = new SingArtistFragment();
        return artistFragment;
    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bind first: setupViews copies the bound fields into the rank arrays and would pick up
        // nulls otherwise.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        // destroy only clears the presenter's running loads; PresenterFragment.onStart starts it
        // again through start4, so it stays usable after a stop.
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws IllegalStateException on a second call, so the reference is dropped after
        // use; from here on all bound view fields are null until the next onViewCreated.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void setupViews() {
        rankImages = new ImageView[]{
                ivRank1,
                ivRank2,
                ivRank3};

        rankTexts = new TextView[]{
                tvRank1,
                tvRank2,
                tvRank3};

        rvRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new ArtistRecommendAdapter(getContext());
        rvRecommend.setAdapter(recommendAdapter);

        rvArtistLabelList.setLayoutManager(new LinearLayoutManager(getContext()));
        LineItemDecoration divider = new LineItemDecoration.Builder(getContext())
                .sizeRes(R.dimen.search_divider_size)
                .marginRes(R.dimen.search_divider_margin)
                .showLastDivider()
                .colorRes(R.color.search_divider)
                .build();
        rvArtistLabelList.addItemDecoration(divider);
        labelAdapter = new ArtistLabelAdapter(getContext());
        // Tapping a label sends its text and url to the same presenter method the 'more' link
        // uses, so both take one path.
        labelAdapter.setListener(new ArtistLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SingArtistBean.Label label) {
                presenter.onRecommendFollowChanged(label.text, label.url);
            }
        });
        rvArtistLabelList.setAdapter(labelAdapter);

        // Tapping the warning swaps it for the loading view before calling into the presenter, so
        // the user sees progress while the presenter works.
        mContainer.setWarningClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.showLoading();
                presenter.onRecommendLoaded();
                presenter.showRecommendError();
            }
        });

    }

    @OnClick({R.id.tv_more, R.id.iv_rank_1, R.id.iv_rank_2, R.id.iv_rank_3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                // The tag is the url stored by updateFollowState; it is null before that call, and
                // TextUtils.isEmpty treats null and empty alike, so the click does nothing until a
                // url has arrived.
                String profileUrl = (String) tvMore.getTag();
                if (!TextUtils.isEmpty(profileUrl)) {
                    RecorderBridge.initPageSource("library:artist_detail", "library:artist_most_popular", -1);
                    presenter.onRecommendFollowChanged(ResourceUtils.getString(R.string.artist_hot), profileUrl);
                }
                break;
            case R.id.iv_rank_1:
                // The tag is set only by showFollowedArtists, so tapping a rank image before
                // artists arrive finds null and does nothing; each branch records the page source
                // only when it really navigates.
                Artist artist1 = (Artist) ivRank1.getTag();
                if (artist1 != null) {
                    RecorderBridge.initPageSource("library:artist_detail", "library:artist_most_popular", -1);
                    ActivityJumpUtil.openSongDetailWithFrom(getContext(), artist1.name, artist1.id, 0);
                }
                break;
            case R.id.iv_rank_2:
                Artist artist2 = (Artist) ivRank2.getTag();
                if (artist2 != null) {
                    RecorderBridge.initPageSource("library:artist_detail", "library:artist_most_popular", -1);
                    ActivityJumpUtil.openSongDetailWithFrom(getContext(), artist2.name, artist2.id, 0);
                }
                break;
            case R.id.iv_rank_3:
                Artist artist3 = (Artist) ivRank3.getTag();
                if (artist3 != null) {
                    RecorderBridge.initPageSource("library:artist_detail", "library:artist_most_popular", -1);
                    ActivityJumpUtil.openSongDetailWithFrom(getContext(), artist3.name, artist3.id, 0);
                }
                break;
        }
    }

    /** RecommendArtistView start */
    @Override
    public void showRecommendArtists(List<RecommendArtistBean> recommendArtists) {
        // Calls size() on the argument, so callers pass a non-null list. A non-empty list shows
        // the title and row and switches the container to its content view; an empty list hides
        // both and leaves the container as it was.
        if (recommendArtists.size() > 0) {
            tvRecommend.setVisibility(View.VISIBLE);
            rvRecommend.setVisibility(View.VISIBLE);
            recommendAdapter.setItems(recommendArtists);
            loadRecommendArtists();
        } else {
            tvRecommend.setVisibility(View.GONE);
            rvRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFollowState(String name, String profileurl) {
        // The name is not kept; only the url is stored, as the tag onClick reads for the 'more'
        // link.
        tvMore.setTag(profileurl);
    }

    @Override
    public void showFollowedArtists(List<Artist> artists) {
        // Needs at least three artists; with fewer, the row keeps what it showed before. For five
        // artists, positions 0 to 2 fill ranks 1 to 3 and positions 3 and 4 are ignored. A null
        // entry leaves its slot untouched.
        if (artists.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                Artist artist = artists.get(i);
                if (artist != null) {
                    // One placeholder serves for both loading and failure; the Artist is then
                    // stored as the image's tag so a tap can open it.
                    GlideSdk.with(this).load(artist.profileImage).dontAnimate().placeholder(R.drawable.singer_place_holder).error(R.drawable.singer_place_holder).into(rankImages[i]);
                    rankTexts[i].setText(artist.name);
                    rankImages[i].setTag(artist);
                }
            }
        }
    }

    @Override
    public void showArtistLabels(List<SingArtistBean.Label> labels) {
        labelAdapter.setItems(labels);
    }

    @Override
    public void followArtistRequest(String followName, String followed) {
        // The whole source string is lowercased with the default locale, so followName "Pop" gives
        // "library:artists_pop".
        RecorderBridge.initPageSource("library:artist_detail", ("library:artists_" + followName).toLowerCase(), -1);
        ActivityJumpUtil.openSortArtist(getContext(), followName, followed);
    }

    @Override
    public void showRecommendLoading() {
        mContainer.showWarning();
    }

    @Override
    public void loadRecommendArtists() {
        mContainer.showContent();
    }
    /** RecommendArtistView end */

    public void attachPresenter(RecommendArtistPresenter p) {
        presenter = p;
    }
}
