package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;

import com.lorrenia.quasato.user.model.UserModel;

/**
 * A user chart card: the users of one chart. The friend (UserParcel), wealth (UserEntry),
 * starlight (UserCard) and region singers (UserDetail) cards are this card under their own names,
 * each with only what it adds; subclasses parcel their own fields after these.
 */
public abstract class UserChartCard extends DiscoverItemBase<UserModel> {

    protected UserChartCard() {
    }

    protected UserChartCard(Parcel in) {
        readBase(in);
        list = in.createTypedArrayList(UserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeTypedList(list);
    }
}
