// Stand-in for Twitter Kit (com.twitter.sdk.android.tweetcomposer.TweetComposer). The builder
// hands the tweet's text, link and image on to Android's share sheet (ACTION_SEND), which offers
// whatever app can post it; nothing is sent by this code itself.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    public static class Builder {
        private final Context context;
        private String text = "";
        private URL url;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
            if (image != null) {
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.setType("image/*");
            } else {
                send.setType("text/plain");
            }
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
