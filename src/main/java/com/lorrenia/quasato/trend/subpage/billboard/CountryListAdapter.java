/*
 * Builds a letter-indexed list of region names for a RecyclerView, with location rows at the top.
 * The constructor takes a name-to-code map and a sorted name list from one of two sources,
 * depending on isGlobal. buildItems then lays out the rows: the location rows first, then, for
 * each name, a letter header row when its first letter is new, followed by the name row. Each
 * row's view type is the int stored in its CountryItem, and onCreateViewHolder maps that int to
 * one of four holders. Name and location rows pass clicks to the listener, which must be set
 * before any click arrives.
 */
package com.lorrenia.quasato.trend.subpage.billboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.country.CountryAdapter;
import com.lorrenia.quasato.country.CountryComparator;
import com.lorrenia.quasato.country.CountryItem;
import com.lorrenia.quasato.country.DiyViewHolder;
import com.lorrenia.quasato.country.LetterViewHolder;
import com.lorrenia.quasato.country.LocViewHolder;
import com.lorrenia.quasato.country.NameViewHolder;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.trend.tabchannel.CountryListModel;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 增加位置和自定义
 */
public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; the index in this list is the adapter position.
     */
    private List<CountryItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * First letters that already have a header row, in the order they were added. "#" covers every
     * first letter outside A to Z, and findPosition only looks for letters listed here.
     */
    private List<String> letters = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Looks up a code when a source entry is a plain String name.
     */
    private final HashMap<String, String> codeMap;
    /**
     * True when the stored selected location equals the default one; binding then highlights every
     * location row and shows its icon.
     */
    private boolean hasSelectedLocation = false;
    /**
     * Entries may be String names or CountryBean objects; buildItems ignores any other type.
     */
    private List<Object> sourceList = new ArrayList<>();
    private boolean isGlobal = false;

    public CountryListAdapter(Context context, boolean isGlobal) {
        inflater = LayoutInflater.from(context);
        this.isGlobal = isGlobal;
        if (isGlobal) {
            codeMap = ProvinceRepository.Companion.getNameToCodeMap();
            List<String> tempList = ProvinceRepository.Companion.getProvinceNames();
            // Sorting is skipped for zero or one name; with more, the list returned by the
            // repository is sorted in place.
            if (tempList.size() > 1) {
                Collections.sort(tempList, new CountryComparator());
            }
            sourceList.clear();
            sourceList.addAll(tempList);
        } else {
            codeMap = ProvinceHelper.Companion.getProvinceMap();
            // Called before the name list is read; the same repository resolves codes to names for
            // the non-global location rows.
            CountryListModel.ProvinceRepository.loadProvinces();
            List<String> tempList = ProvinceHelper.Companion.getProvinceNames();
            if (tempList.size() > 1) {
                Collections.sort(tempList, new CountryComparator());
            }
            sourceList.clear();
            sourceList.addAll(tempList);
        }

        // Rows are built only here, since refreshItems is private and this is its only caller.
        refreshItems();
    }

    private void refreshItems() {
        buildItems(sourceList);
    }

    private void buildItems(List<Object> tempList) {
        // Both lists are reset together. If letters kept old entries, a rebuild would skip their
        // header rows.
        items.clear();
        letters.clear();
        // items is empty at this point, so the location rows end up above every name.
        addLocationItems();
        // For example, with sorted names "Alpha", "Avon", "Bram", the rows after the location rows
        // are A, Alpha, Avon, B, Bram.
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i) instanceof String) {
                String name = (String) tempList.get(i);
                // A name missing from codeMap gets a null code.
                addContact(name, codeMap.get(name));
            } else if (tempList.get(i) instanceof CountryBean) {
                CountryBean bean = (CountryBean) tempList.get(i);
                addContact(bean.name, bean.code);
            }
        }
    }

    /**
     * Every insert goes to index 0, so the row added last ends up first. In global mode the final
     * order is: the subtitle row, then the selected location if it differs from the default, then
     * the default location.
     */
    private void addLocationItems() {
        if (isGlobal) {
            String defaultCountryName = UserPreferences.instance.getDefaultFamilyProvinceName();
            String countryName = UserPreferences.instance.getFamilyProvinceName();
            String manuallyEnteredName = UserPreferences.instance.getFamilyCountryName();

            if (!TextUtils.isEmpty(defaultCountryName)) {
                items.add(0, new CountryItem(defaultCountryName, CountryAdapter.ItemType.ITEM_TYPE_LOC.ordinal(), ProvinceRepository.Companion.getCodeByName(defaultCountryName)));
            }
            if (!TextUtils.isEmpty(countryName)) {
                if (!countryName.equals(defaultCountryName)) {
                    // Different selected and default names: the selection gets its own DIY row and
                    // the default row stays unhighlighted.
                    hasSelectedLocation = false;
                    items.add(0, new CountryItem(countryName, CountryAdapter.ItemType.ITEM_TYPE_DIY.ordinal(), ProvinceRepository.Companion.getCodeByName(countryName)));
                } else {
                    // Same name: no extra row is added, and the default row is highlighted when
                    // bound.
                    hasSelectedLocation = true;
                }
            }
            // The subtitle row is a DIY row, which has no click handler, only when both the
            // manually entered name and the selected name are empty. Otherwise it is a CONTACT
            // row, which binds as a clickable name row with an empty code.
            if (TextUtils.isEmpty(manuallyEnteredName) && TextUtils.isEmpty(countryName)) {
                items.add(0, new CountryItem(ResourceUtils.getString3(R.string.recording_edit_location_subtitle), ItemType.ITEM_TYPE_DIY.ordinal(), ""));
            } else {
                items.add(0, new CountryItem(ResourceUtils.getString3(R.string.recording_edit_location_subtitle), ItemType.ITEM_TYPE_CONTACT.ordinal(), ""));
            }
        } else {
            // Non-global mode adds no subtitle row. For example, default code X and selected code
            // Y give the rows: name of Y as DIY, then name of X as LOC. If both are X, only the
            // LOC row appears and the flag becomes true.
            String defaultCode = UserPreferences.instance.getDefaultProvinceCode();
            String provinceCode = UserPreferences.instance.getProvinceCode();
            if (!TextUtils.isEmpty(defaultCode)) {
                items.add(0, new CountryItem(CountryListModel.ProvinceRepository.getNameByCode(defaultCode), CountryAdapter.ItemType.ITEM_TYPE_LOC.ordinal(), defaultCode));
            }
            if (!TextUtils.isEmpty(provinceCode)) {
                String name = CountryListModel.ProvinceRepository.getNameByCode(provinceCode);
                // The selected row is skipped when its code resolves to an empty name; the default
                // row has no such check.
                if (!TextUtils.isEmpty(name)) {
                    if (!provinceCode.equals(defaultCode)) {
                        hasSelectedLocation = false;
                        items.add(0, new CountryItem(name, CountryAdapter.ItemType.ITEM_TYPE_DIY.ordinal(), provinceCode));
                    } else {
                        hasSelectedLocation = true;
                    }
                }
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than letter, name or location falls through to the DIY holder, which
        // includes ITEM_TYPE_DIY itself.
        if (viewType == ItemType.ITEM_TYPE_CHARACTER.ordinal())
            return new LetterViewHolder(inflater.inflate(R.layout.country_item_letter, parent, false));
        if (viewType == ItemType.ITEM_TYPE_CONTACT.ordinal())
            return new NameViewHolder(inflater.inflate(R.layout.country_item_name, parent, false));
        else if (viewType == ItemType.ITEM_TYPE_LOC.ordinal())
            return new LocViewHolder(inflater.inflate(R.layout.country_item_loc, parent, false));
        else
            return new DiyViewHolder(inflater.inflate(R.layout.country_item_diy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // DIY and letter rows get text only and no click listener, so they never reach the
        // listener.
        if (holder instanceof LetterViewHolder) {
            ((LetterViewHolder) holder).letterText.setText(items.get(position).getName());
        } else if (holder instanceof NameViewHolder) {
            ((NameViewHolder) holder).nameText.setText(items.get(position).getName());
            ((NameViewHolder) holder).nameText.setOnClickListener((v) -> onContactClick(position, v));
        } else if (holder instanceof LocViewHolder) {
            ((LocViewHolder) holder).locText.setText(items.get(position).getName());
            // The highlight comes from the adapter-wide flag rather than from the row, so all
            // location rows show the same state.
            if (hasSelectedLocation) {
                ((LocViewHolder) holder).locText.setTextColor(ResourceUtils.getColor2(R.color.common_base_color));
                ((LocViewHolder) holder).locDiyIcon.setVisibility(View.VISIBLE);
            } else {
                ((LocViewHolder) holder).locDiyIcon.setVisibility(View.GONE);
            }
            ((LocViewHolder) holder).rootView.setOnClickListener((v) -> onLocationClick(position, v));
        } else if (holder instanceof DiyViewHolder) {
            ((DiyViewHolder) holder).diyText.setText(items.get(position).getName());

        }
    }

    /**
     * position is the one captured when the row was bound; listener must be non-null.
     */
    private void onContactClick(int position, View v) {
        listener.onItemClick(items.get(position));
    }

    private void onLocationClick(int position, View v) {
        listener.onItemClick(items.get(position));
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the int the row was built with, which addContact and addLocationItems set to an
        // ItemType ordinal.
        return items.get(position).getIndex();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 根据首字母在列表中寻找位置
     */
    public int findPosition(String letter) {
        // Letters are stored in uppercase or as "#", so a lowercase letter returns NO_POSITION.
        if (TextUtils.isEmpty(letter) || !letters.contains(letter))
            return RecyclerView.NO_POSITION;
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getName();
            assert name != null;
            // Returns the first row whose name equals the letter exactly. That is normally its
            // header, because a header always comes before its names.
            if (!TextUtils.isEmpty(name) && name.equals(letter)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(CountryItem item);
    }

    /**
     * 添加名称条目，首字母尚未出现时先插入字母条目
     */
    private void addContact(String name, String code) {
        // name must be non-empty, because charAt(0) throws on an empty string.
        String firstLetter = name.charAt(0) + "";
        firstLetter = firstLetter.toUpperCase();
        if (!letters.contains(firstLetter)) {
            // The hash of a one-character string equals that character's code, so this tests
            // whether the letter lies between A and Z. For example, "b" becomes "B" and passes,
            // while "1" goes to "#".
            if (firstLetter.hashCode() >= "A".hashCode() && firstLetter.hashCode() <= "Z".hashCode()) {
                letters.add(firstLetter);
                items.add(new CountryItem(firstLetter, ItemType.ITEM_TYPE_CHARACTER.ordinal()));
            } else {
                // All first letters outside A to Z share one "#" header. It is placed where the
                // first such name appears in the sorted order.
                if (!letters.contains("#")) {
                    letters.add("#");
                    items.add(new CountryItem("#", ItemType.ITEM_TYPE_CHARACTER.ordinal()));
                }
            }
        }
        // The name row is always added, directly after its header if one was just inserted.
        items.add(new CountryItem(name, ItemType.ITEM_TYPE_CONTACT.ordinal(), code));
    }

    /**
     * 条目类型:
     * - ITEM_TYPE_CHARACTER 字母
     * - ITEM_TYPE_CONTACT 名称
     * - ITEM_TYPE_DIY 自定义
     * - ITEM_TYPE_LOC 位置
     */
    public enum ItemType {
        /**
         * Ordinals serve as view types, so reordering these constants changes the int stored in
         * each new row and the mapping in onCreateViewHolder.
         */
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT,
        ITEM_TYPE_DIY,
        ITEM_TYPE_LOC
    }


}
