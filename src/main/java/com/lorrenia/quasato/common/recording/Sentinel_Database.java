package com.lorrenia.quasato.common.recording;

import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;

/**
 * Definition of the database that Sentinel names, with the recordings and tweet drafts tables, written as DBFlow's
 * annotation processor generates it; ApplicationLoader's config names it "app".
 */
public final class Sentinel_Database extends e {
    public Sentinel_Database(a holder) {
        addModelAdapter(new SelfUploadEntityAdapter(this), holder);
        addModelAdapter(new com.lorrenia.quasato.tweet.dao.TweetDraft_Table(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return Sentinel.class;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
