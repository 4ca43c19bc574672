/*
 * Supplies per-model helpers over twenty model classes: a class registry, a key lookup, a
 * structural equality check and a double-valued hash. Equality starts in f(Object, Object), which
 * handles identity, nulls, class mismatch, lists and arrays, then hands single objects to
 * f(Object, Object, Class), whose model branches compare chosen fields and call back into
 * f(Object, Object) for reference fields. Hashing runs the same way, from f(Object) into c, which
 * adds up fixed per-field terms. Each lookup is a chain of exact class checks, so when the class
 * comes from getClass(), a subclass of a listed model matches no branch. The class has no fields,
 * so calls need no order.
 */
package com.quavarex.lego.factory;

import com.lorrenia.quasato.user.checkIn.CheckInAwardAdapter.AwardModel;
import com.lorrenia.quasato.user.checkIn.AwardCountAdapter.AwardCountModel;
import com.lorrenia.quasato.user.checkIn.CheckInRewardComponent.CheckInRewardInfo;
import com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel;
import com.lorrenia.quasato.user.adapter.FindFriendAdapter.FindFriendItem;
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel;
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteModel;
import com.lorrenia.quasato.user.adapter.LanguageAdapter.LanguageModel;
import com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel;
import com.lorrenia.quasato.user.adapter.SelectableUserAdapter.SelectableUserModel;
import com.lorrenia.quasato.user.adapter.SuggestNameAdapter.SuggestNameModel;
import com.lorrenia.quasato.user.connect.followall.FollowAllAdapter.FollowAllModel;
import com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel;
import com.lorrenia.quasato.user.level.reward.RewardDisplayAdapter.RewardDisplayItem;
import com.lorrenia.quasato.user.profile.AvatarItemBinder.AvatarItemModel;
import com.lorrenia.quasato.user.profile.CareerItemBinder.CareerItemModel;
import com.lorrenia.quasato.user.profile.EducationInfoAdapter.EducationInfo;
import com.lorrenia.quasato.user.profile.UserInfoAdapter.InfoItem;
import com.lorrenia.quasato.user.profile.PlusInfoAdapter.PlusInfo;
import com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel;

import java.lang.reflect.Array;
import java.util.List;

/**
 * A helper class which can judge Model as an Object
 */
final public class a implements com.quavarex.lego.f {
    /**
     * Return a class array which contains all model classes
     *
     * @return model classes array
     */
    @Override
    public Class[] f() {
        // Lists every model class the other methods dispatch on. PlusInfo and SuggestNameModel
        // appear here but have no equality or hash branch, and five listed classes have no key
        // branch. A class added here gets no special handling until branches for it are added to
        // the methods below.
        return new Class[]{DecorationModel.class,LanguageModel.class,InfoItem.class,SignatureModel.class,EducationInfo.class,FindFriendItem.class,AwardCountModel.class,CheckInViewModel.class,PlusInfo.class,FollowAllModel.class,AwardModel.class,CheckInRewardInfo.class,InviteModel.class,SuggestNameModel.class,RewardDisplayItem.class,LoginDialogModel.class,SelectableUserModel.class,AvatarItemModel.class,FollowFriendModel.class,CareerItemModel.class,};
    }

    /**
     * Get given field from model class instance.
     *
     * @param instance  model instance which contains a field
     * @param modelType model class
     * @return given field or null if cannot get the field.
     */
    @Override
    public Object f(Object instance, Class modelType) {
        // Picks one field per model as its key by exact match on modelType, not on the instance's
        // own class. The instance must be non-null and castable to modelType, or the cast or field
        // read throws. SignatureModel, AwardCountModel, CheckInViewModel, CheckInRewardInfo and
        // AvatarItemModel have no branch and fall through to null.
        if (DecorationModel.class.equals(modelType)) {
            // The image field returned here is not among the fields the equality method compares
            // for DecorationModel, so two models can share a key yet differ in content, or the
            // reverse.
            return ((DecorationModel) instance).image;
        }
        // As with DecorationModel, image is the key, while equality for this type compares only
        // title and description.
        if (RewardDisplayItem.class.equals(modelType)) {
            return ((RewardDisplayItem) instance).image;
        }
        if (AwardModel.class.equals(modelType)) {
            return ((AwardModel) instance).position;
        }
        if (FindFriendItem.class.equals(modelType)) {
            return ((FindFriendItem) instance).type;
        }
        // InviteModel is keyed by name here, while its equality branch compares mutualCount and
        // userId, so key and content use different fields.
        if (InviteModel.class.equals(modelType)) {
            return ((InviteModel) instance).name;
        }
        if (LoginDialogModel.class.equals(modelType)) {
            return ((LoginDialogModel) instance).itemId;
        }
        if (LanguageModel.class.equals(modelType)) {
            return ((LanguageModel) instance).code;
        }
        if (SuggestNameModel.class.equals(modelType)) {
            return ((SuggestNameModel) instance).name;
        }
        if (SelectableUserModel.class.equals(modelType)) {
            return ((SelectableUserModel) instance).userId;
        }
        // userId is not among the thirteen fields that the equality branch compares for
        // FollowFriendModel.
        if (FollowFriendModel.class.equals(modelType)) {
            return ((FollowFriendModel) instance).userId;
        }
        // Never reached: the branch just above also matches FollowFriendModel and returns userId
        // first, so nickname is never returned by this method.
        if (FollowFriendModel.class.equals(modelType)) {
            return ((FollowFriendModel) instance).nickname;
        }
        if (CareerItemModel.class.equals(modelType)) {
            return ((CareerItemModel) instance).infoId;
        }
        if (EducationInfo.class.equals(modelType)) {
            return ((EducationInfo) instance).position;
        }
        if (PlusInfo.class.equals(modelType)) {
            return ((PlusInfo) instance).type;
        }
        if (InfoItem.class.equals(modelType)) {
            return ((InfoItem) instance).key;
        }
        if (FollowAllModel.class.equals(modelType)) {
            return ((FollowAllModel) instance).id;
        }
        // Any class without a branch above, whether one of the five listed models or any non-model
        // type, yields null.
        return null;
    }

    /**
     * Execute object and model equality.
     *
     * @param o1 object to compare
     * @param o2 object
     * @return result if equal, we consider null equal null, but model is not nullable. So return false directly.
     */
    @Override
    public boolean f(Object o1, Object o2) {

        // The identity check runs first, so the same reference, or two nulls, are equal without
        // reading any field. During recursion this is what makes two null list elements or two
        // null fields compare equal.
        if (o1 == o2) {
            return true;
        }

        // After the identity check at most one side can be null, so the pair differs. This guard
        // also keeps the getClass calls below from dereferencing null.
        if (o1 == null || o2 == null) {
            return false;
        }

        // Runtime classes must match exactly, so an ArrayList and a LinkedList with equal elements
        // are unequal, as are an Integer and a Long with the same value. Passing this check also
        // lets the casts of o2 below succeed.
        if (!o1.getClass().equals(o2.getClass())) {
            return false;
        }

        // Lists are compared pairwise in index order, each pair through this same method, so
        // nested lists and model elements recurse. For example [A, B] against [B, A] is false
        // unless A and B themselves compare equal.
        if (o1 instanceof List) {
            List list1 = (List) o1;
            List list2 = (List) o2;
            // A size mismatch returns false before any element is read, which also keeps get(i)
            // within both lists' bounds.
            if (list1.size() != list2.size()) {
                return false;
            }
            int size = list1.size();
            for (int i = 0; i < size; i++) {
                if (!f(list1.get(i), list2.get(i))) {
                    return false;
                }
            }
            return true;
        }

        // Arrays, primitive ones included, are read through reflection. Array.get boxes each
        // element, so for int[]{1, 2} against int[]{1, 2} each pair becomes two Integer objects,
        // which pass the class check and end in the plain equals fallback of the typed method.
        if (o1.getClass().isArray()) {
            int length = Array.getLength(o1);
            if (length != Array.getLength(o2)) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                if (!f(Array.get(o1, i), Array.get(o2, i))) {
                    return false;
                }
            }
            return true;
        }

        // Any other non-null object is dispatched on its own runtime class. Strings, boxed numbers
        // and unlisted classes reach the final equals fallback of the typed method.
        return f(o1, o2, o1.getClass());
    }

    /**
     * Execute object and model equality with given model class.
     *
     * @param o1        model object to compare
     * @param o2        model object
     * @param modelType model class
     * @return result if equal, some model allow null to be a valid model
     */
    @Override
    public boolean f(Object o1, Object o2, Class modelType) {

        // Each branch casts and dereferences both arguments, so they must be non-null instances of
        // modelType; f(Object, Object) ensures this before delegating. Some fields are compared
        // with != and the rest through f(Object, Object), where two null fields are equal and null
        // against non-null is not. Fields are checked in order and the first difference returns
        // false.
        if (DecorationModel.class.equals(modelType)) {
            DecorationModel model1 = (DecorationModel) o1;
            DecorationModel model2 = (DecorationModel) o2;
            if (model1.isActive != model2.isActive) {
                return false;
            }
            // title and description go through f(Object, Object), so strings end in equals, and
            // lists or arrays would be compared element by element.
            if (!f(model1.title, model2.title)) {
                return false;
            }
            if (!f(model1.description, model2.description)) {
                return false;
            }
            return true;
        }
        if (LanguageModel.class.equals(modelType)) {
            LanguageModel model1 = (LanguageModel) o1;
            LanguageModel model2 = (LanguageModel) o2;
            if (!f(model1.name, model2.name)) {
                return false;
            }
            if (!f(model1.imageUrl, model2.imageUrl)) {
                return false;
            }
            if (!f(model1.englishName, model2.englishName)) {
                return false;
            }
            if (!f(model1.defaultSelected, model2.defaultSelected)) {
                return false;
            }
            // defaultSelected goes through f(Object, Object) while isSelect uses !=. The hash
            // below matches this, null-checking defaultSelected but not isSelect.
            if (model1.isSelect != model2.isSelect) {
                return false;
            }
            return true;
        }
        if (SignatureModel.class.equals(modelType)) {
            SignatureModel model1 = (SignatureModel) o1;
            SignatureModel model2 = (SignatureModel) o2;
            if (!f(model1.signature, model2.signature)) {
                return false;
            }
            return true;
        }
        if (InfoItem.class.equals(modelType)) {
            InfoItem model1 = (InfoItem) o1;
            InfoItem model2 = (InfoItem) o2;
            if (!f(model1.title, model2.title)) {
                return false;
            }
            if (!f(model1.content, model2.content)) {
                return false;
            }
            if (!f(model1.visible, model2.visible)) {
                return false;
            }
            return true;
        }
        if (EducationInfo.class.equals(modelType)) {
            EducationInfo model1 = (EducationInfo) o1;
            EducationInfo model2 = (EducationInfo) o2;
            if (!f(model1.title, model2.title)) {
                return false;
            }
            if (!f(model1.subtitle, model2.subtitle)) {
                return false;
            }
            return true;
        }
        if (FindFriendItem.class.equals(modelType)) {
            FindFriendItem model1 = (FindFriendItem) o1;
            FindFriendItem model2 = (FindFriendItem) o2;
            if (!f(model1.text, model2.text)) {
                return false;
            }
            if (!f(model1.icon, model2.icon)) {
                return false;
            }
            return true;
        }
        if (AwardCountModel.class.equals(modelType)) {
            AwardCountModel model1 = (AwardCountModel) o1;
            AwardCountModel model2 = (AwardCountModel) o2;
            if (!f(model1.imageUrl, model2.imageUrl)) {
                return false;
            }
            // Both counts are compared with !=, after imageUrl, so an imageUrl difference returns
            // false before either count is read.
            if (model1.currentCount != model2.currentCount) {
                return false;
            }
            if (model1.totalCount != model2.totalCount) {
                return false;
            }
            return true;
        }
        if (CheckInViewModel.class.equals(modelType)) {
            CheckInViewModel model1 = (CheckInViewModel) o1;
            CheckInViewModel model2 = (CheckInViewModel) o2;
            if (model1.checkInCount != model2.checkInCount) {
                return false;
            }
            // awards is compared through f(Object, Object). If it is a List or array, each element
            // pair recurses in order, and AwardModel elements reach their own branch below.
            if (!f(model1.awards, model2.awards)) {
                return false;
            }
            if (model1.haveCheckedIn != model2.haveCheckedIn) {
                return false;
            }
            return true;
        }
        if (FollowAllModel.class.equals(modelType)) {
            FollowAllModel model1 = (FollowAllModel) o1;
            FollowAllModel model2 = (FollowAllModel) o2;
            if (!f(model1.numTxt, model2.numTxt)) {
                return false;
            }
            return true;
        }
        if (AwardModel.class.equals(modelType)) {
            AwardModel model1 = (AwardModel) o1;
            AwardModel model2 = (AwardModel) o2;
            // Five fields are compared with != and the two award strings through f(Object,
            // Object). All seven are also the ones summed for AwardModel in the hash.
            if (model1.type != model2.type) {
                return false;
            }
            if (model1.haveChecked != model2.haveChecked) {
                return false;
            }
            if (model1.checkInCount != model2.checkInCount) {
                return false;
            }
            if (!f(model1.awardIconUrl, model2.awardIconUrl)) {
                return false;
            }
            if (!f(model1.awardDescription, model2.awardDescription)) {
                return false;
            }
            if (model1.awardHaveCheckedIn != model2.awardHaveCheckedIn) {
                return false;
            }
            if (model1.largestAwardWidth != model2.largestAwardWidth) {
                return false;
            }
            return true;
        }
        if (CheckInRewardInfo.class.equals(modelType)) {
            CheckInRewardInfo model1 = (CheckInRewardInfo) o1;
            CheckInRewardInfo model2 = (CheckInRewardInfo) o2;
            if (!f(model1.name, model2.name)) {
                return false;
            }
            if (model1.count != model2.count) {
                return false;
            }
            if (model1.total != model2.total) {
                return false;
            }
            return true;
        }
        if (InviteModel.class.equals(modelType)) {
            InviteModel model1 = (InviteModel) o1;
            InviteModel model2 = (InviteModel) o2;
            // mutualCount is checked before userId, so a count mismatch returns false without
            // touching userId.
            if (model1.mutualCount != model2.mutualCount) {
                return false;
            }
            if (!f(model1.userId, model2.userId)) {
                return false;
            }
            return true;
        }
        if (RewardDisplayItem.class.equals(modelType)) {
            RewardDisplayItem model1 = (RewardDisplayItem) o1;
            RewardDisplayItem model2 = (RewardDisplayItem) o2;
            if (!f(model1.title, model2.title)) {
                return false;
            }
            if (!f(model1.description, model2.description)) {
                return false;
            }
            return true;
        }
        if (LoginDialogModel.class.equals(modelType)) {
            LoginDialogModel model1 = (LoginDialogModel) o1;
            LoginDialogModel model2 = (LoginDialogModel) o2;
            if (!f(model1.content, model2.content)) {
                return false;
            }
            return true;
        }
        // Nine fields are compared; userId, which the key lookup returns for this type, is not one
        // of them.
        if (SelectableUserModel.class.equals(modelType)) {
            SelectableUserModel model1 = (SelectableUserModel) o1;
            SelectableUserModel model2 = (SelectableUserModel) o2;
            if (!f(model1.nickname, model2.nickname)) {
                return false;
            }
            if (!f(model1.avatarUrl, model2.avatarUrl)) {
                return false;
            }
            if (!f(model1.reason, model2.reason)) {
                return false;
            }
            if (!f(model1.verifiedInfo, model2.verifiedInfo)) {
                return false;
            }
            if (model1.level != model2.level) {
                return false;
            }
            if (model1.checked != model2.checked) {
                return false;
            }
            if (model1.position != model2.position) {
                return false;
            }
            if (!f(model1.traceId, model2.traceId)) {
                return false;
            }
            if (model1.exposed != model2.exposed) {
                return false;
            }
            return true;
        }
        if (AvatarItemModel.class.equals(modelType)) {
            AvatarItemModel model1 = (AvatarItemModel) o1;
            AvatarItemModel model2 = (AvatarItemModel) o2;
            if (!f(model1.avatarPath, model2.avatarPath)) {
                return false;
            }
            if (!f(model1.verifiedInfo, model2.verifiedInfo)) {
                return false;
            }
            // avatarBitmap goes through f(Object, Object) like the other fields. For a type with
            // no branch that ends in its own equals, unless it is a List or array.
            if (!f(model1.avatarBitmap, model2.avatarBitmap)) {
                return false;
            }
            if (!f(model1.buttonHidden, model2.buttonHidden)) {
                return false;
            }
            return true;
        }
        // Thirteen fields are compared here, in the same order in which the hash sums them for
        // FollowFriendModel.
        if (FollowFriendModel.class.equals(modelType)) {
            FollowFriendModel model1 = (FollowFriendModel) o1;
            FollowFriendModel model2 = (FollowFriendModel) o2;
            if (!f(model1.userName, model2.userName)) {
                return false;
            }
            if (!f(model1.tip, model2.tip)) {
                return false;
            }
            if (model1.hideRole != model2.hideRole) {
                return false;
            }
            if (model1.isMe != model2.isMe) {
                return false;
            }
            if (model1.isFollowing != model2.isFollowing) {
                return false;
            }
            if (model1.checked != model2.checked) {
                return false;
            }
            if (!f(model1.verifiedInfo, model2.verifiedInfo)) {
                return false;
            }
            if (!f(model1.avatarUrl, model2.avatarUrl)) {
                return false;
            }
            if (!f(model1.role, model2.role)) {
                return false;
            }
            if (model1.level != model2.level) {
                return false;
            }
            if (model1.rank != model2.rank) {
                return false;
            }
            if (model1.exposed != model2.exposed) {
                return false;
            }
            if (!f(model1.trackId, model2.trackId)) {
                return false;
            }
            return true;
        }
        if (CareerItemModel.class.equals(modelType)) {
            CareerItemModel model1 = (CareerItemModel) o1;
            CareerItemModel model2 = (CareerItemModel) o2;
            if (!f(model1.primaryText, model2.primaryText)) {
                return false;
            }
            if (!f(model1.secondaryText, model2.secondaryText)) {
                return false;
            }
            return true;
        }
        // PlusInfo, SuggestNameModel and every unlisted class end here with plain equals. o1 is
        // dereferenced, so a direct call must pass a non-null o1.
        return o1.equals(o2);
    }

    /**
     * calculate hash code for given object.
     *
     * @param obj model instance
     * @return hash code
     */
    @Override
    public double f(Object obj) {
        // Null maps to 0.0. Any other object is hashed by its runtime class, so a subclass of a
        // model, like any unlisted class, gets -1.0 from c.
        if (obj == null) {
            return 0.0;
        }
        Class modelType = obj.getClass();
        return c(obj, modelType);
    }

    /**
     * calculate hash code for given model class.
     *
     * @param obj       model instance
     * @param modelType model class
     * @return hash code
     */
    @Override
    public double c(Object obj, Class modelType) {
        // Repeats the null guard so that direct calls with a null object also return 0.0 instead
        // of failing a cast or field read.
        if (obj == null) {
            return 0.0;
        }
        // The hash is a sum of per-field terms: true adds 2335.0 and false 1214.0, a null
        // reference adds 12345.0, a non-null one adds its own hashCode, and a numeric field adds
        // its value times 1000. Each branch sums exactly the fields its equality branch compares.
        // For a DecorationModel with isActive true and null title and description: 2335.0 +
        // 12345.0 + 12345.0 = 27025.0.
        double hashCode = 0.0;
        if (DecorationModel.class.equals(modelType)) {
            DecorationModel model = (DecorationModel) obj;
            hashCode += model.isActive ? 2335.0 :  1214.0;
            hashCode += (model.title != null ? model.title.hashCode() :  12345.0);
            hashCode += (model.description != null ? model.description.hashCode() :  12345.0);
            return hashCode;
        }
        if (RewardDisplayItem.class.equals(modelType)) {
            RewardDisplayItem model = (RewardDisplayItem) obj;
            // Because terms are added, swapping the title and description values leaves the sum
            // unchanged; equality still tells such models apart.
            hashCode += (model.title != null ? model.title.hashCode() :  12345.0);
            hashCode += (model.description != null ? model.description.hashCode() :  12345.0);
            return hashCode;
        }
        if (AwardCountModel.class.equals(modelType)) {
            AwardCountModel model = (AwardCountModel) obj;
            hashCode += (model.imageUrl != null ? model.imageUrl.hashCode() :  12345.0);
            // Each count adds count times 1000, so currentCount 3 and totalCount 7 add 3000 + 7000
            // = 10000 on top of the imageUrl term.
            hashCode += model.currentCount * 1000;
            hashCode += model.totalCount * 1000;
            return hashCode;
        }
        if (AwardModel.class.equals(modelType)) {
            AwardModel model = (AwardModel) obj;
            hashCode += model.type * 1000;
            hashCode += model.haveChecked ? 2335.0 :  1214.0;
            hashCode += model.checkInCount * 1000;
            hashCode += (model.awardIconUrl != null ? model.awardIconUrl.hashCode() :  12345.0);
            hashCode += (model.awardDescription != null ? model.awardDescription.hashCode() :  12345.0);
            hashCode += model.awardHaveCheckedIn ? 2335.0 :  1214.0;
            // largestAwardWidth is scaled by the float 1000.0F, so a width of 2 adds 2000.0.
            hashCode += model.largestAwardWidth * 1000.0F;
            return hashCode;
        }
        if (CheckInViewModel.class.equals(modelType)) {
            CheckInViewModel model = (CheckInViewModel) obj;
            hashCode += model.checkInCount * 1000;
            // awards adds its own hashCode, not a sum built by this class, whereas equality
            // compares awards through f(Object, Object).
            hashCode += (model.awards != null ? model.awards.hashCode() :  12345.0);
            hashCode += model.haveCheckedIn ? 2335.0 :  1214.0;
            return hashCode;
        }
        if (CheckInRewardInfo.class.equals(modelType)) {
            CheckInRewardInfo model = (CheckInRewardInfo) obj;
            hashCode += (model.name != null ? model.name.hashCode() :  12345.0);
            hashCode += model.count * 1000;
            hashCode += model.total * 1000;
            return hashCode;
        }
        if (FindFriendItem.class.equals(modelType)) {
            FindFriendItem model = (FindFriendItem) obj;
            hashCode += (model.text != null ? model.text.hashCode() :  12345.0);
            hashCode += (model.icon != null ? model.icon.hashCode() :  12345.0);
            return hashCode;
        }
        if (InviteModel.class.equals(modelType)) {
            InviteModel model = (InviteModel) obj;
            hashCode += model.mutualCount * 1000;
            hashCode += (model.userId != null ? model.userId.hashCode() :  12345.0);
            return hashCode;
        }
        if (LoginDialogModel.class.equals(modelType)) {
            LoginDialogModel model = (LoginDialogModel) obj;
            hashCode += (model.content != null ? model.content.hashCode() :  12345.0);
            return hashCode;
        }
        if (LanguageModel.class.equals(modelType)) {
            LanguageModel model = (LanguageModel) obj;
            hashCode += (model.name != null ? model.name.hashCode() :  12345.0);
            hashCode += (model.imageUrl != null ? model.imageUrl.hashCode() :  12345.0);
            hashCode += (model.englishName != null ? model.englishName.hashCode() :  12345.0);
            hashCode += (model.defaultSelected != null ? model.defaultSelected.hashCode() :  12345.0);
            // isSelect adds 2335.0 or 1214.0 without a null check, while defaultSelected gets the
            // 12345.0 null term, as in the equality branch.
            hashCode += model.isSelect ? 2335.0 :  1214.0;
            return hashCode;
        }
        if (SelectableUserModel.class.equals(modelType)) {
            SelectableUserModel model = (SelectableUserModel) obj;
            hashCode += (model.nickname != null ? model.nickname.hashCode() :  12345.0);
            hashCode += (model.avatarUrl != null ? model.avatarUrl.hashCode() :  12345.0);
            hashCode += (model.reason != null ? model.reason.hashCode() :  12345.0);
            hashCode += (model.verifiedInfo != null ? model.verifiedInfo.hashCode() :  12345.0);
            // level and position each add value times 1000. For example, level 2 and position 5
            // give 2000 + 5000 = 7000 besides the string and flag terms.
            hashCode += model.level * 1000;
            hashCode += model.checked ? 2335.0 :  1214.0;
            hashCode += model.position * 1000;
            hashCode += (model.traceId != null ? model.traceId.hashCode() :  12345.0);
            hashCode += model.exposed ? 2335.0 :  1214.0;
            return hashCode;
        }
        if (FollowFriendModel.class.equals(modelType)) {
            FollowFriendModel model = (FollowFriendModel) obj;
            hashCode += (model.userName != null ? model.userName.hashCode() :  12345.0);
            hashCode += (model.tip != null ? model.tip.hashCode() :  12345.0);
            // Four flags in a row each add 2335.0 or 1214.0. With hideRole and isMe true and the
            // other two false, they add 2335.0 + 2335.0 + 1214.0 + 1214.0 = 7098.0.
            hashCode += model.hideRole ? 2335.0 :  1214.0;
            hashCode += model.isMe ? 2335.0 :  1214.0;
            hashCode += model.isFollowing ? 2335.0 :  1214.0;
            hashCode += model.checked ? 2335.0 :  1214.0;
            hashCode += (model.verifiedInfo != null ? model.verifiedInfo.hashCode() :  12345.0);
            hashCode += (model.avatarUrl != null ? model.avatarUrl.hashCode() :  12345.0);
            hashCode += (model.role != null ? model.role.hashCode() :  12345.0);
            hashCode += model.level * 1000;
            hashCode += model.rank * 1000;
            hashCode += model.exposed ? 2335.0 :  1214.0;
            hashCode += (model.trackId != null ? model.trackId.hashCode() :  12345.0);
            return hashCode;
        }
        if (CareerItemModel.class.equals(modelType)) {
            CareerItemModel model = (CareerItemModel) obj;
            hashCode += (model.primaryText != null ? model.primaryText.hashCode() :  12345.0);
            hashCode += (model.secondaryText != null ? model.secondaryText.hashCode() :  12345.0);
            return hashCode;
        }
        if (AvatarItemModel.class.equals(modelType)) {
            AvatarItemModel model = (AvatarItemModel) obj;
            hashCode += (model.avatarPath != null ? model.avatarPath.hashCode() :  12345.0);
            hashCode += (model.verifiedInfo != null ? model.verifiedInfo.hashCode() :  12345.0);
            hashCode += (model.avatarBitmap != null ? model.avatarBitmap.hashCode() :  12345.0);
            // buttonHidden is null-checked like the reference fields, so a null value adds 12345.0
            // rather than a flag term.
            hashCode += (model.buttonHidden != null ? model.buttonHidden.hashCode() :  12345.0);
            return hashCode;
        }
        if (EducationInfo.class.equals(modelType)) {
            EducationInfo model = (EducationInfo) obj;
            hashCode += (model.title != null ? model.title.hashCode() :  12345.0);
            hashCode += (model.subtitle != null ? model.subtitle.hashCode() :  12345.0);
            return hashCode;
        }
        if (SignatureModel.class.equals(modelType)) {
            SignatureModel model = (SignatureModel) obj;
            hashCode += (model.signature != null ? model.signature.hashCode() :  12345.0);
            return hashCode;
        }
        if (InfoItem.class.equals(modelType)) {
            InfoItem model = (InfoItem) obj;
            hashCode += (model.title != null ? model.title.hashCode() :  12345.0);
            hashCode += (model.content != null ? model.content.hashCode() :  12345.0);
            hashCode += (model.visible != null ? model.visible.hashCode() :  12345.0);
            return hashCode;
        }
        if (FollowAllModel.class.equals(modelType)) {
            FollowAllModel model = (FollowAllModel) obj;
            hashCode += (model.numTxt != null ? model.numTxt.hashCode() :  12345.0);
            return hashCode;
        }

        // PlusInfo, SuggestNameModel and any other class without a branch all hash to -1.0,
        // whatever their contents.
        return -1.0;
    }
}
