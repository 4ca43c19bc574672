/*
 * Builds and shows one flat list of country rows for a RecyclerView, in one of three modes picked
 * by the constructor: settings, billboard, or region mode driven by a RegionsBean. Each
 * constructor loads a name-to-code map, and then buildItems fills items in one pass. It adds hot
 * rows first, then pushes location and custom-choice rows to the front, then adds a letter header
 * before each new initial followed by the country rows. Each row's ItemType ordinal is also its
 * RecyclerView view type, which onCreateViewHolder maps to a holder class and onBindViewHolder
 * fills in. Clicks are reported through SelectListener, which must be set before any row is
 * tapped.
 */
package com.lorrenia.quasato.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode keys passed from the loaders to buildItems and addSectionItems; they are compared with
     * equals, so only the string content matters.
     */
    private static String TYPE_SETTINGS = "settings";
    private static String TYPE_BILLBOARD = "billboard";
    private static String TYPE_DISCOVER = "discover";

    /**
     * Ordinals are stored in each CountryItem and returned as view types: CHARACTER 0, CONTACT 1,
     * DIY 2, LOC 3, HOT 4. Reordering the constants changes these numbers.
     */
    public enum ItemType {
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT,
        ITEM_TYPE_DIY,
        ITEM_TYPE_LOC,
        ITEM_TYPE_HOT
    }

    /**
     * Rows in display order; every adapter position indexes into this list.
     */
    private List<CountryItem> items;
    /**
     * Section headers added so far (upper-case letters and "#"); positionOf only searches for
     * values listed here.
     */
    private List<String> sectionLetters;
    private LayoutInflater inflater;
    private SelectListener listener;
    /**
     * Keys of nameToCode sorted with CountryComparator; this stays null in region mode.
     */
    private ArrayList<String> countryNames = null;
    /**
     * Display name to country code, parsed from the country.json asset.
     */
    private HashMap<String, String> nameToCode;
    /**
     * When true, the LOC row is drawn highlighted with its icon shown, because the stored custom
     * choice equals the LOC row's country and so no separate DIY row was added.
     */
    private boolean locationSelected = false;
    private boolean regionMode = false;// 地区模式
    private RegionsBean regionsBean = null;//地区排序数据信息
    /**
     * Typed as Object so buildItems can take plain names here and CountryBean entries in
     * provinceItems.
     */
    private List<Object> allItems = new ArrayList<>();
    private List<Object> provinceItems = new ArrayList<>();

    /**
     * Settings mode: every country from the asset plus rows for the stored location and custom
     * choice.
     */
    public CountryAdapter(Context context) {
        items = new ArrayList<>();
        sectionLetters = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        nameToCode = CountryUtils.parseCountries(context);
        countryNames = CountryUtils.keysOf(nameToCode);
        Collections.sort(countryNames, new CountryComparator());
        allItems.clear();
        allItems.addAll(countryNames);
        loadCountries(false);
        regionMode = false;
    }

    /**
     * Region mode: rows come from the bean's province list, hot list, location and selected
     * entries, so regionsBean must be non-null. regionMode routes clicks to onRegionSelected.
     */
    public CountryAdapter(Context context, RegionsBean regionsBean) {
        items = new ArrayList<>();
        sectionLetters = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        nameToCode = CountryUtils.parseCountries(context);
        this.regionsBean = regionsBean;
        loadRegions(this.regionsBean);
        regionMode = true;
    }

    /**
     * Same as the first constructor, but true selects billboard mode; a null argument throws
     * NullPointerException when it is unboxed.
     */
    public CountryAdapter(Context context, Boolean isBillboard) {
        items = new ArrayList<>();
        sectionLetters = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        nameToCode = CountryUtils.parseCountries(context);
        countryNames = CountryUtils.keysOf(nameToCode);
        Collections.sort(countryNames, new CountryComparator());
        allItems.clear();
        allItems.addAll(countryNames);
        loadCountries(isBillboard);
        regionMode = false;
    }

    private void loadRegions(RegionsBean regionsBean) {
        provinceItems.clear();
        provinceItems.addAll(regionsBean.provinceList);
        buildItems(provinceItems, TYPE_DISCOVER);
    }

    private void loadCountries(boolean isBillboard) {
        buildItems(allItems, isBillboard ? TYPE_BILLBOARD : TYPE_SETTINGS);
    }

    /**
     * Clears both lists first so that items and sectionLetters always describe the same rows. A
     * String is looked up in nameToCode for its code, a CountryBean supplies its own name and
     * code, and any other type is skipped. A letter header is emitted only at the first name with
     * that initial, so the input must be sorted for each letter to form one block.
     */
    private void buildItems(List<Object> objects, String type) {
        items.clear();
        sectionLetters.clear();
        addSectionItems(type);
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof String) {
                String name = (String) objects.get(i);
                addContact(name, nameToCode.get(name), type);
            } else if (objects.get(i) instanceof CountryBean) {
                CountryBean bean = (CountryBean) objects.get(i);
                addContact(bean.name, bean.code, type);
            }
        }
    }

    /**
     * Hot rows are appended first, and the later rows use add(0, …), so they end up above the hot
     * rows. The DIY row is inserted at index 0 after the LOC row, so DIY ends on top. Example in
     * settings mode with location code "FR" and a different custom code "DE": items start
     * [DIY(name of DE), LOC(name of FR), …].
     */
    private void addSectionItems(String type) {
        this.addHotItems();
        String code = "";
        if (type.equals(TYPE_DISCOVER)) {
            //discover
            CountryBean bean = regionsBean.location;
            if (null != bean) {
                code = bean.name;
                items.add(0, new CountryItem(code, ItemType.ITEM_TYPE_LOC.ordinal(), bean.code));
            }
            CountryBean diyBean = regionsBean.selectedBean;
            if (null != diyBean) {
                code = diyBean.name;
                items.add(0, new CountryItem(code, ItemType.ITEM_TYPE_DIY.ordinal(), diyBean.code));
            }
        } else if (type.equals(TYPE_SETTINGS)) {
            // settings
            if (!TextUtils.isEmpty(UserPreferences.INSTANCE.getLocationCountryCode())) {
                code = UserPreferences.INSTANCE.getLocationCountryCode();
                code = CountryUtils.findKeyByValue(nameToCode, code);
                items.add(0, new CountryItem(code, ItemType.ITEM_TYPE_LOC.ordinal(), UserPreferences.INSTANCE.getLocationCountryCode()));
            }
            if (!TextUtils.isEmpty(UserPreferences.INSTANCE.getDiyCountryCode())) {
                // When the custom code equals the location code, no DIY row is added and the LOC
                // row is highlighted instead.
                if (!UserPreferences.INSTANCE.getDiyCountryCode().equals(UserPreferences.INSTANCE.getLocationCountryCode())) {
                    code = UserPreferences.INSTANCE.getDiyCountryCode();
                    code = CountryUtils.findKeyByValue(nameToCode, code);
                    // A custom code with no matching name adds no row.
                    if (!code.isEmpty()) {
                        locationSelected = false;
                        items.add(0, new CountryItem(code, ItemType.ITEM_TYPE_DIY.ordinal()));
                    }
                } else {
                    locationSelected = true;
                }
            }
        } else {
            // billBoard
            if (!TextUtils.isEmpty(UserPreferences.INSTANCE.getDiyCountryCode())) {
                code = UserPreferences.INSTANCE.getDiyCountryCode();
                code = CountryUtils.findKeyByValue(nameToCode, code);
                items.add(0, new CountryItem(code, ItemType.ITEM_TYPE_LOC.ordinal(), UserPreferences.INSTANCE.getDiyCountryCode()));
            }
            if (!TextUtils.isEmpty(AppPreferences2.INSTANCE.getBillBoardCountry2())) {
                if (!AppPreferences2.INSTANCE.getBillBoardCountry2().equals(UserPreferences.INSTANCE.getDiyCountryCode())) {
                    code = AppPreferences2.INSTANCE.getBillBoardCountry2();
                    code = CountryUtils.findKeyByValue(nameToCode, code);
                    if (!code.isEmpty()) {
                        locationSelected = false;
                        items.add(0, new CountryItem(code, ItemType.ITEM_TYPE_DIY.ordinal()));
                    }
                } else {
                    locationSelected = true;
                }
            }
        }
    }

    /**
     * 添加热门选项
     */
    private void addHotItems() {
        // Only the region constructor sets regionsBean, so the other modes never get hot rows. The
        // HOT item has an empty name and acts as the block's header. The hot countries themselves
        // use the CONTACT type, so they are drawn and clicked like ordinary name rows.
        if (null != regionsBean && regionsBean.hotList.size() > 0) {
            this.items.add(new CountryItem("", ItemType.ITEM_TYPE_HOT.ordinal()));
            for (int i = 1; i <= regionsBean.hotList.size(); i++) {
                this.items.add(new CountryItem(regionsBean.hotList.get(i - 1).name, ItemType.ITEM_TYPE_CONTACT.ordinal(), regionsBean.hotList.get(i - 1).code));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the four tested here falls through to DiyViewHolder, which
        // covers ITEM_TYPE_DIY.
        if (viewType == ItemType.ITEM_TYPE_CHARACTER.ordinal()) {
            return new LetterViewHolder(inflater.inflate(R.layout.country_item_letter, parent, false));
        } else if (viewType == ItemType.ITEM_TYPE_CONTACT.ordinal()) {
            return new NameViewHolder(inflater.inflate(R.layout.country_item_name, parent, false));
        } else if (viewType == ItemType.ITEM_TYPE_LOC.ordinal()) {
            return new LocViewHolder(inflater.inflate(R.layout.country_item_loc, parent, false));
        } else if (viewType == ItemType.ITEM_TYPE_HOT.ordinal()) {
            return new HotViewHolder(inflater.inflate(R.layout.country_item_hot, parent, false));
        } else {
            return new DiyViewHolder(inflater.inflate(R.layout.country_item_diy, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Letter and DIY rows get no click listener; the other listeners capture the position at
        // bind time.
        if (holder instanceof LetterViewHolder) {
            ((LetterViewHolder) holder).letterText.setText(items.get(position).getName());
        } else if (holder instanceof NameViewHolder) {
            ((NameViewHolder) holder).nameText.setText(items.get(position).getName());
            ((NameViewHolder) holder).nameText.setOnClickListener(view -> onNameClick(position, view));
        } else if (holder instanceof LocViewHolder) {
            ((LocViewHolder) holder).locText.setText(items.get(position).getName());
            // The highlight follows locationSelected, which is fixed when the list is built.
            if (locationSelected) {
                ((LocViewHolder) holder).locText.setTextColor(ResourceUtils.getColor2(R.color.common_base_color));
                ((LocViewHolder) holder).locDiyIcon.setVisibility(View.VISIBLE);
            } else {
                ((LocViewHolder) holder).locDiyIcon.setVisibility(View.GONE);
            }
            ((LocViewHolder) holder).rootView.setOnClickListener(view -> onLocClick(position, view));
        } else if (holder instanceof HotViewHolder) {
            ((HotViewHolder) holder).hotText.setText(items.get(position).getName());
            ((HotViewHolder) holder).hotText.setOnClickListener(view -> onHotClick(position, view));
        } else if (holder instanceof DiyViewHolder) {
            ((DiyViewHolder) holder).diyText.setText(items.get(position).getName());
        }
    }

    /**
     * In region mode the row's getName() and getLabel() values are passed to onRegionSelected as
     * code and name. Otherwise the whole CountryItem goes to onItemClick.
     */
    private void onNameClick(int position, View view) {
        String code = items.get(position).getName();
        String name = items.get(position).getLabel();
        if (this.regionMode) {
            listener.onRegionSelected(code, name);
        } else {
            listener.onItemClick(items.get(position));
        }
    }

    /**
     * Same routing as onNameClick, but it is attached to the LOC row's root layout rather than its
     * text.
     */
    private void onLocClick(int position, View view) {
        String code = items.get(position).getName();
        String name = items.get(position).getLabel();
        if (this.regionMode) {
            listener.onRegionSelected(code, name);
        } else {
            listener.onItemClick(items.get(position));
        }
    }

    /**
     * Bound only to the HOT header row, and it does nothing outside region mode.
     */
    private void onHotClick(int position, View view) {
        if (this.regionMode) {
            String code = items.get(position).getName();
            String name = items.get(position).getLabel();
            listener.onRegionSelected(code, name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getIndex();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Returns the position of the header row for a section letter such as "B", or -1 for an empty
     * string or a letter with no section. It scans from the top and returns the first row whose
     * name equals the letter.
     */
    public int positionOf(String object) {
        if (!TextUtils.isEmpty(object) && sectionLetters.contains(object)) {
            for (int i = 0; i < items.size(); i++) {
                String name = items.get(i).getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(object)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onItemClick(CountryItem item);

        void onRegionSelected(String code, String name);
    }

    /**
     * Appends a country row, preceded by a section header the first time its initial appears. name
     * must be non-empty because charAt(0) is read.
     */
    private void addContact(String name, String countryCode, String type) {
        String sectionLetter = "" + name.charAt(0);
        sectionLetter = sectionLetter.toUpperCase();
        if (!sectionLetters.contains(sectionLetter)) {
            // For a one-character string, hashCode equals that character's value, so this tests A
            // to Z. Example: "chile" gives "C", while "Åland" starts with Å (197), above Z (90),
            // and so it falls under "#".
            if ((sectionLetter.hashCode() >= "A".hashCode()) && (sectionLetter.hashCode() <= "Z".hashCode())) {
                sectionLetters.add(sectionLetter);
                items.add(new CountryItem(sectionLetter, ItemType.ITEM_TYPE_CHARACTER.ordinal()));
            } else {
                // All initials outside A to Z share a single "#" header, created only once.
                if (!sectionLetters.contains("#")) {
                    sectionLetters.add("#");
                    items.add(new CountryItem("#", ItemType.ITEM_TYPE_CHARACTER.ordinal()));
                }
            }
        }
        items.add(new CountryItem(name, ItemType.ITEM_TYPE_CONTACT.ordinal(), countryCode));
    }
}
