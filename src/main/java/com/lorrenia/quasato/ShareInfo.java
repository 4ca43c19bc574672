/*
 * Describes content to share, namely a title, url, description, icon and platform, and compares
 * instances by those values. equals and hashCode both leave out id, so two shares that differ only
 * in id count as equal and collide in a HashSet.
 */
package com.lorrenia.quasato;

import android.text.TextUtils;

import com.lorrenia.framework.utils.Utils;

public class ShareInfo {
  private String id;
  /**
   * These fields start as empty strings, but the full constructor and the setters store whatever
   * they are given, including null.
   */
  private String title = ""; // 分享的标题
  private String url = "";   // 分享的URL
  private String desc = "";  // 分享的内容
  private String icon = "";  // 分享的图标
  private String platform = ""; // 分享的平台

  public ShareInfo() {

  }

  public ShareInfo(String id,String title,String url ,String desc,String icon ,String platform) {
    this.id = id;
    this.title = title;
    this.url = url;
    this.desc = desc;
    this.icon = icon;
    this.platform = platform;
  }

  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }


  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  @Override
  public boolean equals(Object obj) {
    // TextUtils.equals treats two nulls as equal but does not match null with "", so a share built
    // with a null title never equals one left at the default "".
    if (obj instanceof ShareInfo) {
      ShareInfo other = (ShareInfo) obj;
      return this == other || (TextUtils.equals(title, other.getTitle()) && TextUtils.equals(url, other.getUrl()) &&
          TextUtils.equals(desc, other.getDesc()) &&
          TextUtils.equals(icon, other.getIcon()) &&
          TextUtils.equals(platform, other.getPlatform()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Passes Utils.hash the same five fields that equals compares, so equal shares get equal
    // hashes.
    return Utils.hash(title, url, desc,icon,platform);
  }
}
