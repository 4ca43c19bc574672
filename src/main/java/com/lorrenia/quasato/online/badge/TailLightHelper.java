package com.lorrenia.quasato.online.badge;

import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.item.FamilyItem;
import com.lorrenia.quasato.general.view.taillight.item.IdentityItem;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.onlinelib.R;
import com.lorrenia.quasato.user.model.EffectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * TailLight helper for live rooms and KTV rooms.
 */
public class TailLightHelper {

    /**
     * Get role lights from role ids, without broadcaster title
     *
     * @param roles server defined role ids, {@link com.lorrenia.quasato.online.bean.KTVMemberRole}
     * @return badge items
     */
    public static List<IdentityItem> roleLightsFromIds(List<Integer> roles) {
        // Uses the regular founder label, not the broadcaster title.
        return roleLightsFromIdsWithMode(roles, false);
    }

    /**
     * Get role lights from role ids
     *
     * @param roles    server defined role ids, {@link com.lorrenia.quasato.online.bean.KTVMemberRole}
     * @param showMode broadcaster title mode
     * @return badge items
     */
    public static List<IdentityItem> roleLightsFromIdsWithMode(List<Integer> roles, boolean showMode) {
        // A null role list yields an empty list, never null, so callers can append the result
        // directly.
        if (roles != null) {
            return roleLightsFromFlags(roles.contains(KTVMemberRole.Founder.getId()),
                    roles.contains(KTVMemberRole.CoFounder.getId()),
                    roles.contains(KTVMemberRole.Admin.getId()),
                    roles.contains(KTVMemberRole.ContractSinger.getId()),
                    showMode);
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Public overload that always uses the regular founder label.
     */
    public static List<IdentityItem> roleLightsFromFlags(boolean isFounder, boolean isCoFounder, boolean isAdmin, boolean isContractSinger) {
        return roleLightsFromFlags(isFounder, isCoFounder, isAdmin, isContractSinger, false);
    }


    /**
     * Get role lights from role flags
     *
     * @param isFounder        role isFounder
     * @param isCoFounder      role isCoFounder
     * @param isAdmin          role isAdmin
     * @param isContractSinger role isContractSinger
     * @param showMode         broadcaster title mode
     * @return badge items
     */
    private static List<IdentityItem> roleLightsFromFlags(boolean isFounder, boolean isCoFounder,
            boolean isAdmin, boolean isContractSinger,
            boolean showMode) {
        // Items are added in a fixed order: founder, co-founder, admin, contract singer. Any
        // subset of the flags may be set.
        List<IdentityItem> roleLights = new ArrayList<>();

        if (isFounder) {
            // In show mode the founder badge uses the broadcaster title instead of the founder
            // label. Only the founder badge changes with show mode.
            roleLights.add(new IdentityItem(showMode ? ResourceUtils.getString(R.string.live_room_role_broadcaster) : App.INSTANCE.getString(R.string.party_room_info_founder), R.drawable.bg_party_owner_rectangle_gradient));
        }
        if (isCoFounder) {
            roleLights.add(new IdentityItem(App.INSTANCE.getString(R.string.party_room_info_founder_co_owner), R.drawable.bg_party_co_owner_rectangle_gradient));
        }
        if (isAdmin) {
            roleLights.add(new IdentityItem(App.INSTANCE.getString(R.string.party_room_info_admin), R.drawable.bg_party_admin_rectangle_gradient));
        }
        if (isContractSinger) {
            roleLights.add(new IdentityItem(App.INSTANCE.getString(R.string.party_room_info_contractsinger), R.drawable.bg_party_leader_singer_rectangle_gradient));
        }

        return roleLights;
    }

    /**
     * Nullable
     * Build user tail lights with a list of types that need to be removed
     *
     * @param userInfo      user
     * @param excludedTypes a series of TailLightItem type that needs to be {@code removed}
     * @return list of tag-lights for user
     * @see #userTailLightsWithMode(UserInfo, boolean, int...)
     */
    public static List<TailLightItem> userTailLights(UserInfo userInfo, int... excludedTypes) {
        return userTailLightsWithMode(userInfo, false, excludedTypes);
    }

    /**
     * Nullable
     * Build user tail lights with a list of types that need to be removed
     *
     * @param userInfo      user
     * @param mode          Use broadcaster mode
     * @param excludedTypes a series of TailLightItem type that needs to be {@code removed}
     * @return list of tag-lights for user
     */
    public static List<TailLightItem> userTailLightsWithMode(UserInfo userInfo, boolean mode, int... excludedTypes) {
        // Returns null, not an empty list, when there is no user.
        if (userInfo == null)
            return null;
        // userInfo.extraBean may be missing; its fields are then passed as null.
        List<TailLightItem> items = TailLightManager.buildTailLights(userInfo.vipLevel, userInfo.level, getNobelIcon(userInfo),
                getAnchorLevelIcon(userInfo), userInfo.extraBean != null ? userInfo.extraBean.family : null,
                userInfo.extraBean != null ? userInfo.extraBean.tailLightEntry : null);
        // Role badges go after the other tail lights, so the exclusion step below also applies to
        // them.
        items.addAll(roleLightsFromIdsWithMode(userInfo.roles, mode));
        TailLightManager.removeExcludedTypes(items, excludedTypes);

        // Only family badges get the interceptor, and only in broadcaster mode. It reports
        // whether the user is currently on stage in the live room.
        if (mode) {
            for (TailLightItem item : items) {
                if (item instanceof FamilyItem) {
                    item.setInterceptor(TailLightHelper::isLiveRoomActive);
                }
            }
        }
        return items;
    }

    private static boolean isLiveRoomActive() {
        return LiveRoomState.INSTANCE.isGuestOnStage() || LiveRoomState.INSTANCE.isOnStage();
    }

    private static String getAnchorLevelIcon(UserInfo userInfo) {
        // An empty icon string is treated as missing and reported as null.
        if (userInfo.extraBean != null && !TextUtils.isEmpty(userInfo.extraBean.anchorLevelIcon)) {
            return userInfo.extraBean.anchorLevelIcon;
        }
        return null;
    }

    private static String getNobelIcon(UserInfo userInfo) {
        if (userInfo != null && userInfo.extraBean != null) {
            if (!TextUtils.isEmpty(userInfo.extraBean.nobelPrivilegeInfoId)) {
                // An empty privilege id or a noble entry with no image both lead to null.
                EffectModel effectModel = com.lorrenia.live.module.effect.EffectManager.getInstance().getNobleById(userInfo.extraBean.nobelPrivilegeInfoId);
                if (effectModel != null && !TextUtils.isEmpty(effectModel.img)) {
                    return effectModel.img;
                }
            }
        }
        return null;
    }
}
