/*
 * Starts a site-key verification and turns the service's reply into a result. The public method
 * rejects a null or empty key, then hands a q call to client.f. q sends the key together with the
 * call's h callbacks. h later delivers a u.c that holds both the status and the response. When the
 * call ends with only a status, u.f builds a failure result whose response is null.
 */
package com.google.android.gms.internal.else_;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;

public class u implements com.google.android.gms.int_.e {
    private static final String f = u.class.getSimpleName();

    @Override
    public com.google.android.gms.common.api.a<com.google.android.gms.int_.e.c> f(com.google.android.gms.common.api.e client,
            String siteKey) {
        if (TextUtils.isEmpty(siteKey)) {
            throw new IllegalArgumentException("Null or empty site key in verifyWithRecaptcha");
        }
        return client.f(new q(this, client, siteKey));
    }

    static abstract class f extends b {
        protected g c = new h(this);

        @Override
        protected com.google.android.gms.common.api.x f(Status status) {
            return new u.c(status, null);
        }

        public f(com.google.android.gms.common.api.e client) {
            super(client);
        }
    }

    static final class c implements com.google.android.gms.int_.e.c {
        private final Status f;
        private final com.google.android.gms.safetynet.zzf c;

        @Override
        public final String f() {
            // A failure result carries no response, so f returns null here instead of throwing.
            if (c == null) {
                return null;
            }
            return c.f();
        }

        @Override
        public final Status c() {
            return f;
        }

        public c(Status status, com.google.android.gms.safetynet.zzf response) {
            this.f = status;
            this.c = response;
        }
    }
}
