/*
 * Binds PartyLyricDownloadFragment's loadingView to the lyt_loading view, throwing if the layout
 * lacks that view, and nulls it on unbind.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class PartyLyricDownloadFragment_ViewBinding implements Unbinder {
   private PartyLyricDownloadFragment target;

   public PartyLyricDownloadFragment_ViewBinding(PartyLyricDownloadFragment target, View source) {
      this.target = target;
      target.loadingView = Utils.findRequiredView(source, R.id.lyt_loading, "field 'loadingView'");
   }

   /**
    * A second unbind throws, because the target was nulled on the first call.
    */
   @Override
   public void unbind() {
      PartyLyricDownloadFragment target = this.target;
      if (target != null) {
         this.target = null;
         target.loadingView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
