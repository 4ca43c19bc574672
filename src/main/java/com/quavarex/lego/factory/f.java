/*
 * Supplies, for seven list-item model classes, an identity key, a field-by-field equality test and
 * a numeric feature value. f() lists the supported classes. f(Object, Class) returns the field
 * that pairs an old item with a new one. f(Object, Object) compares two values: it walks Lists and
 * arrays element by element, then hands objects to f(Object, Object, Class). f(Object) and
 * c(Object, Class) fold the same compared fields into one double. The class holds no fields, so
 * calls share no state and may come in any order.
 */
package com.quavarex.lego.factory;

import com.quasato.lorrenia.capturelib.capture.ui.adapter2.FilterAdapter.FilterModel;
import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter.PropsModel;
import com.quasato.lorrenia.capturelib.pickbgm.data.BgmData.BgmSelection;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter.BgmSongModel;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.NoMoreDataAdapter.NoMoreDataModel;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SearchNoMoreDataAdapter.SearchNoMoreDataModel;
import com.quasato.lorrenia.capturelib.pickbgm.adapter.SectionHeaderAdapter.SectionHeaderModel;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Every method picks its branch by exact Class equality, not instanceof, so a subclass of a listed
 * model falls through to the default branch.
 */
public final class f implements com.quavarex.lego.f {

    /**
     * 获取所有的需要对比的Data类
     *
     * @return Data类
     */
    @Override
    public Class[] f() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new Class[] {
                FilterModel.class,
                SectionHeaderModel.class,
                SearchNoMoreDataModel.class,
                NoMoreDataModel.class,
                BgmSongModel.class,
                PropsModel.class,
                BgmSelection.class,
        };
    }

    /**
     * 获取实例对象的比较字段
     * @param o 实例对象
     * @param clazz Data类
     * @return 比较字段
     */
    @Override
    public Object f(Object o, Class clazz) {
        // The cast below is only valid when o really is an instance of clazz; a mismatched pair
        // throws ClassCastException.
        if( BgmSelection.class.equals(clazz) ) {
            BgmSelection m = (BgmSelection) o;
            // The key is song, although equality for this class checks timestamp, title and
            // artist. Two selections with the same song therefore pair up, and are then reported
            // as changed if those fields differ.
            return m.song;
        } else if( BgmSongModel.class.equals(clazz) ) {
            BgmSongModel m = (BgmSongModel) o;
            return m.smId;
        } else if( NoMoreDataModel.class.equals(clazz) ) {
            NoMoreDataModel m = (NoMoreDataModel) o;
            // Both no-more-data models are keyed by style but compared on text, so a text change
            // keeps the pairing and shows as a content change.
            return m.style;
        } else if( SectionHeaderModel.class.equals(clazz) ) {
            SectionHeaderModel m = (SectionHeaderModel) o;
            return m.text;
        } else if( SearchNoMoreDataModel.class.equals(clazz) ) {
            SearchNoMoreDataModel m = (SearchNoMoreDataModel) o;
            return m.style;
        } else if( FilterModel.class.equals(clazz) ) {
            FilterModel m = (FilterModel) o;
            return m.id;
        } else if( PropsModel.class.equals(clazz) ) {
            PropsModel m = (PropsModel) o;
            return m.id;
        }
        // An unlisted class yields a null key.
        return null;
    }

    /**
     * 比较对象是否相同
     *
     * @param o1 对象1
     * @param o2 对象2
     * @return 是否相同
     */
    @Override
    public boolean f(final Object o1, final Object o2) {
        // This identity test also returns true when both arguments are null.
        if (o1 == o2) {
            return true;
        }

        if (o1 == null || o2 == null) {
            return false;
        }

        // Classes must match exactly. An ArrayList and a LinkedList holding equal elements are
        // unequal, and so are an int[] and an Integer[].
        if (!o1.getClass().equals(o2.getClass())) {
            return false;
        }

        // Lists are compared in order, so the same elements in a different order count as
        // different.
        if (o1 instanceof List) {
            List m1 = (List) o1;
            List m2 = (List) o2;

            if (m1.size() != m2.size()) {
                return false;
            }

            for (int i = 0; i < m1.size(); ++i) {
                if (!f(m1.get(i), m2.get(i))) {
                    return false;
                }
            }

            return true;
        }

        // Array.get boxes primitive elements, so each int pair is compared as Integer objects and
        // ends in the equals fallback.
        if (o1.getClass().isArray()) {
            int m1Length = Array.getLength(o1);
            int m2Length = Array.getLength(o2);

            if (m1Length != m2Length) {
                return false;
            }

            for (int i = 0; i < m1Length; ++i) {
                if (!f(Array.get(o1, i), Array.get(o2, i))) {
                    return false;
                }
            }

            return true;
        }

        // Anything else is dispatched on o1's runtime class, which equals o2's after the check
        // above.
        return f(o1, o2, o1.getClass());
    }

    /**
     * 根据实例对象和类,确认两个对象是否相同
     *
     * @param o1 对象1
     * @param o2 对象2
     * @param clazz 指定类
     * @return 是否相同
     */
    @Override
    public boolean f(Object o1, Object o2, Class clazz) {
        // Reference fields go back through f(Object, Object), so null, List, array and model
        // fields are handled recursively; primitive fields are compared with !=.
        if( FilterModel.class.equals(clazz) ) {
            FilterModel m1 = (FilterModel) o1;
            FilterModel m2 = (FilterModel) o2;

            if(m1.resId != m2.resId) {
                return false;
            }

            if( ! f(m1.name, m2.name) ) {
                return false;
            }

            if(m1.isSelected != m2.isSelected) {
                return false;
            }

            return true;
        }else if( SectionHeaderModel.class.equals(clazz) ) {
            SectionHeaderModel m1 = (SectionHeaderModel) o1;
            SectionHeaderModel m2 = (SectionHeaderModel) o2;

            if( ! f(m1.action, m2.action) ) {
                return false;
            }

            return true;
        }else if( SearchNoMoreDataModel.class.equals(clazz) ) {
            SearchNoMoreDataModel m1 = (SearchNoMoreDataModel) o1;
            SearchNoMoreDataModel m2 = (SearchNoMoreDataModel) o2;

            if( ! f(m1.text, m2.text) ) {
                return false;
            }

            return true;
        }else if( NoMoreDataModel.class.equals(clazz) ) {
            NoMoreDataModel m1 = (NoMoreDataModel) o1;
            NoMoreDataModel m2 = (NoMoreDataModel) o2;

            if( ! f(m1.text, m2.text) ) {
                return false;
            }

            return true;
        }else if( BgmSongModel.class.equals(clazz) ) {
            BgmSongModel m1 = (BgmSongModel) o1;
            BgmSongModel m2 = (BgmSongModel) o2;

            if( ! f(m1.url, m2.url) ) {
                return false;
            }

            if( ! f(m1.song, m2.song) ) {
                return false;
            }

            if(m1.playing != m2.playing) {
                return false;
            }

            if(m1.inUse != m2.inUse) {
                return false;
            }

            if(m1.startTime != m2.startTime) {
                return false;
            }

            if( ! f(m1.video, m2.video) ) {
                return false;
            }

            if( ! f(m1.coverUrl, m2.coverUrl) ) {
                return false;
            }

            if(m1.lyricOffset != m2.lyricOffset) {
                return false;
            }

            if(m1.status != m2.status) {
                return false;
            }

            if(m1.duration != m2.duration) {
                return false;
            }

            if( ! f(m1.userName, m2.userName) ) {
                return false;
            }

            if( ! f(m1.selected, m2.selected) ) {
                return false;
            }

            if( ! f(m1.userId, m2.userId) ) {
                return false;
            }

            if(m1.adapterPosition != m2.adapterPosition) {
                return false;
            }

            if(m1.wavePlaying != m2.wavePlaying) {
                return false;
            }

            if(m1.autoPlay != m2.autoPlay) {
                return false;
            }

            if(m1.ready != m2.ready) {
                return false;
            }

            return true;
        }else if( PropsModel.class.equals(clazz) ) {
            PropsModel m1 = (PropsModel) o1;
            PropsModel m2 = (PropsModel) o2;

            if( ! f(m1.iconUrl, m2.iconUrl) ) {
                return false;
            }

            if( ! f(m1.name, m2.name) ) {
                return false;
            }

            if(m1.downloadState != m2.downloadState) {
                return false;
            }

            if(m1.isSelected != m2.isSelected) {
                return false;
            }

            return true;
        }else if( BgmSelection.class.equals(clazz) ) {
            BgmSelection m1 = (BgmSelection) o1;
            BgmSelection m2 = (BgmSelection) o2;

            if(m1.timestamp != m2.timestamp) {
                return false;
            }

            if( ! f(m1.title, m2.title) ) {
                return false;
            }

            if( ! f(m1.artist, m2.artist) ) {
                return false;
            }

            return true;
        }

        // For unlisted classes such as String, equals decides. Through f(Object, Object) o1 is
        // never null here; a direct call with a null o1 throws NullPointerException, and so does a
        // null model in the branches above.
        return o1.equals(o2);
    }

    /**
     * 获取实体的特征值
     * @param o 实例对象
     * @return 特征值
     */
    @Override
    public double f(Object o) {
        // A null object gets the feature 0.
        if (o == null) {
            return 0;
        }

        // The feature is computed for the runtime class, so a declared supertype has no effect.
        return c(o, o.getClass());
    }

    /**
     * 通过类class获取实体的特征值
     *
     * @param o 实例对象
     * @param clazz 实例对象class
     * @return 特征值
     */
    @Override
    public double c(Object o, Class clazz) {
        // This check repeats the null rule for callers that invoke c directly.
        if (o == null) {
            return 0;
        }

        // Each field adds a term: numbers are scaled by 1000, booleans add 2335 or 1214, and
        // references add their hashCode or 12345 when null. For example, a FilterModel with resId
        // 3, a null name and isSelected true gives 3000 + 12345 + 2335 = 17680.
        double feature = 0;
        // The fields used here are the same ones f(Object, Object, Class) compares for each class,
        // so any field that makes two items unequal also feeds their features.
        if( BgmSelection.class.equals(clazz) ) {
            BgmSelection m = (BgmSelection) o;
            feature += 1000 * m.timestamp;
            feature += m.title == null ? 12345 : m.title.hashCode();
            feature += m.artist == null ? 12345 : m.artist.hashCode();
        }else if( BgmSongModel.class.equals(clazz) ) {
            BgmSongModel m = (BgmSongModel) o;
            feature += m.url == null ? 12345 : m.url.hashCode();
            feature += m.song == null ? 12345 : m.song.hashCode();
            feature += m.playing ? 2335 : 1214;
            feature += m.inUse ? 2335 : 1214;
            feature += 1000 * m.startTime;
            feature += m.video == null ? 12345 : m.video.hashCode();
            feature += m.coverUrl == null ? 12345 : m.coverUrl.hashCode();
            // The 1000L literal makes this multiplication, and the one for duration, run in long
            // arithmetic, so the product cannot wrap at int range before it becomes a double.
            feature += 1000L * m.lyricOffset;
            feature += 1000 * m.status;
            feature += 1000L * m.duration;
            feature += m.userName == null ? 12345 : m.userName.hashCode();
            feature += m.selected == null ? 12345 : m.selected.hashCode();
            feature += m.userId == null ? 12345 : m.userId.hashCode();
            feature += 1000 * m.adapterPosition;
            feature += m.wavePlaying ? 2335 : 1214;
            feature += m.autoPlay ? 2335 : 1214;
            feature += m.ready ? 2335 : 1214;
        }else if( NoMoreDataModel.class.equals(clazz) ) {
            NoMoreDataModel m = (NoMoreDataModel) o;
            feature += m.text == null ? 12345 : m.text.hashCode();
        }else if( SectionHeaderModel.class.equals(clazz) ) {
            SectionHeaderModel m = (SectionHeaderModel) o;
            feature += m.action == null ? 12345 : m.action.hashCode();
        }else if( SearchNoMoreDataModel.class.equals(clazz) ) {
            SearchNoMoreDataModel m = (SearchNoMoreDataModel) o;
            feature += m.text == null ? 12345 : m.text.hashCode();
        }else if( FilterModel.class.equals(clazz) ) {
            FilterModel m = (FilterModel) o;
            feature += 1000 * m.resId;
            feature += m.name == null ? 12345 : m.name.hashCode();
            feature += m.isSelected ? 2335 : 1214;
        }else if( PropsModel.class.equals(clazz) ) {
            PropsModel m = (PropsModel) o;
            feature += m.iconUrl == null ? 12345 : m.iconUrl.hashCode();
            feature += m.name == null ? 12345 : m.name.hashCode();
            feature += 1000 * m.downloadState;
            feature += m.isSelected ? 2335 : 1214;
        }else {
            // An unlisted class gets the fixed value -1 instead of a sum.
            feature = -1;
        }

        return feature;
    }

}
