/*
 * Describes a fixed set of list-item model classes to code that compares list items: the classes
 * covered, the field that identifies an item, whether two items show the same content, and a
 * numeric content hash. Deep equality starts in the two-argument f, which handles identity, nulls,
 * class mismatch, lists and arrays, then passes single objects to the three-argument f for
 * per-class field checks. The one-argument f sends non-null objects to c for the hash. Classes are
 * matched exactly, so subclasses of these models fall to the default branches. The class holds no
 * state.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.f;
import com.lorrenia.common.items.LoadMoreBinder;
import com.lorrenia.common.items.LoadTipsBinder;
import com.lorrenia.common.items.LoadingItemBinder;
import com.lorrenia.common.items.NoMoreDataItemBinder;
import com.lorrenia.common.items.SectionItemBinder;
import com.lorrenia.common.items.SeparatorAdapter;
import com.lorrenia.common.items.TextItemBinder;
import com.lorrenia.common.items.TrendLoadMoreBinder;
import com.lorrenia.common.items.TrendSpaceBinder;
import com.lorrenia.common.view.container.component.LoadingMoreComponent;

import java.lang.reflect.Array;
import java.util.List;

public final class d implements f
{
    // Model classes handled by this factory
    @Override
    public Class[] f() {
        // Each of these ten classes has a key-field branch in the next method. Only three of them,
        // the loading, no-more-data and section models, get field-level equality and hash
        // branches. The other seven compare with their own equals and hash to -1.
        return new Class[]{LoadingItemBinder.LoadingModel.class, NoMoreDataItemBinder.NoMoreDataModel.class,TrendSpaceBinder.TrendSpaceModel.class,SeparatorAdapter.SeparatorItem.class,LoadTipsBinder.LoadTipsModel.class,SectionItemBinder.SectionModel.class,TextItemBinder.TextModel.class,LoadMoreBinder.LoadMoreModel.class,LoadingMoreComponent.Model.class,TrendLoadMoreBinder.TrendLoadMoreModel.class};
    }

    // Returns the key field of the given model, or null for unknown classes
    @Override
    public Object f(Object instance, Class fieldClass) {
        // fieldClass alone picks the branch and instance is cast to it unchecked, so an instance
        // of a different class throws ClassCastException. The field returned differs by model:
        // content, title, stableId or text.
        if (LoadingMoreComponent.Model.class .equals(fieldClass)) {
            return ((LoadingMoreComponent.Model) instance).content;
        }
        if (LoadMoreBinder.LoadMoreModel.class .equals(fieldClass)) {
            return ((LoadMoreBinder.LoadMoreModel) instance).title;
        }
        if (LoadingItemBinder.LoadingModel.class .equals(fieldClass)) {
            // The loading and no-more-data models are keyed by stableId, but equality and hash
            // below read only content, so two items with the same key can still compare as
            // changed.
            return ((LoadingItemBinder.LoadingModel) instance).stableId;
        }
        if (NoMoreDataItemBinder.NoMoreDataModel.class .equals(fieldClass)) {
            return ((NoMoreDataItemBinder.NoMoreDataModel) instance).stableId;
        }
        if (SectionItemBinder.SectionModel.class .equals(fieldClass)) {
            return ((SectionItemBinder.SectionModel) instance).text;
        }
        if (TextItemBinder.TextModel.class .equals(fieldClass)) {
            return ((TextItemBinder.TextModel) instance).text;
        }
        if (TrendLoadMoreBinder.TrendLoadMoreModel.class .equals(fieldClass)) {
            return ((TrendLoadMoreBinder.TrendLoadMoreModel) instance).title;
        }
        if (TrendSpaceBinder.TrendSpaceModel.class .equals(fieldClass)) {
            return ((TrendSpaceBinder.TrendSpaceModel) instance).title;
        }
        if (SeparatorAdapter.SeparatorItem.class .equals(fieldClass)) {
            return ((SeparatorAdapter.SeparatorItem) instance).title;
        }
        if (LoadTipsBinder.LoadTipsModel.class .equals(fieldClass)) {
            return ((LoadTipsBinder.LoadTipsModel) instance).title;
        }
        // Classes outside the list, including subclasses of listed ones, give null, as does a
        // listed model whose key field is null.
        return null;
    }

    @Override
    public boolean f(Object instance, Object another) {
        if (instance == another) return true;
        if (instance == null || another == null) return false;
        // Classes must match exactly, so an ArrayList never equals a LinkedList holding the same
        // elements.
        if (!instance.getClass().equals(another.getClass())) return false;
        if (instance instanceof List) {
            List list = (List) instance;
            List anotherList = (List) another;
            if (list.size() != anotherList.size()) return false;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (!f(list.get(i), anotherList.get(i))) return false;
            }
            return true;
        }
        // java.lang.reflect.Array reads both object and primitive arrays, boxing primitives, so
        // two separate int[] {1, 2} arrays compare equal here, element by element.
        if (instance.getClass().isArray()) {
            int length = Array.getLength(instance);
            if (length != Array.getLength(another)) return false;
            for (int i = 0; i < length; i++) {
                if (!f(Array.get(instance, i), Array.get(another, i))) return false;
            }
            return true;
        }
        return f(instance, another, instance.getClass());
    }

    @Override
    public boolean f(Object instance, Object another, Class fieldClass) {
        if (LoadingItemBinder.LoadingModel.class .equals(fieldClass)) {
            LoadingItemBinder.LoadingModel tester = (LoadingItemBinder.LoadingModel) instance;
            LoadingItemBinder.LoadingModel anotherTester = (LoadingItemBinder.LoadingModel) another;
            if (!f(tester.content, anotherTester.content)) return false;
            return true;
        }
        if (NoMoreDataItemBinder.NoMoreDataModel.class .equals(fieldClass)) {
            NoMoreDataItemBinder.NoMoreDataModel tester = (NoMoreDataItemBinder.NoMoreDataModel) instance;
            NoMoreDataItemBinder.NoMoreDataModel anotherTester = (NoMoreDataItemBinder.NoMoreDataModel) another;
            if (!f(tester.content, anotherTester.content)) return false;
            return true;
        }
        if (SectionItemBinder.SectionModel.class .equals(fieldClass)) {
            SectionItemBinder.SectionModel tester = (SectionItemBinder.SectionModel) instance;
            SectionItemBinder.SectionModel anotherTester = (SectionItemBinder.SectionModel) another;
            // Only the colour and the two paddings count; text, which serves as the section key,
            // does not affect equality.
            if (!f(tester.backgroundColorID, anotherTester.backgroundColorID)) return false;
            if (!f(tester.verticalPadding, anotherTester.verticalPadding)) return false;
            if (!f(tester.horizontalPadding, anotherTester.horizontalPadding)) return false;
            return true;
        }
        // Listed models without a branch here, and all other types, fall back to their own equals.
        return instance.equals(another);
    }

    @Override
    public double f(Object instance) {
        if (instance == null) return 0.0;
        return c(instance, instance.getClass());
    }

    // Content hash of the given model, or -1 for unknown classes
    @Override
    public double c(Object instance, Class fieldClass) {
        double result = 0.0;
        if (instance == null) return result;
        if (LoadingItemBinder.LoadingModel.class .equals(fieldClass)) {
            LoadingItemBinder.LoadingModel tester = (LoadingItemBinder.LoadingModel) instance;
            // Each hashed field adds its hashCode to a running double, or 12345.0 when null, so a
            // loading model with null content hashes to 12345.0.
            result += tester.content != null ? tester.content.hashCode() : 12345.0;
            return result;
        }
        if (NoMoreDataItemBinder.NoMoreDataModel.class .equals(fieldClass)) {
            NoMoreDataItemBinder.NoMoreDataModel tester = (NoMoreDataItemBinder.NoMoreDataModel) instance;
            result += tester.content != null ? tester.content.hashCode() : 12345.0;
            return result;
        }
        if (SectionItemBinder.SectionModel.class .equals(fieldClass)) {
            SectionItemBinder.SectionModel tester = (SectionItemBinder.SectionModel) instance;
            // A section model with all three fields null hashes to 3 × 12345.0 = 37035.0.
            result += tester.backgroundColorID == null ?  12345.0 : tester.backgroundColorID.hashCode();
            result += tester.verticalPadding == null ?  12345.0 : tester.verticalPadding.hashCode();
            result += tester.horizontalPadding != null ? tester.horizontalPadding.hashCode() : 12345.0;
            return result;
        }
        // The seven listed models without a branch and all unlisted classes return -1, so their
        // hashes never tell one such item from another.
        return -1;
    }
}
