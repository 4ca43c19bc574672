/*
 * Supplies, for ten list-item model classes, the field that identifies an item, a deep content
 * equality and a numeric content hash summed from chosen fields. The two-argument f handles
 * identity, nulls, class mismatch, lists and arrays, then passes single objects to the
 * three-argument f, which compares selected fields per class. The one-argument f sends non-null
 * objects to c for the hash. Classes are matched exactly, so subclasses get the default equals and
 * a -1 hash. The class keeps no state.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.f;
import com.lorrenia.livelib.filter2.FilterAdapter;
import com.lorrenia.livelib.partyrank.PartyRankAdapter;
import com.lorrenia.livelib.partyrank.StarRankItemBinder;
import com.lorrenia.livelib.props.adapter.PropsAdapter;
import com.lorrenia.livelib.room.drawer.AnchorTaskStatusAdapter;
import com.lorrenia.livelib.room.drawer.DrawerEntryAdapter;
import com.lorrenia.livelib.room.drawer.GifterAdapter;
import com.lorrenia.livelib.room.drawer.RewardAdapter;
import com.lorrenia.livelib.room.drawer.RoomMemberAdapter;
import com.lorrenia.livelib.room.pk.adapter.PkPunishPropsAdapter;

import java.lang.reflect.Array;
import java.util.List;

public final class e implements f
{
    // Model classes handled by this factory
    @Override
    public Class[] f() {
        // Classes are matched by exact equality in every method below. AnchorTaskStatusAdapter's
        // and RewardAdapter's models have no key-field branch, so their key is null.
        return new Class[]{GifterAdapter.GifterModel.class, PropsAdapter.PropModel.class,StarRankItemBinder.Model.class,FilterAdapter.FilterModel.class,PartyRankAdapter.Model.class,PkPunishPropsAdapter.PropsItem.class,RoomMemberAdapter.RoomMemberState.class,AnchorTaskStatusAdapter.AnchorTaskStatusItem.class,DrawerEntryAdapter.EntryModel.class,RewardAdapter.RoomNoticeState.class};
    }

    // Returns the key field of the given model, or null for unknown classes
    @Override
    public Object f(Object instance, Class fieldClass) {
        // The cast assumes instance is of fieldClass. Every model is keyed by its id.
        if (PkPunishPropsAdapter.PropsItem.class .equals(fieldClass)) {
            // PkPunishPropsAdapter.PropsItem is keyed by id, but equality and hash below read only
            // iconUrl, so changes to other fields leave the item equal.
            return ((PkPunishPropsAdapter.PropsItem) instance).id;
        }
        if (DrawerEntryAdapter.EntryModel.class .equals(fieldClass)) {
            return ((DrawerEntryAdapter.EntryModel) instance).id;
        }
        if (RoomMemberAdapter.RoomMemberState.class .equals(fieldClass)) {
            // Unlike the other branches, RoomMemberState returns its uid field.
            return ((RoomMemberAdapter.RoomMemberState) instance).uid;
        }
        if (FilterAdapter.FilterModel.class .equals(fieldClass)) {
            return ((FilterAdapter.FilterModel) instance).id;
        }
        if (PropsAdapter.PropModel.class .equals(fieldClass)) {
            return ((PropsAdapter.PropModel) instance).id;
        }
        if (PartyRankAdapter.Model.class .equals(fieldClass)) {
            return ((PartyRankAdapter.Model) instance).id;
        }
        if (StarRankItemBinder.Model.class .equals(fieldClass)) {
            return ((StarRankItemBinder.Model) instance).id;
        }
        // GifterModel also has no branch above and so gets a null key, as do classes outside the
        // list and listed models whose key field is null.
        return null;
    }

    @Override
    public boolean f(Object instance, Object another) {
        // Reference identity comes first, so two nulls compare equal.
        if (instance == another) return true;
        if (instance == null || another == null) return false;
        // Exact class match is required, so a subclass instance never equals an instance of its
        // parent class, and an ArrayList never equals a LinkedList.
        if (!instance.getClass().equals(another.getClass())) return false;
        if (instance instanceof List) {
            List list = (List) instance;
            List anotherList = (List) another;
            if (list.size() != anotherList.size()) return false;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Elements recurse through this same method, so nested lists, arrays and model
                // items follow the same rules.
                if (!f(list.get(i), anotherList.get(i))) return false;
            }
            return true;
        }
        // Array reflection covers primitive arrays too, boxing each element, so two distinct
        // long[] {3} arrays compare equal here.
        if (instance.getClass().isArray()) {
            int length = Array.getLength(instance);
            if (length != Array.getLength(another)) return false;
            for (int i = 0; i < length; i++) {
                if (!f(Array.get(instance, i), Array.get(another, i))) return false;
            }
            return true;
        }
        // Single objects go to the per-class comparison, keyed on their runtime class.
        return f(instance, another, instance.getClass());
    }

    @Override
    public boolean f(Object instance, Object another, Class fieldClass) {
        // Both casts match on the path from the two-argument f, which has already checked that the
        // classes agree. Object fields recurse through the two-argument f, fields compared with !=
        // are checked directly, and the first difference returns false.
        if (GifterAdapter.GifterModel.class .equals(fieldClass)) {
            GifterAdapter.GifterModel tester = (GifterAdapter.GifterModel) instance;
            GifterAdapter.GifterModel anotherTester = (GifterAdapter.GifterModel) another;
            // The hash in c reads the same two fields, gifter and isEmpty.
            if (!f(tester.gifter, anotherTester.gifter)) return false;
            if (tester.isEmpty != anotherTester.isEmpty) return false;
            return true;
        }
        if (PropsAdapter.PropModel.class .equals(fieldClass)) {
            PropsAdapter.PropModel tester = (PropsAdapter.PropModel) instance;
            PropsAdapter.PropModel anotherTester = (PropsAdapter.PropModel) another;
            if (!f(tester.iconUrl, anotherTester.iconUrl)) return false;
            if (!f(tester.name, anotherTester.name)) return false;
            // The key id is not compared, so two props with different ids but the same icon, name,
            // download state and selection compare equal.
            if (tester.downloadState != anotherTester.downloadState) return false;
            if (tester.isSelected != anotherTester.isSelected) return false;
            return true;
        }
        if (StarRankItemBinder.Model.class .equals(fieldClass)) {
            StarRankItemBinder.Model tester = (StarRankItemBinder.Model) instance;
            StarRankItemBinder.Model anotherTester = (StarRankItemBinder.Model) another;
            // This model and PartyRankAdapter.Model compare the same three fields, userBean,
            // rankType and scoreType, and c hashes both the same way.
            if (!f(tester.userBean, anotherTester.userBean)) return false;
            if (!f(tester.rankType, anotherTester.rankType)) return false;
            if (tester.scoreType != anotherTester.scoreType) return false;
            return true;
        }
        if (FilterAdapter.FilterModel.class .equals(fieldClass)) {
            FilterAdapter.FilterModel tester = (FilterAdapter.FilterModel) instance;
            FilterAdapter.FilterModel anotherTester = (FilterAdapter.FilterModel) another;
            // resId, name and isSelected count here; the key id does not.
            if (tester.resId != anotherTester.resId) return false;
            if (!f(tester.name, anotherTester.name)) return false;
            if (tester.isSelected != anotherTester.isSelected) return false;
            return true;
        }
        if (PartyRankAdapter.Model.class .equals(fieldClass)) {
            PartyRankAdapter.Model tester = (PartyRankAdapter.Model) instance;
            PartyRankAdapter.Model anotherTester = (PartyRankAdapter.Model) another;
            if (!f(tester.userBean, anotherTester.userBean)) return false;
            if (!f(tester.rankType, anotherTester.rankType)) return false;
            if (tester.scoreType != anotherTester.scoreType) return false;
            return true;
        }
        if (PkPunishPropsAdapter.PropsItem.class .equals(fieldClass)) {
            PkPunishPropsAdapter.PropsItem tester = (PkPunishPropsAdapter.PropsItem) instance;
            PkPunishPropsAdapter.PropsItem anotherTester = (PkPunishPropsAdapter.PropsItem) another;
            if (!f(tester.iconUrl, anotherTester.iconUrl)) return false;
            return true;
        }
        if (AnchorTaskStatusAdapter.AnchorTaskStatusItem.class .equals(fieldClass)) {
            AnchorTaskStatusAdapter.AnchorTaskStatusItem tester = (AnchorTaskStatusAdapter.AnchorTaskStatusItem) instance;
            AnchorTaskStatusAdapter.AnchorTaskStatusItem anotherTester = (AnchorTaskStatusAdapter.AnchorTaskStatusItem) another;
            // The level takes part in equality, so every level change makes the item differ.
            if (tester.level != anotherTester.level) return false;
            if (!f(tester.icon, anotherTester.icon)) return false;
            return true;
        }
        if (RoomMemberAdapter.RoomMemberState.class .equals(fieldClass)) {
            RoomMemberAdapter.RoomMemberState tester = (RoomMemberAdapter.RoomMemberState) instance;
            RoomMemberAdapter.RoomMemberState anotherTester = (RoomMemberAdapter.RoomMemberState) another;
            // Four display fields are compared but not the key uid, so two members with different
            // uids and identical avatar and pendant fields compare equal.
            if (!f(tester.avatar, anotherTester.avatar)) return false;
            if (!f(tester.pendantUrl, anotherTester.pendantUrl)) return false;
            if (!f(tester.pendantSmallRes, anotherTester.pendantSmallRes)) return false;
            if (!f(tester.pendantType, anotherTester.pendantType)) return false;
            return true;
        }
        if (RewardAdapter.RoomNoticeState.class .equals(fieldClass)) {
            RewardAdapter.RoomNoticeState tester = (RewardAdapter.RoomNoticeState) instance;
            RewardAdapter.RoomNoticeState anotherTester = (RewardAdapter.RoomNoticeState) another;
            // This model is equal only when both icon and number match. It has no key field above.
            if (!f(tester.iconUrl, anotherTester.iconUrl)) return false;
            if (!f(tester.num, anotherTester.num)) return false;
            return true;
        }
        if (DrawerEntryAdapter.EntryModel.class .equals(fieldClass)) {
            DrawerEntryAdapter.EntryModel tester = (DrawerEntryAdapter.EntryModel) instance;
            DrawerEntryAdapter.EntryModel anotherTester = (DrawerEntryAdapter.EntryModel) another;
            // The four fields compared here are also the four summed in c; the key id is in
            // neither.
            if (!f(tester.iconUrl, anotherTester.iconUrl)) return false;
            if (!f(tester.iconRes, anotherTester.iconRes)) return false;
            if (!f(tester.name, anotherTester.name)) return false;
            if (!f(tester.type, anotherTester.type)) return false;
            return true;
        }
        // Every listed class has a branch above, so this fallback serves only classes outside the
        // list, such as field values reached through the recursive calls.
        return instance.equals(another);
    }

    @Override
    public double f(Object instance) {
        // A null item hashes to 0.0, the same value c gives a null instance.
        if (instance == null) return 0.0;
        return c(instance, instance.getClass());
    }

    // Content hash of the given model, or -1 for unknown classes
    @Override
    public double c(Object instance, Class fieldClass) {
        double result = 0.0;
        if (instance == null) return result;
        if (PkPunishPropsAdapter.PropsItem.class .equals(fieldClass)) {
            PkPunishPropsAdapter.PropsItem tester = (PkPunishPropsAdapter.PropsItem) instance;
            // Null object fields add 12345.0, so a PropsItem with null iconUrl hashes to 12345.0.
            result += tester.iconUrl != null ? tester.iconUrl.hashCode() : 12345.0;
            return result;
        }
        if (GifterAdapter.GifterModel.class .equals(fieldClass)) {
            GifterAdapter.GifterModel tester = (GifterAdapter.GifterModel) instance;
            result += tester.gifter != null ? tester.gifter.hashCode() : 12345.0;
            // Booleans add 1214.0 when false and 2335.0 when true, so an empty gifter model with
            // null gifter hashes to 12345.0 + 2335.0 = 14680.0.
            result += !tester.isEmpty ? 1214.0 : 2335.0;
            return result;
        }
        if (RewardAdapter.RoomNoticeState.class .equals(fieldClass)) {
            RewardAdapter.RoomNoticeState tester = (RewardAdapter.RoomNoticeState) instance;
            // With both fields null this model hashes to 24690.0.
            result += tester.iconUrl == null ?  12345.0 : tester.iconUrl.hashCode();
            result += tester.num != null ? tester.num.hashCode() : 12345.0;
            return result;
        }
        if (AnchorTaskStatusAdapter.AnchorTaskStatusItem.class .equals(fieldClass)) {
            AnchorTaskStatusAdapter.AnchorTaskStatusItem tester = (AnchorTaskStatusAdapter.AnchorTaskStatusItem) instance;
            // For example, level 5 with icon null gives 5000 + 12345.0 = 17345.0.
            result += tester.level * 1000;
            result += tester.icon != null ? tester.icon.hashCode() : 12345.0;
            return result;
        }
        if (DrawerEntryAdapter.EntryModel.class .equals(fieldClass)) {
            DrawerEntryAdapter.EntryModel tester = (DrawerEntryAdapter.EntryModel) instance;
            result += tester.iconUrl == null ?  12345.0 : tester.iconUrl.hashCode();
            result += tester.iconRes == null ?  12345.0 : tester.iconRes.hashCode();
            result += tester.name == null ?  12345.0 : tester.name.hashCode();
            result += tester.type != null ? tester.type.hashCode() : 12345.0;
            return result;
        }
        if (RoomMemberAdapter.RoomMemberState.class .equals(fieldClass)) {
            RoomMemberAdapter.RoomMemberState tester = (RoomMemberAdapter.RoomMemberState) instance;
            // A member with all four fields null hashes to 4 × 12345.0 = 49380.0.
            result += tester.avatar == null ?  12345.0 : tester.avatar.hashCode();
            result += tester.pendantUrl == null ?  12345.0 : tester.pendantUrl.hashCode();
            result += tester.pendantSmallRes == null ?  12345.0 : tester.pendantSmallRes.hashCode();
            result += tester.pendantType != null ? tester.pendantType.hashCode() : 12345.0;
            return result;
        }
        if (FilterAdapter.FilterModel.class .equals(fieldClass)) {
            FilterAdapter.FilterModel tester = (FilterAdapter.FilterModel) instance;
            // resId is multiplied by 1000 in int arithmetic before being added to the double, so
            // values above 2147483 wrap. Example: resId 2, name null, selected gives 2000 +
            // 12345.0 + 2335.0 = 16680.0.
            result += tester.resId * 1000;
            result += tester.name != null ? tester.name.hashCode() : 12345.0;
            result += !tester.isSelected ? 1214.0 : 2335.0;
            return result;
        }
        if (PropsAdapter.PropModel.class .equals(fieldClass)) {
            PropsAdapter.PropModel tester = (PropsAdapter.PropModel) instance;
            result += tester.iconUrl == null ?  12345.0 : tester.iconUrl.hashCode();
            result += tester.name != null ? tester.name.hashCode() : 12345.0;
            // Example: iconUrl and name null, downloadState 1, not selected gives 12345.0 +
            // 12345.0 + 1000 + 1214.0 = 26904.0.
            result += tester.downloadState * 1000;
            result += !tester.isSelected ? 1214.0 : 2335.0;
            return result;
        }
        if (PartyRankAdapter.Model.class .equals(fieldClass)) {
            PartyRankAdapter.Model tester = (PartyRankAdapter.Model) instance;
            // The sum uses the same formula as the star rank branch below, so equal field values
            // give equal hashes in both models.
            result += tester.userBean == null ?  12345.0 : tester.userBean.hashCode();
            result += tester.rankType != null ? tester.rankType.hashCode() : 12345.0;
            result += tester.scoreType * 1000;
            return result;
        }
        if (StarRankItemBinder.Model.class .equals(fieldClass)) {
            StarRankItemBinder.Model tester = (StarRankItemBinder.Model) instance;
            result += tester.userBean == null ?  12345.0 : tester.userBean.hashCode();
            result += tester.rankType != null ? tester.rankType.hashCode() : 12345.0;
            result += tester.scoreType * 1000;
            return result;
        }
        // -1 covers only classes outside the list, subclasses included, since each listed class
        // has a branch above.
        return -1;
    }
}
