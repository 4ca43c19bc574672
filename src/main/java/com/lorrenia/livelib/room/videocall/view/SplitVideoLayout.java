/*
 * Holds two video-call seat views as children and places them according to a role. On each layout
 * pass, RelativeLayout first positions the children, and then a LiveViewLayoutHelper method chosen
 * by the role repositions them. Both seats share one call listener, which is detached when the
 * layout leaves the window.
 */
package com.lorrenia.livelib.room.videocall.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lorrenia.livelib.room.sdk.LiveViewLayoutHelper;

public class SplitVideoLayout extends RelativeLayout {

    private ParticipantVideoView seat0;
    private ParticipantVideoView seat1;
    private RoleType roleType = RoleType.ANCHOR;
    private Context context;

    /**
     * Both seats are created and added here, so the lazy branches in getIndex0 and getIndex1 only
     * act when a seat field is null. The role is stored for layout, and the seats receive it
     * through setType or the lazy getters.
     */
    public SplitVideoLayout(Context context, RoleType roleType, final RoomVideoCallListener callListener) {
        super(context);
        this.context = context;
        this.roleType = roleType;
        seat0 = new RoomVideoCallView(context);
        seat1 = new RoomVideoCallView(context);
        addView(seat0);
        addView(seat1);
        seat0.setRoomVideoCallListener(callListener);
        seat1.setRoomVideoCallListener(callListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the listeners before super drops the seats' reference to the shared callback
        // once this layout is detached.
        if (seat0 != null) {
            seat0.setRoomVideoCallListener(null);
        }
        if (seat1 != null) {
            seat1.setRoomVideoCallListener(null);
        }
        super.onDetachedFromWindow();
    }

    public ParticipantVideoView getIndex0() {
        if (seat0 == null) {
            seat0 = new RoomVideoCallView(context);
            ((RoomVideoCallView) seat0).setRoleType(roleType);
        }
        return seat0;
    }

    public ParticipantVideoView getIndex1() {
        if (seat1 == null) {
            seat1 = new RoomVideoCallView(context);
            ((RoomVideoCallView) seat1).setRoleType(roleType);
        }
        return seat1;
    }

    /**
     * True when either seat reports a caller uid above 0; a uid of 0 or less counts as no caller.
     */
    public boolean hasCaller() {
        return getIndex0().getCallerUid() > 0 || getIndex1().getCallerUid() > 0;
    }

    /**
     * Casts both seats to RoomVideoCallView, so they must be of that type. No relayout is
     * requested here, so the new role changes placement only at the next layout pass.
     */
    public void setType(RoleType roleType) {
        this.roleType = roleType;
        ((RoomVideoCallView) seat0).setRoleType(roleType);
        ((RoomVideoCallView) seat1).setRoleType(roleType);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ANCHOR uses the upper arrangement, PARTICIPANT the lower one, and any other role the
        // adaptive one.
        if (roleType == RoleType.ANCHOR) {
            layoutAnchor();
        } else if (roleType == RoleType.PARTICIPANT) {
            layoutParticipant();
        } else {
            layoutAudience();
        }
    }

    private void layoutAudience() {
        LiveViewLayoutHelper.layoutChildrenAdaptive(getContext(), this);
    }

    private void layoutAnchor() {
        LiveViewLayoutHelper.layoutChildrenUpper(getContext(), this);
    }

    private void layoutParticipant() {
        LiveViewLayoutHelper.layoutChildrenLower(getContext(), this);
    }

}
